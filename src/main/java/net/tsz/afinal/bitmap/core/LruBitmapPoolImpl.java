/*
 * Process-wide wrapper around one LruBitmapPool that finds a pooled bitmap whose memory is big
 * enough for a new decode. getInstance creates the single instance on its first call and ignores
 * the size on later calls; get returns null until then. getBitmap scans entries from least to most
 * recently used, then removes and returns the first one that fits.
 */
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.velreren.imageprovider.private_.BitmapHolder;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruBitmapPoolImpl
{
    private LruBitmapPool pool;
    private static LruBitmapPoolImpl instance;

    private LruBitmapPoolImpl(int poolSize) {
        this.pool = new LruBitmapPool(poolSize) {

            @Override
            protected int sizeOf2(BitmapHolder value) {
                // Each entry counts as 1, so poolSize is a number of bitmaps, not bytes.
                return 1;
            }
        };
    }

    public static LruBitmapPoolImpl getInstance(int poolSize) {
        if (instance == null) {
            instance = new LruBitmapPoolImpl(poolSize);
        }
        return instance;
    }

    public static LruBitmapPoolImpl get() {
        return instance;
    }

    public LruBitmapPool getPool() {
        return this.pool;
    }

    public void put(String key, BitmapHolder value) {
        this.pool.put(key, value);
    }

    public Bitmap getBitmap(BitmapFactory.Options options) {
        Bitmap result = null;

        // Only unscaled decodes are matched; any other sample size gets null without a scan.
        if ((pool.getPool().size() > 0) && (options.inSampleSize == 1)) {
            LinkedHashMap bitmapPool = this.pool.getPool();
            // Locks the same map object LruBitmapPool locks, so puts and evictions cannot change
            // it mid-scan.
            synchronized (bitmapPool) {
                Iterator localIterator = bitmapPool.entrySet().iterator();
                while (localIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) localIterator.next();
                    Bitmap item = ((BitmapHolder) entry.getValue()).getBitmap();

                    if (item != null) {
                        boolean reusable;
                        // Below API 19 only an exact width and height match is accepted; from 19
                        // on, a bitmap whose allocation holds enough bytes is accepted.
                        if (Build.VERSION.SDK_INT < 19) {
                            reusable = (item.getWidth() == options.outWidth) && (item.getHeight() == options.outHeight) && (options.inSampleSize == 1);
                        } else {
                            // For a 200x100 ARGB_8888 request with sample size 1, this gives 20000
                            // * 4 = 80000 bytes, so the item needs an allocation of at least
                            // 80000.
                            int byteCount = options.outWidth
                                    / options.inSampleSize
                                    * (options.outHeight / options.inSampleSize);
                            byteCount *= getBytesPerPixel(item.getConfig());
                            reusable = byteCount <= item.getAllocationByteCount();
                        }

                        if (reusable) {
                            result = item;
                            // Returning right after the removal means the iterator is never
                            // advanced over the changed map.
                            this.pool.remove((String) entry.getKey());
                            return result;
                        }
                    }
                }
            }
        }

        return result;
    }

    private int getBytesPerPixel(Bitmap.Config config) {
        int result = 1;

        // Configs not listed here count as 1 byte per pixel.
        if (config == Bitmap.Config.ARGB_8888)
            result = 4;
        else if (config == Bitmap.Config.RGB_565)
            result = 2;
        else if (config == Bitmap.Config.ARGB_4444)
            result = 2;
        else if (config == Bitmap.Config.ALPHA_8)
            result = 1;

        return result;
    }

    public void evictAll() {
        this.pool.evictAll();
    }

    public BitmapHolder remove(String key) {
        return this.pool.remove(key);
    }
}
