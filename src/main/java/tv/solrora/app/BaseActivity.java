package tv.solrora.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;

import java.util.Date;

import cn.com.dragontec.smartlog.SmartLog;
import tv.solrora.app.alert.AlertConstant;
import tv.solrora.app.core.Source;
import tv.solrora.app.core.client.NetworkUtils;
import tv.solrora.app.network.SkyService;
import tv.solrora.app.player.OnNoNetConfirmListener;
import tv.solrora.app.ui.ToastTip;
import tv.solrora.app.widget.LoadingDialog;
import tv.solrora.app.widget.ModuleMessagePopWindow;

/**
 * Base of the app's screens: the API service, the loading and no-network dialogs, the entry
 * detail of the analytics events, and the screen context the floating ads follow (the
 * ParamsChangedBroadCast that AlertService listens for, and FloatAdJumpPageBroadcast from a
 * clicked ad).
 */
public class BaseActivity extends FragmentActivity {

    private static final String TAG = "BaseActivity";

    public SkyService mSkyService;
    public String baseSection = "";
    public String baseChannel = "";
    protected String keyword;
    protected Date resumeDate;

    private LoadingDialog mLoadingDialog;
    private ModuleMessagePopWindow mNoNetConnectDialog;
    private final BroadcastReceiver mJumpPageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            receiveJumpPageAction();
        }
    };

    /**
     * An rx Observer whose onError reports the failure through apiOnError; subclasses that
     * override onError call super.
     */
    public abstract class BaseObserver<T> implements rx.Observer<T> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            apiOnError(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSkyService = SkyService.ServiceManager.getService();
        registerReceiver(mJumpPageReceiver, new IntentFilter(AlertConstant.FloatAdJumpPageBroadcast), AlertConstant.BroadcastPermission, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeDate = new Date();
        String source = getFloatAdSourceString();
        if (source != null) {
            sendParamsChanged(AlertConstant.KEY.SOURCE, source);
        }
    }

    @Override
    protected void onPause() {
        sendParamsChanged(AlertConstant.KEY.ACTIVITY_PAUSED, "");
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        appEnterBackground();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mJumpPageReceiver);
        dismissDialog();
        dismissNoNetConnectDialog();
        super.onDestroy();
    }

    /** The float-ad source of this screen (AlertConstant.SOURCE), sent on resume; null sends none. */
    public String getFloatAdSourceString() {
        return null;
    }

    /** A floating ad opened another page. */
    public void receiveJumpPageAction() {
    }

    /** The user left the app (Home). */
    public void appEnterBackground() {
    }

    public void setSource(Source source) {
        sendParamsChanged(AlertConstant.KEY.SOURCE, source.getValue());
    }

    public void sendFloatAdPage(String page) {
        sendParamsChanged(AlertConstant.KEY.PAGE, page);
    }

    private void sendParamsChanged(AlertConstant.KEY key, String value) {
        Intent intent = new Intent(AlertConstant.ParamsChangedBroadCast);
        intent.putExtra(AlertConstant.ParamKey, key.ordinal());
        intent.putExtra(AlertConstant.ParamValue, value);
        sendBroadcast(intent);
    }

    public View getRootView() {
        return findViewById(android.R.id.content);
    }

    // ---- entry detail of the analytics events ----

    public void setCoordinate(String coordinate) {
        NetworkUtils.setEntryDetailCoordinate(coordinate);
    }

    public void setRelatedTitle(String title) {
        NetworkUtils.setEntryDetailRelatedTitle(title);
    }

    public void setRelatedItem(String item) {
        NetworkUtils.setEntryDetailRelatedItem(item);
    }

    public void setRelatedChannel(String channel) {
        NetworkUtils.setEntryDetailRelatedChannel(channel);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** Clears what the last click set (coordinate, related item/title/channel, keyword). */
    public void revertEntryDetail() {
        NetworkUtils.setEntryDetailCoordinate("");
        NetworkUtils.setEntryDetailRelatedItem("");
        NetworkUtils.setEntryDetailRelatedTitle("");
        NetworkUtils.setEntryDetailRelatedChannel("");
        keyword = null;
    }

    // ---- dialogs ----

    /** Shows the loading dialog with the text, or the default text for null. */
    public void showDialog(String text) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, R.style.BaseLoadingDialog);
        }
        mLoadingDialog.setTvText(text == null ? getString(R.string.base_loading) : text);
        mLoadingDialog.showDialog();
    }

    public void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public boolean isNoNetDialogShowing() {
        return mNoNetConnectDialog != null && mNoNetConnectDialog.isShowing();
    }

    /**
     * Tells that the network is down; its button closes the message and calls the listener.
     */
    public void showNoNetConnectDialog(final OnNoNetConfirmListener listener) {
        if (isFinishing() || isNoNetDialogShowing()) {
            return;
        }
        mNoNetConnectDialog = new ModuleMessagePopWindow(this, 1);
        mNoNetConnectDialog.setMessage(getString(R.string.base_no_net));
        mNoNetConnectDialog.setConfirmBtn(getString(R.string.module_pop_confirm));
        mNoNetConnectDialog.hideCancelBtn();
        mNoNetConnectDialog.showAtLocation(getRootView(), Gravity.CENTER, 0, 0,
                new ModuleMessagePopWindow.ConfirmListener() {
                    @Override
                    public void confirmClick(View view) {
                        dismissNoNetConnectDialog();
                        if (listener != null) {
                            listener.onNoNetConfirm();
                        }
                    }
                }, null);
    }

    public void dismissNoNetConnectDialog() {
        if (isNoNetDialogShowing()) {
            mNoNetConnectDialog.dismiss();
        }
    }

    /**
     * A failed API call: the no-network message when there is no network, else a short notice.
     */
    public void apiOnError(Throwable e) {
        SmartLog.errorLog(TAG, "api error", e);
        dismissDialog();
        if (!tv.solrora.app.util.NetworkUtils.isConnected(this)) {
            showNoNetConnectDialog(null);
        } else if (!isFinishing()) {
            ToastTip.showToast(this, getString(R.string.base_api_error));
        }
    }
}
