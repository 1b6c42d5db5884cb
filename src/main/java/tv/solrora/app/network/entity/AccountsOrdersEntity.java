/*
 * The decoded order list; each order's fee and dates stay strings exactly as the server sends
 * them.
 */
package tv.solrora.app.network.entity;

import java.util.List;

/**
 * The user's purchases.
 */
public class AccountsOrdersEntity {
    public List<Order> order_list;

    public static class Order {
        public String title;
        public String total_fee;
        public String purchase_date;
        public String expiry_date;
        public String source;
    }
}
