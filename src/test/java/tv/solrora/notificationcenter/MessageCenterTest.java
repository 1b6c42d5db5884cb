/*
 * Tests the notification flow from push to screen: push hands a JSON payload to the app's push
 * intent service the way the push SDK does, and the service parses it and dispatches it by type.
 * Notice payloads are stored in NotificationTable, counted as unread, announced by broadcast and
 * listed by MessageCenterActivity; other types go to the callback registered on their subscriber.
 * The storage limits are tested directly through NotificationTable.mergeNotification.
 */
package tv.solrora.notificationcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import cn.cysazo.injectdb.library.query.Select;

import tv.solrora.app.database.NotificationTable;
import tv.solrora.app.entity.Notification;
import tv.solrora.app.service.NotificationService;
import tv.solrora.messagepush.MessageEntity;
import tv.solrora.messagepush.getui.GeTuiIntentService;
import tv.solrora.messagepush.subscriber.CommandSubscriber;
import tv.solrora.messagepush.subscriber.HtmlSubscriber;
import tv.solrora.messagepush.subscriber.ItemDetailSubscriber;
import tv.solrora.messagepush.subscriber.ItemListSubscriber;
import tv.solrora.messagepush.subscriber.ItemPlaySubscriber;
import tv.solrora.messagepush.subscriber.VoiceSubscriber;
import tv.solrora.messagepush.subscriber.VoiceWordsSubscriber;
import tv.solrora.messagepush.util.Callback;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /** Hands a payload to the app's push intent service as the push SDK's service does. */
    private static void push(String payload) {
        // The payload bytes are wrapped in a transmit message; a null payload stays null instead
        // of being turned into bytes, so the null case reaches the service as such.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeTuiIntentService.class)
                .putExtra(GTIntentService.EXTRA_MESSAGE, new GTTransmitMessage("app", "task", "msg",
                        payload == null ? null : payload.getBytes(), "tv.solrora.daisy", "cid"));
        // create then handleIntent runs the service's work on the test thread, so its effects are
        // visible when push returns.
        Robolectric.buildIntentService(GeTuiIntentService.class, intent).create().handleIntent();
    }

    /**
     * Builds a notice payload; loginInfo sets is_login_info, and jump_info holds the target whose
     * fields are asserted when the goto button is pressed.
     */
    private static String notice(String msgId, String title, boolean loginInfo) {
        return "{\"msg_id\":\"" + msgId + "\",\"type\":\"notice\",\"info\":{\"title\":\"" + title + "\","
                + "\"content\":\"Body of " + title + "\",\"type\":1,\"sort\":1,\"is_top\":true,"
                + "\"time\":\"2026-12-01 10:00:00\",\"show_goto_button\":true,\"status\":0,\"is_login_info\":" + loginInfo + ","
                + "\"jump_info\":{\"action\":\"tv.solrora.daisy.Item\",\"url\":\"api/item/123/\",\"portraitflag\":\"1\","
                + "\"itemid\":5,\"title\":\"Film\",\"pk\":7,\"isqiyi\":true}}}";
    }

    @Test
    public void noticePushIsStoredAndShownAndOpensItsTarget() {
        Application app = RuntimeEnvironment.getApplication();
        // The application has already started NotificationService at launch; the test takes that
        // intent and runs the service itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1, as for a first start.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started)
                .create().startCommand(0, 1);

        push(notice("m1", "Welcome", false));
        push(notice("m2", "Members only", true));
        // Both notices are stored unread, the login-only one included.
        assertEquals(2, NotificationTable.getUnReadedNotificationCount());
        // The first broadcast sent is the notification-changed action.
        assertEquals(NotificationService.NOTIFICATION_CHANGED, shadowOf(app).getBroadcastIntents().get(0).getAction());

        // Logged out: the login-only notice is not listed.
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent(app, MessageCenterActivity.class)).setup().get();
        // Lets the list load its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.message_list);
        // Only one row shows: the test is logged out, so the notice marked is_login_info is
        // hidden.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Welcome", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon_unread).getVisibility());

        // Opening a row marks it read, dropping the unread count from 2 to 1, and shows its detail
        // in a popup.
        row.performClick();
        assertEquals(1, NotificationTable.getUnReadedNotificationCount());
        PopupWindow detail = shadowOf(app).getLatestPopupWindow();
        View content = detail.getContentView();
        assertEquals("Body of Welcome", ((TextView) content.findViewById(R.id.content)).getText().toString());

        // The goto button starts the jump_info action with each field as an extra; portraitflag is
        // sent as the string "1" and arrives as the int 1.
        content.findViewById(R.id.button_goto).performClick();
        Intent target = shadowOf(activity).getNextStartedActivity();
        assertEquals("tv.solrora.daisy.Item", target.getAction());
        assertEquals("api/item/123/", target.getStringExtra("url"));
        assertEquals(1, target.getIntExtra("portraitflag", 0));
        assertEquals(5, target.getIntExtra("itemid", 0));
        assertEquals("Film", target.getStringExtra("title"));
        assertEquals(7, target.getIntExtra("pk", 0));
        assertTrue(target.getBooleanExtra("isqiyi", false));
        service.destroy();
    }

    @Test
    public void eachTypeReachesItsSubscriberAndMalformedPayloadsAreDropped() {
        final List<String> received = new ArrayList<>();
        // Records each delivery as type:msg_id, so order and duplicates both show in the final
        // comparison.
        Callback callback = new Callback() {
            @Override
            public void onReceive(MessageEntity messageEntity) {
                received.add(messageEntity.getType() + ":" + messageEntity.getMsg_id());
            }
        };
        HtmlSubscriber.registerCallback(callback);
        VoiceSubscriber.registerCallback(callback);
        VoiceWordsSubscriber.registerCallback(callback);
        ItemListSubscriber.registerCallback(callback);
        ItemPlaySubscriber.registerCallback(callback);
        ItemDetailSubscriber.registerCallback(callback);
        CommandSubscriber.registerCallback(callback);
        List<String> expected = new ArrayList<>();
        // One valid payload per type; info carries voice_words for the voice words type.
        for (String type : new String[]{"html", "voice", "voicewords", "itemlist", "itemplay", "itemdetail", "command"}) {
            push("{\"msg_id\":\"" + type + "1\",\"type\":\"" + type + "\",\"info\":{\"voice_words\":\"hi\"}}");
            expected.add(type + ":" + type + "1");
        }
        // Truncated JSON, an empty body, a null body, a missing info object and an unknown type
        // must each add nothing, so received must equal expected exactly.
        push("{\"msg_id\":");
        push("");
        push(null);
        push("{\"msg_id\":\"x\",\"type\":\"html\"}");
        push("{\"msg_id\":\"y\",\"type\":\"unknown\",\"info\":{}}");
        assertEquals(expected, received);
        // The callbacks were registered through static methods, so each is cleared here before the
        // next test.
        HtmlSubscriber.unregisterCallback();
        VoiceSubscriber.unregisterCallback();
        VoiceWordsSubscriber.unregisterCallback();
        ItemListSubscriber.unregisterCallback();
        ItemPlaySubscriber.unregisterCallback();
        ItemDetailSubscriber.unregisterCallback();
        CommandSubscriber.unregisterCallback();
    }

    @Test
    public void storedNoticesKeepAtMostHundredRowsAndTwoPinned() {
        // 102 notices n0 to n101; the last three, n99 to n101, are pinned.
        for (int i = 0; i < 102; i++) {
            Notification notification = new Notification();
            notification.msgId = "n" + i;
            notification.time = "2026-12-01 10:00:00";
            notification.is_top = i >= 99;
            NotificationTable.mergeNotification(notification);
        }
        // Storage keeps 100 rows: two of the 102 are dropped, n0 among them, and only two of the
        // three pinned notices remain.
        assertEquals(100, new Select().from(NotificationTable.class).count());
        assertEquals(2, new Select().from(NotificationTable.class).where("isTop = ?", true).count());
        assertEquals(0, new Select().from(NotificationTable.class).where("msgId = ?", "n0").count());

        // A stored notice that comes again as Deleted is removed.
        Notification deleted = new Notification();
        // n101 is already stored; merging it again with status Deleted removes it, leaving 99
        // rows.
        deleted.msgId = "n101";
        deleted.status = NotificationTable.Status.Deleted.ordinal();
        NotificationTable.mergeNotification(deleted);
        assertEquals(99, new Select().from(NotificationTable.class).count());
    }
}
