/*
 * Loads the logged-in account's orders for the purchase history screen and passes them to the
 * fragment's loadAccountOrders on the main thread. start makes the request only when logged in,
 * which matches the fragment showing its sign-in hint in the logged-out case. stop cancels the
 * pending request and is run when the fragment's view is destroyed.
 */
package tv.solrora.usercenter.presenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import tv.solrora.account.CysazoActivator;
import tv.solrora.app.network.SkyService;
import tv.solrora.app.network.entity.AccountsOrdersEntity;
import tv.solrora.usercenter.PurchaseHistoryContract;
import tv.solrora.usercenter.view.PurchaseHistoryFragment;

public class PurchaseHistoryPresenter implements PurchaseHistoryContract.Presenter {
    private PurchaseHistoryFragment mView;
    private Subscription mOrdersSub;

    public PurchaseHistoryPresenter(PurchaseHistoryFragment purchaseHistoryFragment) {
        mView = purchaseHistoryFragment;
    }

    /**
     * Orders belong to an account: logged out, nothing is asked for.
     */
    @Override
    public void start() {
        // When logged out no request is made, so loadAccountOrders is never called and the order
        // list stays empty.
        if (CysazoActivator.getInstance().isLogin()) {
            fetchAccountsOrders();
        }
    }

    @Override
    public void stop() {
        if (mOrdersSub != null && !mOrdersSub.isUnsubscribed()) {
            mOrdersSub.unsubscribe();
        }
    }

    @Override
    public void fetchAccountsOrders() {
        // A repeated fetch first cancels the pending one, so an older answer cannot replace a
        // newer list.
        stop();
        mOrdersSub = SkyService.ServiceManager.getService().accountsOrders()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserCenterObserver<AccountsOrdersEntity>() {
                    @Override
                    public void onNext(AccountsOrdersEntity accountsOrdersEntity) {
                        mView.loadAccountOrders(accountsOrdersEntity);
                    }
                });
    }
}
