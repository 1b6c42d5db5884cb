/*
 * Serializable holder of public pricing fields for one item, with a fixed serialVersionUID so
 * serialized instances stay readable while the field set is unchanged, plus three int constants.
 */
package tv.solrora.searchpage.model;

import java.io.Serializable;

public class Expense implements Serializable {
    private static final long serialVersionUID = 8475391000819295987L;
    public float price;
    public int pay_type;
    public int duration;
    public int cpid;
    public boolean sale_subitem;
    public String cpname;//CP名字
    public String cplogo;//CPlogo地址
    public String cptitle;//CP总体文案
    public float subprice;  //剧集中某一集的单独播放收费
    public int jump_to;

    public final static int SEPARATE_CHARGE = 1;
    public final static int IQIYI_CPID = 2;
    public final static int CYSAZO_CPID = 3;
}
