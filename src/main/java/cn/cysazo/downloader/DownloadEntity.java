/*
 * Persists one download per row in the update_downloader table: the URL and its MD5, start and
 * finish times, bytes written, total size, status and caller JSON.
 */
package cn.cysazo.downloader;

import cn.cysazo.injectdb.library.Model;
import cn.cysazo.injectdb.library.annotation.Column;
import cn.cysazo.injectdb.library.annotation.Table;

@Table(name = "update_downloader")
public class DownloadEntity extends Model {
    @Column
    public String url;

    @Column
    public String url_md5;

    @Column
    public long start_time;

    @Column
    public long complete_time;

    @Column
    public long download_length;

    @Column
    public long total_length;

    @Column
    public String title;

    /**
     * A second row with an existing save path is ignored on insert, so each file maps to one row.
     */
    @Column(
            unique = true,
            onUniqueConflict = Column.ConflictAction.IGNORE
    )
    public String savePath;

    @Column
    public DownloadStatus status;

    @Column
    public String json;


}
