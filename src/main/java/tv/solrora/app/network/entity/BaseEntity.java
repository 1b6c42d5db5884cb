package tv.solrora.app.network.entity;

/**
 * The result code and message that API answers carry.
 */
public class BaseEntity {
    public int code;
    public String message;
}
