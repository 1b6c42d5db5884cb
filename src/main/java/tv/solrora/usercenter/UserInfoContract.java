/*
 * Pairs a View that loads a balance entity and an AccountPlayAuthEntity as privilege with a
 * Presenter that fetches both and also exposes exitAccount and updateNow; the View gets its
 * Presenter through setPresenter.
 */
package tv.solrora.usercenter;

import tv.solrora.app.network.entity.AccountBalanceEntity;
import tv.solrora.app.network.entity.AccountPlayAuthEntity;
import tv.solrora.usercenter.presenter.BasePresenter;

public interface UserInfoContract {

    interface View extends BaseView<Presenter> {

        void loadBalance(AccountBalanceEntity accountBalanceEntity);

        void loadPrivilege(AccountPlayAuthEntity playAuthEntity);

    }

    interface Presenter extends BasePresenter {

        void fetchBalance();

        void fetchPrivilege();

        void exitAccount();

        void updateNow();

    }
}
