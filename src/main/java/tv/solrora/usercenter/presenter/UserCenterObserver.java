package tv.solrora.usercenter.presenter;

import cn.com.dragontec.smartlog.SmartLog;
import rx.Observer;

/**
 * Observer of the user centre's requests: a failed request is logged and leaves the screen as it
 * is.
 */
abstract class UserCenterObserver<T> implements Observer<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        SmartLog.errorLog("usercenter", "request failed", e);
    }
}
