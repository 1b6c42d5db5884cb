/*
 * Maps objects to rows of the dpi2 table, keyed by _id, holding an image string plus integer name,
 * cp and pay_type columns.
 */
package tv.solrora.app.database;

import cn.cysazo.injectdb.library.Model;
import cn.cysazo.injectdb.library.annotation.Column;
import cn.cysazo.injectdb.library.annotation.Table;

/**
 * Table里面需要保存的数据也好，不需要保存的字段也好，均需要添加 @Column 注解
 * 作用: 将对象映射到表中
 */
@Table(id = "_id", name = "dpi2")
public class DpiTable2 extends Model {
    @Column
    public String image;
    @Column
    public int name;
    @Column
    public int cp;
    @Column
    public int pay_type;
}
