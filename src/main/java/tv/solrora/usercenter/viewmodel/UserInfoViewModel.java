/*
 * Supplies the user info screen's bound values: account, serial, device name and version are read
 * live from the account activator, platform and package manager. Balance and privileges are stored
 * from the fragment's setters, each of which calls notifyChange. Visibility getters combine the
 * login state with the stored data, so both sections hide when logged out or when the fragment
 * passes null after exitAccount.
 */
package tv.solrora.usercenter.viewmodel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import tv.solrora.account.CysazoActivator;
import tv.solrora.account.CysazoPlatform;
import tv.solrora.app.network.entity.AccountBalanceEntity;
import tv.solrora.app.network.entity.AccountPlayAuthEntity;
import tv.solrora.usercenter.presenter.UserInfoPresenter;

/**
 * The user info screen: account (shown only when logged in), serial number, device name, version,
 * balance and privileges (shown once the logged-in user's data has come).
 */
public class UserInfoViewModel extends BaseObservable {

    /**
     * The application context, used only to read this app's own version.
     */
    private Context mContext;
    private AccountBalanceEntity mBalance;
    private List<AccountPlayAuthEntity.PlayAuth> mPrivileges;

    public UserInfoViewModel(Context applicationContext, UserInfoPresenter userInfoPresenter) {
        mContext = applicationContext;
    }

    public void setBalance(AccountBalanceEntity balance) {
        mBalance = balance;
        notifyChange();
    }

    public void setPrivileges(List<AccountPlayAuthEntity.PlayAuth> privileges) {
        mPrivileges = privileges;
        notifyChange();
    }

    @Bindable
    public String getSnCode() {
        return CysazoActivator.getInstance().getSnToken();
    }

    @Bindable
    public String getUsername() {
        return CysazoActivator.getInstance().getUsername();
    }

    @Bindable
    public int getUsernameVisibility() {
        return CysazoActivator.getInstance().isLogin() ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public String getBalance() {
        // An empty string instead of null when there is no balance or no amount, so the bound text
        // is never "null".
        return mBalance == null || mBalance.getBalance() == null ? "" : mBalance.getBalance().toPlainString();
    }

    @Bindable
    public int getBalanceVisibility() {
        // Requires both login and a received balance; after exitAccount the balance is null and
        // the section hides even if the login state has not been reread yet.
        return CysazoActivator.getInstance().isLogin() && mBalance != null ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getPrivilegeVisibility() {
        boolean has = mPrivileges != null && !mPrivileges.isEmpty();
        // An empty privilege list hides the section just as a missing one does.
        return CysazoActivator.getInstance().isLogin() && has ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public String getVersionValue() {
        try {
            // Looks up this app's own package; if that lookup fails, an empty version is shown
            // instead of an exception.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Bindable
    public String getDeviceName() {
        return CysazoPlatform.getKind();
    }

    @BindingAdapter("layoutMarginTop")
    public static void setlayoutMarginTop(LinearLayout layout, float marginTop) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        // The float margin is cut to whole pixels toward zero: 12.7 becomes 12.
        params.topMargin = (int) marginTop;
        layout.setLayoutParams(params);
    }
}
