/*
 * Gson fills these private fields from the JSON keys of the same names, and the getters only read
 * them under camel-case names; nothing sets them afterwards. A key the answer lacks leaves a
 * string null, a number 0 and a boolean false, so callers must tell a missing cpid or pay_type
 * from a real 0 themselves.
 */
package tv.solrora.app.network.entity;

/**
 * One product on the pay layer (a package, a VIP plan or a single item).
 */
public class VipListEntity {

    private int pk;
    private String title;
    private String name;
    private String type;
    private int pay_type;
    /**
     * The price as the text sent; nothing here parses it.
     */
    private String price;
    private String source_name;
    private String source;
    private String playauth_alert;
    private int cpid;
    private boolean focus;
    private String marketing_content;
    private String tag_content;
    private boolean tag;
    private boolean cross_line;
    private String description;

    public int getPk() {
        return pk;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getPayType() {
        return pay_type;
    }

    public String getPrice() {
        return price;
    }

    public String getSourceName() {
        return source_name;
    }

    public String getSource() {
        return source;
    }

    public String getPlayauthAlert() {
        return playauth_alert;
    }

    public int getCpid() {
        return cpid;
    }

    public boolean isFocus() {
        return focus;
    }

    public String getMarketingContent() {
        return marketing_content;
    }

    public String getTagContent() {
        return tag_content;
    }

    public boolean isTag() {
        return tag;
    }

    public boolean isCrossLine() {
        return cross_line;
    }

    public String getDescription() {
        return description;
    }
}
