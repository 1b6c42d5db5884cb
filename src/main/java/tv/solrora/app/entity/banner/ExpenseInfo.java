package tv.solrora.app.entity.banner;

/**
 * Package-private, so only code in tv.solrora.app.entity.banner can refer to this type.
 */
class ExpenseInfo {
    public String subprice;
    public String cptitle;
    public String cpname;
    public String duration;
    public String price;
    public int pay_type;
    public int cpid;
}
