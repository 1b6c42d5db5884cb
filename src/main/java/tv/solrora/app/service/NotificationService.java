/*
 * Runs as an unbound Android service that keeps a NoticeCallback registered with NoticeSubscriber
 * from onCreate until onDestroy. Each pushed message reaching that callback is checked for the
 * NOTICE type and an info payload. An accepted message is copied field by field into a
 * Notification, merged into NotificationTable and announced with a NOTIFICATION_CHANGED broadcast.
 * Any other message is only logged.
 */
package tv.solrora.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.com.dragontec.smartlog.SmartLog;

import tv.solrora.app.database.NotificationTable;
import tv.solrora.app.entity.Notification;
import tv.solrora.messagepush.MessageEntity;
import tv.solrora.messagepush.MessageEvent;
import tv.solrora.messagepush.subscriber.NoticeSubscriber;
import tv.solrora.messagepush.util.Callback;

public class NotificationService extends Service {

    /**
     * This is the action of the broadcast sent after each stored notice; the intent carries no
     * extras, so receivers must read the table themselves.
     */
    public static final String NOTIFICATION_CHANGED = "tv.solrora.daisy.notification_changed";

    private static final String TAG = NotificationService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SmartLog.debugLog(TAG, "onStartCommand");
        // Returns the base class's default start mode; starting the service does nothing beyond
        // logging.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SmartLog.debugLog(TAG, "onCreate");
        // Registering here rather than in onStartCommand means repeated starts of a running
        // service do not register the callback again.
        NoticeSubscriber.registerCallback(new NoticeCallback());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when it is started.
        return null;
    }

    @Override
    public void onDestroy() {
        // Takes no argument, so it removes whichever callback is registered, undoing the
        // registration from onCreate before the base teardown.
        NoticeSubscriber.unregisterCallback();
        super.onDestroy();
    }

    private class NoticeCallback implements Callback {

        @Override
        public void onReceive(MessageEntity msg) {
            // Only a non-null message of type NOTICE with a non-null info is accepted. Any other
            // message takes the warning branch, and nothing is stored or broadcast.
            if (msg != null && MessageEvent.NOTICE.getValue().equals(msg.getType()) && msg.getInfo() != null) {
                Notification notification = new Notification();
                notification.msgId = msg.getMsg_id();
                notification.title = msg.getInfo().getTitle();
                notification.icon = msg.getInfo().getIcon();
                notification.type = msg.getInfo().getType();
                notification.sort = msg.getInfo().getSort();
                notification.is_top = msg.getInfo().isTop();
                notification.content = msg.getInfo().getContent();
                notification.image_path = msg.getInfo().getImagePath();
                notification.time = msg.getInfo().getTime();
                notification.show_goto_button = msg.getInfo().showGotoButton();
                notification.status = msg.getInfo().getStatus();
                notification.is_login_info = msg.getInfo().isLoginInfo();
                if (msg.getInfo().getJumpInfo() != null){
                    // Whether a new Notification already has a jumpInfo depends on its
                    // constructor, so one is created here only when it is null.
                    if (notification.jumpInfo == null)
                        notification.jumpInfo = new Notification.JumpInfo();
                    notification.jumpInfo.action = msg.getInfo().getJumpInfo().getAction();
                    notification.jumpInfo.url = msg.getInfo().getJumpInfo().getUrl();
                    notification.jumpInfo.channel = msg.getInfo().getJumpInfo().getChannel();
                    notification.jumpInfo.portraitFlag = msg.getInfo().getJumpInfo().getPortraitFlag();
                    notification.jumpInfo.gatherType = msg.getInfo().getJumpInfo().getGatherType();
                    notification.jumpInfo.itemId = msg.getInfo().getJumpInfo().getItemId();
                    notification.jumpInfo.itemTitle = msg.getInfo().getJumpInfo().getItemTitle();
                    notification.jumpInfo.homepageTemplate = msg.getInfo().getJumpInfo().getHomepage_template();
                    notification.jumpInfo.homepageUrl = msg.getInfo().getJumpInfo().getHomepage_url();
                    notification.jumpInfo.title = msg.getInfo().getJumpInfo().getTitle();
                    notification.jumpInfo.pk = msg.getInfo().getJumpInfo().getPk();
                    notification.jumpInfo.subItemPk = msg.getInfo().getJumpInfo().getSub_item_pk();
                    notification.jumpInfo.isQiyi = msg.getInfo().getJumpInfo().isIsqiyi();
                }
                // The merge happens before the broadcast, so receivers that react to
                // NOTIFICATION_CHANGED can read the updated table.
                NotificationTable.mergeNotification(notification);
                Intent intent = new Intent();
                intent.setAction(NOTIFICATION_CHANGED);
                getApplicationContext().sendBroadcast(intent);
            } else {
                SmartLog.warningLog(TAG, "receive error message");
            }
        }
    }

}
