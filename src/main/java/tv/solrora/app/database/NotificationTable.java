/*
 * Stores server notifications as rows and derives navigation and reporting values from each row's
 * jump action. mergeNotification upserts a row by msgId, or deletes an existing row whose incoming
 * status is Deleted. It then stamps modifyTime, saves, reports the row through
 * CallaPlay.informationSave and, when a cap is exceeded, trims the table to 100 rows and the top
 * flag to 2 rows, keeping the newest by modifyTime. getNotifications reads the visible Normal rows
 * ordered by compareTo, while setIsReaded and getUnReadedNotificationCount maintain and count the
 * read flag. The action-based getters all decode the stored action string through
 * Action.getAction.
 */
package tv.solrora.app.database;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.com.dragontec.smartlog.SmartLog;
import cn.cysazo.injectdb.library.ActiveAndroid;
import cn.cysazo.injectdb.library.Model;
import cn.cysazo.injectdb.library.annotation.Column;
import cn.cysazo.injectdb.library.query.Select;
import cn.cysazo.truetime.TrueTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.solrora.account.CysazoActivator;
import tv.solrora.app.core.Action;
import tv.solrora.app.core.Page;
import tv.solrora.app.entity.Notification;
import tv.solrora.app.player.CallaPlay;

public class NotificationTable extends Model implements Comparable<NotificationTable> {
    /**
     * Cap on rows flagged isTop; mergeNotification clears the flag on the older rows beyond this.
     */
    private static final int Notification_Top_Max_Count = 2;
    /**
     * Cap on total rows; after a new row is inserted, the rows beyond this, oldest by modifyTime,
     * are deleted.
     */
    private static final int Notification_Max_Count = 100;

    /**
     * Stored in the status column by ordinal: Normal is 0 and Deleted is 1.
     */
    public enum Status {
        Normal, Deleted;

        /**
         * Maps a stored ordinal back to a Status; any value outside 0..1, e.g. 5, falls back to
         * Normal.
         */
        public static Status getStatus(int value) {
            for (Status status : Status.values()) {
                if (status.ordinal() == value) {
                    return status;
                }
            }
            return Normal;
        }
    }

    public enum Type {
        Unknown, Notice, OperationActivity, PersonalNotice;

        /**
         * Maps the type column's ordinal to a Type, where Unknown is 0; out-of-range values such
         * as -1 also give Unknown.
         */
        public static Type getType(int value) {
            for (Type type : Type.values()) {
                if (type.ordinal() == value) {
                    return type;
                }
            }
            return Unknown;
        }

        /**
         * Gives the type label passed to CallaPlay.informationSave; Unknown has no case and yields
         * null.
         */
        public static String getTypeStr(Type type) {
            String typeStr = null;
            switch (type) {
                case PersonalNotice:
                    typeStr = "personal_notice";
                    break;
                case Notice:
                    typeStr = "notice";
                    break;
                case OperationActivity:
                    typeStr = "operation_activity";
                    break;
            }
            return typeStr;
        }
    }


    @Column
    public Integer pk;
    @Column
    public String title;
    @Column
    public String icon;
    @Column
    public String msgId;
    /**
     * Type ordinal copied from the server message; decoded with Type.getType.
     */
    @Column
    public int type;
    /**
     * Secondary ordering key for compareTo; lower values come first.
     */
    @Column
    public int sort;
    @Column
    public boolean isTop;
    @Column
    public String content;
    @Column
    public String image;
    @Column
    public Date time;
    @Column
    public boolean showGotoButton;
    @Column
    public int status;
    @Column
    public String action;
    @Column
    public String url;
    @Column
    public String channel;
    @Column
    public String portraitFlag;
    @Column
    public String gatherType;
    @Column
    public Integer subItemPk;
    /**
     * Zero stands for no item id, since mergeNotification stores 0 when the jump info carries
     * none.
     */
    @Column
    public int itemId;
    @Column
    public String itemTitle;
    @Column
    public String homepageTemplate;
    @Column
    public String homepageUrl;
    @Column
    public String jumpTitle;
    /**
     * Set from TrueTime.now() on every merge; both trimming steps keep the newest rows by this
     * value.
     */
    @Column
    public Date modifyTime;
    /**
     * Only set to false when a row is first created, so re-merging an existing message keeps its
     * read state.
     */
    @Column
    public boolean isReaded;
    /**
     * Rows with this flag are hidden by getNotifications while no user is logged in.
     */
    @Column
    public boolean isLoginInfo;
    @Column
    public boolean isQiyi;//是否是奇异点字段


    /**
     * Maps the stored action to a target page name; actions with no case give an empty string.
     */
    public String getToPage() {
        String toPage = "";
        switch (Action.getAction(action)) {
            case STORE_SUBJECT:
            case SUBJECT:
                toPage = Page.GATHER.getValue();
                break;
            case DETAIL:
            case PACKAGE:
            case PLAYER:
                toPage = Page.DETAIL.getValue();
                break;
            case LIST:
                toPage = Page.LIST.getValue();
                break;
            case HOMEPAGE:
                toPage = Page.HOMEPAGE.getValue();
                break;
            case STORE_DETAIL:
            case ENTERTAINMENT_DETAIL:
            case MOVIE_DETAIL:
                toPage = Page.DETAIL.getValue();
                break;
        }
        return toPage;
    }

    /**
     * Derives the target item id from the action: STORE_SUBJECT and the detail-type actions take
     * the last url segment as a number, SUBJECT uses itemId and PLAYER uses pk; every other case
     * yields null.
     */
    public Integer getItem() {
        switch (Action.getAction(action)) {
            case STORE_SUBJECT:
                if (!TextUtils.isEmpty(url)) {
                    String[] splitUrls = url.split("/");
                    // A url without a slash yields one piece and is skipped; e.g. "detail/123"
                    // gives 123, while a non-numeric tail is logged and the method returns null.
                    if (splitUrls.length > 1) {
                        try {
                            return Integer.valueOf(splitUrls[splitUrls.length - 1]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            SmartLog.debugLog("Information", "jump info url has no id");
                        }
                    }
                }
                break;
            case SUBJECT:
                // An itemId of 0 means none was supplied, so null is returned instead.
                if (itemId != 0) return itemId;
                break;
            case STORE_DETAIL:
            case DETAIL:
            case MOVIE_DETAIL:
            case ENTERTAINMENT_DETAIL:
            case PACKAGE:
                if (!TextUtils.isEmpty(url)) {
                    String[] splitUrls = url.split("/");
                    if (splitUrls.length > 1) {
                        try {
                            return Integer.valueOf(splitUrls[splitUrls.length - 1]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            SmartLog.debugLog("Information", "jump info url has no id");
                        }
                    }
                }
                break;
            case PLAYER:
                if (pk != null) {
                    return pk;
                }
                break;
        }
        return null;
    }

    /**
     * Gives the item class label for reporting; LIST builds it from the channel, e.g. "movie"
     * becomes "movie-list", and actions with no case give null.
     */
    public String getItemClazz() {
        String itemClazz = null;
        switch (Action.getAction(action)) {
            case STORE_SUBJECT:
                itemClazz = "shopgather";
                break;
            case SUBJECT:
                itemClazz = gatherType;
                break;
            case STORE_DETAIL:
                itemClazz = "shopdetail";
                break;
            case PACKAGE:
                itemClazz = "package";
                break;
            case DETAIL:
            case MOVIE_DETAIL:
            case ENTERTAINMENT_DETAIL:
            case PLAYER:
                itemClazz = "video";
                break;
            case LIST:
                itemClazz = channel + "-list";
                break;
            case HOMEPAGE:
                itemClazz = "homepage";
                break;
        }
        return itemClazz;
    }


    /**
     * Returns rows whose status is Normal, drops login-only rows while the account is not logged
     * in, and sorts the rest with compareTo.
     */
    public static List<NotificationTable> getNotifications() {
        List<NotificationTable> notifications = new Select().from(NotificationTable.class).where("status = ?", Status.Normal.ordinal()).execute();
        if (!CysazoActivator.getInstance().isLogin()) {
            // Removal is deferred until after the loop so the list is not modified while the
            // for-each iterates over it.
            List<NotificationTable> needRemoveNotify = new ArrayList<>();
            for (NotificationTable notify : notifications) {
                if (notify.isLoginInfo) {
                    needRemoveNotify.add(notify);
                }
            }
            notifications.removeAll(needRemoveNotify);
        }
        Collections.sort(notifications);
        return notifications;
    }

    /**
     * Writes only when the flag actually changes, so a row that is already read causes no save.
     */
    public static void setIsReaded(NotificationTable notificationTable) {
        if (!notificationTable.isReaded) {
            notificationTable.isReaded = true;
            notificationTable.save();
        }
    }

    /**
     * 将服务器返回的数据添加到数据库中，如果已经有相同msgid的记录，则更新，否则则新增
     */
    public static void mergeNotification(Notification notification) {
        // Only a newly inserted row can push the total over the cap, so the count check is limited
        // to that case.
        boolean needCheckCount = false;
        boolean needCheckTopCount = false;
        NotificationTable notificationTable = new Select().from(NotificationTable.class).where("msgId = ?", notification.msgId).executeSingle();
        // An existing row receiving Deleted status is removed and nothing else runs; a new message
        // is saved even when its status is Deleted.
        if (notificationTable == null) {
            notificationTable = new NotificationTable();
            notificationTable.isReaded = false;
            needCheckCount = true;
        } else {
            if (notification.status == Status.Deleted.ordinal()) {
                notificationTable.delete();
                return;
            }
        }
        notificationTable.msgId = notification.msgId;
        notificationTable.title = notification.title;
        notificationTable.icon = notification.icon;
        notificationTable.type = notification.type;
        notificationTable.sort = notification.sort;
        notificationTable.isTop = notification.is_top;
        if (notificationTable.isTop) {
            needCheckTopCount = true;
        }
        notificationTable.content = notification.content;
        notificationTable.image = notification.image_path;
        // Server time is parsed with the device's default locale; on a parse failure time keeps
        // its previous value, which is null for a new row.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            notificationTable.time = format.parse(notification.time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        notificationTable.showGotoButton = notification.show_goto_button;
        notificationTable.status = notification.status;
        notificationTable.isLoginInfo = notification.is_login_info;

        // Without jump info, the jump fields keep their old values, or their defaults for a new
        // row.
        if (notification.jumpInfo != null) {
            notificationTable.action = notification.jumpInfo.action;
            notificationTable.url = notification.jumpInfo.url;
            notificationTable.channel = notification.jumpInfo.channel;
            notificationTable.portraitFlag = notification.jumpInfo.portraitFlag;
            notificationTable.gatherType = notification.jumpInfo.gatherType;
            // A missing itemId is stored as 0, which getItem reads as no item.
            if (notification.jumpInfo.itemId == null) {
                notificationTable.itemId = 0;
            } else {
                notificationTable.itemId = notification.jumpInfo.itemId;
            }
            notificationTable.itemTitle = notification.jumpInfo.itemTitle;
            notificationTable.homepageTemplate = notification.jumpInfo.homepageTemplate;
            notificationTable.homepageUrl = notification.jumpInfo.homepageUrl;
            notificationTable.jumpTitle = notification.jumpInfo.title;
            notificationTable.pk = notification.jumpInfo.pk;
            notificationTable.subItemPk = notification.jumpInfo.subItemPk;
            notificationTable.isQiyi=notification.jumpInfo.isQiyi;
        }
        notificationTable.modifyTime = TrueTime.now();
        notificationTable.save();

        // Reports the merged row; getItem and getItemClazz derive the id and class from the
        // action, url and ids just set above.
        CallaPlay.informationSave(notificationTable.msgId, notificationTable.content, notificationTable.title,
                notificationTable.getItem(), Type.getTypeStr(Type.getType(notificationTable.type)),
                notificationTable.getItemClazz());

        if (needCheckCount) {
            long count = new Select().from(NotificationTable.class).count();
            if (count > Notification_Max_Count) {
                // Sorted newest first, so the loop deletes from the end down to index 100; e.g.
                // 103 rows lose indices 102, 101 and 100, keeping the 100 newest.
                List<NotificationTable> notificationTables = new Select().from(NotificationTable.class).orderBy("modifyTime DESC").execute();
                if (notificationTables != null && notificationTables.size() > Notification_Max_Count) {
                    // The deletions are grouped in one transaction.
                    ActiveAndroid.beginTransaction();
                    for (int i = notificationTables.size() - 1; i > Notification_Max_Count - 1; i--) {
                        notificationTables.get(i).delete();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                }
            }
        }
        // Checked whenever the incoming message is top, because an update can also add a top row.
        if (needCheckTopCount) {
            long topCount = new Select().from(NotificationTable.class).where("isTop = ?", true).count();
            if (topCount > Notification_Top_Max_Count) {
                // Newest first again; with 3 top rows only index 2, the oldest, has isTop cleared
                // and is saved, leaving 2.
                List<NotificationTable> notificationTables = new Select().from(NotificationTable.class).where("isTop = ?", true)
                        .orderBy("modifyTime DESC").execute();
                if (notificationTables != null && notificationTables.size() > Notification_Top_Max_Count) {
                    ActiveAndroid.beginTransaction();
                    for (int i = notificationTables.size() - 1; i > Notification_Top_Max_Count - 1; i--) {
                        NotificationTable tempNotify = notificationTables.get(i);
                        tempNotify.isTop = false;
                        tempNotify.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                }
            }
        }
    }

    /**
     * Counts Normal rows not yet read; unlike getNotifications, it does not exclude login-only
     * rows.
     */
    public static int getUnReadedNotificationCount() {
        return new Select().from(NotificationTable.class)
                .where("status = ? and isReaded = ?", Status.Normal.ordinal(), false).count();
    }

    // Top items first, then ascending sort, then newest time first.
    @Override
    public int compareTo(@NonNull NotificationTable another) {
        if (isTop && !another.isTop) {
            return -1;
        }
        if (!isTop && another.isTop) {
            return 1;
        }
        if (sort < another.sort) {
            return -1;
        }
        if (sort > another.sort) {
            return 1;
        }
        // If either time is null, e.g. after a failed parse, the pair compares equal, and the
        // stable Collections.sort keeps their existing order.
        if (time != null && another.time != null) {
            if (time.after(another.time)) {
                return -1;
            }
            if (time.before(another.time)) {
                return 1;
            }
        }
        return 0;
    }
}
