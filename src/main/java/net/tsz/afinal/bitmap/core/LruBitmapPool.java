/*
 * Size-bounded cache of BitmapHolder values keyed by string, evicting the least recently used
 * entries. The map is built in access order, so each get or put moves its key to the end and
 * iteration starts at the eldest entry. put adds the entry's size and then trimToSize removes
 * entries from the front until the total fits maxSize. Sizes come from sizeOf2, which counts each
 * entry as 1 unless a subclass overrides it.
 */
package net.tsz.afinal.bitmap.core;

import com.velreren.imageprovider.private_.BitmapHolder;
import com.velreren.imageprovider.private_.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruBitmapPool
{
    private final LinkedHashMap<String, BitmapHolder> pool;
    private int putCount;
    private int evictionCount;
    private int hitCount;
    private int missCount;
    /**
     * Sum of safeSizeOf over every entry in the map; with the default sizeOf2 it equals the entry
     * count.
     */
    private int currentSize;
    private int maxSize;

    public LruBitmapPool(int size) {
    	LogUtils.log("ImageProvider/afinal/LruBitmapPool", ">>>>>afinal - LruBitmapPool size is " + size);
        if (size <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = size;
        this.pool = new LinkedHashMap(0, 0.75f, true);
    }
    
    public final BitmapHolder get(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        BitmapHolder mapValue;
        synchronized (this.pool) {
            mapValue = this.pool.get(key);
            if (mapValue != null) {
                this.hitCount += 1;
                return mapValue;
            }
            this.missCount += 1;
        }
        return null;
    }

    public final BitmapHolder put(String key, BitmapHolder value) {
        if ((key == null) || (value == null)) {
            throw new NullPointerException("key == null || value == null");
        }

        BitmapHolder previous;
        synchronized (this.pool) {
            this.putCount += 1;
            // The new size is added before the put, and the replaced value's size is taken off
            // after, so replacing a key with default sizes leaves the total unchanged.
            this.currentSize += safeSizeOf(key, value);
            previous = this.pool.put(key, value);
            if (previous != null) {
                this.currentSize -= safeSizeOf(key, previous);
            }

        }

        // Trimming runs after the lock is released, and each loop pass takes the lock again, so
        // other threads can act between evictions.
        trimToSize(this.maxSize);

        return previous;
    }

    private void trimToSize(int maxSize) {
        while (true) {
            synchronized (this.pool) {
                // A negative total, or a nonzero total with an empty map, means sizeOf2 gave
                // different sizes for the same entry when it was added and when it was removed.
                if ((this.currentSize < 0) || ((this.pool.isEmpty()) && (this.currentSize != 0))) {
                    throw new IllegalStateException(getClass().getName()
                            + ".sizeOf() is reporting inconsistent results!");
                }

                // With maxSize 3 and four entries of size 1, one entry is evicted and the loop
                // stops at 3.
                if ((this.currentSize <= maxSize) || (this.pool.isEmpty())) {
                    break;
                }

                // In access order the first entry is the least recently used one.
                Map.Entry toEvict = (Map.Entry) this.pool.entrySet().iterator()
                        .next();
                String key = (String) toEvict.getKey();
                BitmapHolder value = (BitmapHolder) toEvict.getValue();
                this.pool.remove(key);
                this.currentSize -= safeSizeOf(key, value);
                this.evictionCount += 1;
            }

        }
    }

    public final BitmapHolder remove(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        BitmapHolder previous;
        synchronized (this.pool) {
            previous = this.pool.remove(key);
            if (previous != null) {
                this.currentSize -= safeSizeOf(key, previous);
            }

        }

        return previous;
    }

    /**
     * Rejects negative sizes so a subclass cannot push currentSize down by adding entries.
     */
    private int safeSizeOf(String key, BitmapHolder value) {
        int result = sizeOf2(value);
        if (result < 0) {
            throw new IllegalStateException("Negative size: " + key + "="
                    + value);
        }

        return result;
    }

    protected int sizeOf2(BitmapHolder value) {
        return 1;
    }
    
    public final void evictAll() {
        // -1 is below any total that safeSizeOf allows, so the loop runs until the map is empty.
        trimToSize(-1);
    }
    
    public final synchronized int size() {
        return this.currentSize;
    }
    
    public final synchronized int maxSize() {
        return this.maxSize;
    }
    
    public final synchronized int hitCount() {
        return this.hitCount;
    }
    
    public final synchronized int missCount() {
        return this.missCount;
    }
    
    /**
     * Always 0, because a miss returns null and nothing is created.
     */
    public final synchronized int createCount()
    {
      return 0;
    }
    
    public final synchronized int putCount()
    {
      return this.putCount;
    }
    
    public final synchronized int evictionCount()
    {
      return this.evictionCount;
    }
    
    public final synchronized Map<String, BitmapHolder> snapshot()
    {
      synchronized (this.pool) {
        // The copy is taken under the pool lock and keeps the current access order.
        return new LinkedHashMap(this.pool);
      }
    }
    
    @Override
    public final synchronized String toString()
    {
      int accesses = this.hitCount + this.missCount;
      // Integer division truncates: 2 hits and 1 miss give 200 / 3 = 66.
      int hitPercent = accesses != 0 ? 100 * this.hitCount / accesses : 0;
      return String.format("LruMemoryCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]", new Object[] { Integer.valueOf(this.maxSize), Integer.valueOf(this.hitCount), Integer.valueOf(this.missCount), Integer.valueOf(hitPercent) });
    }

	/**
	 * @return the pool
	 */
	public final LinkedHashMap<String, BitmapHolder> getPool() {
		// Returns the live map, not a copy, so callers that iterate it must lock on it, as
		// LruBitmapPoolImpl.getBitmap does.
		return pool;
	}
    
}
