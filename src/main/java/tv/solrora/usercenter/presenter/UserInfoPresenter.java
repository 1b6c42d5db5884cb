/*
 * Drives the user info screen: it fetches balance and privileges as two independent requests,
 * signs the user out, and asks for an app upgrade. Both requests share one CompositeSubscription,
 * so stop, run when the fragment's view goes, cancels whichever is still pending. Answers reach
 * the fragment's loadBalance and loadPrivilege on the main thread; failures are only logged.
 */
package tv.solrora.usercenter.presenter;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.defines.ActionDefine;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import tv.solrora.account.CysazoActivator;
import tv.solrora.app.network.SkyService;
import tv.solrora.app.network.entity.AccountBalanceEntity;
import tv.solrora.app.network.entity.AccountPlayAuthEntity;
import tv.solrora.usercenter.UserInfoContract;
import tv.solrora.usercenter.view.UserInfoFragment;

public class UserInfoPresenter implements UserInfoContract.Presenter {
    private UserInfoFragment mView;
    /**
     * Holds both pending requests; clear unsubscribes them but leaves the container usable, so
     * later fetches can still be added after stop or exitAccount.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public UserInfoPresenter(UserInfoFragment userInfoFragment) {
        mView = userInfoFragment;
    }

    /**
     * Balance and privileges belong to an account, so they are asked for only when logged in.
     */
    @Override
    public void start() {
        if (CysazoActivator.getInstance().isLogin()) {
            fetchBalance();
            fetchPrivilege();
        }
    }

    @Override
    public void stop() {
        // clear rather than unsubscribe: an unsubscribed CompositeSubscription would cancel every
        // later add at once, so a fetch after stop would never deliver.
        mSubscriptions.clear();
    }

    @Override
    public void fetchBalance() {
        Subscription subscription = SkyService.ServiceManager.getService().accountsBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserCenterObserver<AccountBalanceEntity>() {
                    @Override
                    public void onNext(AccountBalanceEntity accountBalanceEntity) {
                        mView.loadBalance(accountBalanceEntity);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void fetchPrivilege() {
        Subscription subscription = SkyService.ServiceManager.getService().accountsPlayAuths()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserCenterObserver<AccountPlayAuthEntity>() {
                    @Override
                    public void onNext(AccountPlayAuthEntity playAuthEntity) {
                        mView.loadPrivilege(playAuthEntity);
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Signs out; the screen then drops the account's balance and privileges.
     */
    @Override
    public void exitAccount() {
        // Pending requests are cancelled before logging out, so a balance or privilege answer
        // still on its way cannot fill the screen again after the reset below.
        mSubscriptions.clear();
        CysazoActivator.getInstance().logout();
        // Passing null tells the view there is no data: the balance and privilege sections become
        // hidden and the privilege rows empty.
        mView.loadBalance(null);
        mView.loadPrivilege(null);
    }

    /**
     * Asks the platform's upgrade service to check for a new version of the app.
     */
    @Override
    public void updateNow() {
        Context context = mView.getContext();
        // The fragment may already be detached, in which case getContext returns null and no
        // broadcast is sent.
        if (context != null) {
            context.sendBroadcast(new Intent(ActionDefine.OTT_ACTION_UPGRADE).putExtra("package", context.getPackageName()));
        }
    }
}
