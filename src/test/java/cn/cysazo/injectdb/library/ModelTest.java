/*
 * Exercises the injectdb model layer through DownloadEntity. It checks saving rows, the unique
 * rule on savePath, and Select with chained where clauses, count, orderBy and executeSingle. It
 * also checks removal through a model's delete and through a Delete query.
 */
package cn.cysazo.injectdb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.cysazo.downloader.DownloadEntity;
import cn.cysazo.downloader.DownloadStatus;
import cn.cysazo.injectdb.library.query.Delete;
import cn.cysazo.injectdb.library.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /**
     * Saves a row with only url, savePath, download_length and status set; the other columns keep
     * their defaults.
     */
    private static DownloadEntity save(String url, String savePath, long length, DownloadStatus status) {
        DownloadEntity entity = new DownloadEntity();
        entity.url = url;
        entity.savePath = savePath;
        entity.download_length = length;
        entity.status = status;
        entity.save();
        return entity;
    }

    @Test
    public void tablesKeepTheirRules() {
        save("a", "/d/a.apk", 30, DownloadStatus.PAUSE);
        save("b", "/d/b.apk", 10, DownloadStatus.DOWNLOADING);
        save("c", "/e/c.apk", 20, DownloadStatus.PAUSE);
        // savePath is unique with IGNORE: the conflicting insert is dropped, the stored row kept.
        save("a2", "/d/a.apk", 99, DownloadStatus.ERROR);
        // Four saves leave three rows, because the fourth repeats a savePath.
        assertEquals(3, new Select().from(DownloadEntity.class).count());
        DownloadEntity a = new Select().from(DownloadEntity.class).where("savePath = ?", "/d/a.apk").executeSingle();
        assertEquals("a", a.url);

        // Where clauses join with AND, their arguments bound in order; enums match by name.
        assertEquals(1, new Select().from(DownloadEntity.class).where("status = ?", DownloadStatus.PAUSE)
                .where("savePath like ?", "/d/%").count());
        // A value shaped like SQL matches no row, showing that arguments are bound as values and
        // not pasted into the statement.
        assertNull(new Select().from(DownloadEntity.class).where("url = ?", "' OR 1=1 --").executeSingle());

        // Lengths 30, 20 and 10 sorted descending give a, c, then b, the only DOWNLOADING row.
        List<DownloadEntity> ordered = new Select().from(DownloadEntity.class).orderBy("download_length DESC").execute();
        assertEquals("a", ordered.get(0).url);
        assertEquals("c", ordered.get(1).url);
        assertEquals(DownloadStatus.DOWNLOADING, ordered.get(2).status);

        // A loaded row saves back in place; delete removes it by its id.
        a.download_length = 5;
        a.save();
        // With a's length now 5, ascending order puts it before b (10) and c (20), showing the
        // update reached the stored row.
        assertEquals("a", new Select().from(DownloadEntity.class).orderBy("download_length").<DownloadEntity>executeSingle().url);
        a.delete();
        assertEquals(2, new Select().from(DownloadEntity.class).count());
        // Only c is still PAUSE at this point, so b is the one row left.
        new Delete().from(DownloadEntity.class).where("status = ?", DownloadStatus.PAUSE).execute();
        assertEquals("b", new Select().from(DownloadEntity.class).<DownloadEntity>executeSingle().url);
    }
}
