/*
 * Supplies data-binding values for the help screen: the installed package's version code, a
 * channel id read from the CysazoActivator singleton, and a visibility flag that hides the channel
 * line when there is no id. Each getter computes its value afresh on every call.
 */
package tv.solrora.usercenter.viewmodel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;
import android.view.View;

import tv.solrora.account.CysazoActivator;
import tv.solrora.usercenter.presenter.HelpPresenter;

public class HelpViewModel extends BaseObservable {

    private Context mContext;
    public HelpViewModel(Context applicationContext, HelpPresenter helpPresenter) {
        mContext = applicationContext;
    }


    @Bindable
    public String getVersionCode() {
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info;
        String version = "";
        try {
            // Flag 0 asks for no extra package details; if the lookup fails, the empty string from
            // above is returned.
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = "版本号：" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Bindable
    public String getChannelId() {
        String channelIdStr = CysazoActivator.getInstance().getChannelId();
        String channelId = TextUtils.isEmpty(channelIdStr)? "" : "渠道号："+channelIdStr;
        return channelId;
    }

    @Bindable
    public int getChannelIdVisible() {
        String channelIdStr = CysazoActivator.getInstance().getChannelId();
        // INVISIBLE hides the channel text but keeps its layout space, so neighbouring views do
        // not shift.
        int visible = TextUtils.isEmpty(channelIdStr)? View.INVISIBLE : View.VISIBLE;
        return visible;
    }

}
