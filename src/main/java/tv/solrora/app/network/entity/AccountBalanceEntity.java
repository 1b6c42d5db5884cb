/*
 * The account balance, which Gson decodes into an exact BigDecimal rather than a float.
 */
package tv.solrora.app.network.entity;

import java.math.BigDecimal;

public class AccountBalanceEntity {
    private BigDecimal balance;

    public BigDecimal getBalance() {
        return balance;
    }
}
