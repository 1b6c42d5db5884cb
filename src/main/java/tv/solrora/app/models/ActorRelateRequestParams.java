package tv.solrora.app.models;

/**
 * The body of the actor's related-items request: one page of one content type.
 */
public class ActorRelateRequestParams {
    private long actor_id;
    private int page_no;
    private int page_count;
    private String content_type;

    public void setActor_id(long actor_id) {
        this.actor_id = actor_id;
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }
}
