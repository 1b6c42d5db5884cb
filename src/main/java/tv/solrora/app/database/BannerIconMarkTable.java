/*
 * Maps banner icon mark objects to rows of the banner_icon_mark table, keyed by _id, with name,
 * image and pk text columns.
 */
package tv.solrora.app.database;

import cn.cysazo.injectdb.library.Model;
import cn.cysazo.injectdb.library.annotation.Column;
import cn.cysazo.injectdb.library.annotation.Table;

@Table(id = "_id", name = "banner_icon_mark")
public class BannerIconMarkTable extends Model {
    @Column
    public String name;
    @Column
    public String image;
    @Column
    public String pk;
}
