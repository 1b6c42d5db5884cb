package tv.solrora.app.db;

import cn.cysazo.injectdb.library.Model;
import cn.cysazo.injectdb.library.annotation.Column;
import cn.cysazo.injectdb.library.annotation.Table;

/**
 * The startup logo kept in the files dir: where it lies, the URL it came from and its md5.
 */
@Table(name = "startup_logo")
public class StartupLogoTable extends Model {
    @Column
    public String location;
    @Column
    public String url;
    @Column
    public String md5;
}
