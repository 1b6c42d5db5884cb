/*
 * Four independent checks on helper classes: the LRU bitmap pool's reuse lookup, Reed-Solomon
 * check words against a known QR example, zip unpacking into a target folder, and an AES round
 * trip. The TemporaryFolder rule gives each test its own directory, in which the zip helper builds
 * archives that are deleted afterwards.
 */
package tv.solrora.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velreren.imageprovider.private_.BitmapHolder;
import com.velreren.video.utils.zxing.GaloisField;
import com.velreren.video.utils.zxing.ReedSolomonEncoder;

import net.tsz.afinal.bitmap.core.LruBitmapPoolImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tv.solrora.account.core.rsa.AES;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bitmapPoolHandsBackAPooledBitmapLargeEnoughOnce() {
        LruBitmapPoolImpl pool = LruBitmapPoolImpl.getInstance(4);
        Bitmap small = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Bitmap large = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        pool.put("small", new BitmapHolder(small));
        pool.put("large", new BitmapHolder(large));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 100;
        options.outHeight = 50;
        options.inSampleSize = 1;
        // A 100x50 request at sample size 1 matches the 100x50 bitmap; the 20x20 one is too small.
        assertSame(large, pool.getBitmap(options));
        // A bitmap is handed back only once, so the same request then finds nothing.
        assertNull(pool.getBitmap(options));
        options.inSampleSize = 2;
        options.outWidth = 10;
        options.outHeight = 10;
        assertNull(pool.getBitmap(options));
        // evictAll clears what is left in the pool, which is the small bitmap.
        pool.evictAll();
    }

    @Test
    public void reedSolomonCheckWordsMatchTheQrCodeExample() {
        // "01234567" as a version 1-M QR code: 16 data words and their 10 check words
        int[] words = {32, 91, 11, 120, 209, 114, 220, 77, 67, 64, 236, 17, 236, 17, 236, 17,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // encode writes the 10 check words into the last 10 slots of the array in place, so the
        // trailing zeros only reserve room for them.
        new ReedSolomonEncoder(new GaloisField(0x011D, 256, 0)).encode(words, 10);
        int[] check = new int[10];
        System.arraycopy(words, 16, check, 0, 10);
        assertArrayEquals(new int[]{196, 35, 39, 119, 235, 215, 231, 226, 93, 23}, check);
    }

    @Test
    public void unZipFileUnpacksAndRefusesEntriesOutsideTheTarget() throws Exception {
        // Entries are name and content pairs; the null content makes "dir/" an empty directory
        // entry.
        File good = zip("good.zip", "dir/", null, "dir/a.txt", "hello");
        File out = folder.newFolder("out");
        assertTrue(UnZipFile.upZipFile(good.getPath(), out.getPath() + "/"));
        assertEquals("hello", new String(Files.readAllBytes(new File(out, "dir/a.txt").toPath()), StandardCharsets.UTF_8));

        // "../escaped.txt" would resolve one level above out, into the temporary folder's root.
        // upZipFile must return false and write nothing there.
        File evil = zip("evil.zip", "../escaped.txt", "x");
        assertFalse(UnZipFile.upZipFile(evil.getPath(), out.getPath() + "/"));
        assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
    }

    @Test
    public void aesDecryptsWhatItEncrypted() throws Exception {
        String key = "0123456789abcdef";
        // The ciphertext must differ from the plain text, and decrypting with the same key must
        // restore it.
        String secret = AES.encrypt(key, "serial-123");
        assertNotEquals("serial-123", secret);
        assertEquals("serial-123", AES.decrypt(key, secret));
    }

    /**
     * Builds a zip from name and content pairs; an odd number of arguments throws
     * ArrayIndexOutOfBoundsException. A null content leaves the entry empty. The
     * try-with-resources closes the stream, which finishes the archive before the caller reads it.
     */
    private File zip(String name, String... entries) throws Exception {
        File file = folder.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                if (entries[i + 1] != null) {
                    zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                }
                zip.closeEntry();
            }
        }
        return file;
    }
}
