package tv.solrora.app.core;

public interface PageIntentInterface {

    enum ProductCategory {
        item, subitem, Package, charge
    }

    enum FromPage {
        unknown, detail, player, list, homepage
    }

    /**
     * What the pay page sells: the category, the item pk, how it is paid (jump_to gives the
     * pay page's pay_type) and the content provider.
     */
    class PaymentInfo {
        private final ProductCategory category;
        private final int pk;
        private final int jumpTo;
        private final int cpid;

        public PaymentInfo(ProductCategory category, int pk, int jumpTo, int cpid) {
            this.category = category;
            this.pk = pk;
            this.jumpTo = jumpTo;
            this.cpid = cpid;
        }

        public ProductCategory getCategory() {
            return category;
        }

        public int getPk() {
            return pk;
        }

        public int getJumpTo() {
            return jumpTo;
        }

        public int getCpid() {
            return cpid;
        }
    }
}
