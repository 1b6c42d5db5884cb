/*
 * Pairs a Presenter that fetches account orders with a View that loads them as one
 * AccountsOrdersEntity; the View gets its Presenter through setPresenter.
 */
package tv.solrora.usercenter;

import tv.solrora.app.network.entity.AccountsOrdersEntity;
import tv.solrora.usercenter.presenter.BasePresenter;

public interface PurchaseHistoryContract {

    interface View extends BaseView<Presenter> {

        void loadAccountOrders(AccountsOrdersEntity accountsOrdersEntity);

    }

    interface Presenter extends BasePresenter {

        void fetchAccountsOrders();

    }

}
