/*
 * One recommended item with ids, images, a String score, an order and whether it is charged.
 */
package tv.solrora.app.entity.banner;

public class BannerRecommend {
    public String title;
    public int clip_id;
    public int pk;
    public int corner;
    public String content_model;
    public String bean_score;
    public String poster_url;
    public String vertical_url;
    public String url;
    public String introduction;
    public String model_name;
    public int order;
    /**
     * ExpenseInfo is package-private, so code outside this package can read this field but cannot
     * name its type.
     */
    public ExpenseInfo expense_info;
    public boolean expense;

}
