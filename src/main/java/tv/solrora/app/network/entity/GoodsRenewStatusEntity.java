package tv.solrora.app.network.entity;

/**
 * Whether a product renews automatically: code 0 with info.status 1 means renewed.
 */
public class GoodsRenewStatusEntity {
    private int code;
    private Info info;

    public static class Info {
        private int status;

        public int getStatus() {
            return status;
        }
    }

    public int getCode() {
        return code;
    }

    public Info getInfo() {
        return info;
    }
}
