package tv.solrora.app.models;

/**
 * One item of a facet of a list or search answer.
 */
public class VodObjectEntity {
    public int pk;
    public String title;
    public String content_model;
    public String url;
    public String poster_url;
    public String vertical_url;
    public float bean_score;
    public Expense expense;
}
