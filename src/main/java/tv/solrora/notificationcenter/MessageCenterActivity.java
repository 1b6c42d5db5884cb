/*
 * Shows the stored notifications from NotificationTable as a vertical list on a TV-style screen
 * driven by remote and mouse. It reloads the whole list whenever the notification-changed
 * broadcast arrives. Picking an item opens a full-screen popup with the detail, an optional button
 * that launches the message's action as an Intent, and a return button. Opening an item marks it
 * read and reports analytics through CallaPlay. Hover handlers move focus under the mouse, and
 * arrow buttons scroll by one page. D-pad handling pulls focus back into the list or the popup
 * buttons when it has drifted out.
 */
package tv.solrora.notificationcenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dragontec.smartlog.SmartLog;

import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

import tv.solrora.app.BaseActivity;
import tv.solrora.app.core.Action;
import tv.solrora.app.core.Page;
import tv.solrora.app.core.Source;
import tv.solrora.app.core.client.NetworkUtils;
import tv.solrora.app.database.NotificationTable;
import tv.solrora.app.player.CallaPlay;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.notificationcenter.adapter.MessageListAdapter;
import tv.solrora.notificationcenter.view.MessageBaseLinearLayout;
import tv.solrora.notificationcenter.view.MessageListRecyclerView;
import tv.solrora.notificationcenter.view.RoundRectImageView;

public class MessageCenterActivity extends BaseActivity implements View.OnHoverListener {

    private final static String TAG = MessageCenterActivity.class.getSimpleName();
    private MessageBaseLinearLayout baseLayout;
    private RecyclerView.OnScrollListener onScrollListener;
    private MessageListRecyclerView messageList;
    private ViewGroup noMessage;
    /**
     * Shared by refreshMessageList, arrowState and showDetailMessage, and replaced wholesale on
     * each broadcast, so positions always refer to the latest load.
     */
    private List<NotificationTable> messageInfoList;
    private MessageListAdapter messageListAdapter;
    private RecyclerImageView message_top_arrow, message_bottom_arrow;
    private LinearLayoutManager messageListLayoutManager;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Posts the delayed row refresh after an item is marked read; onDestroy sets it to null.
     */
    private Handler handler_item_click;
    /**
     * Kept so onDestroy can dismiss a popup still on screen when the activity goes away.
     */
    private PopupWindow detailPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // Views must exist before refreshMessageList touches them, so initView runs before the
        // first load.
        initView();
        initListener();
        messageInfoList = NotificationTable.getNotifications();
        refreshMessageList();

        // Reloads from the table on every notification-changed broadcast; unregistered in
        // onDestroy.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messageInfoList = NotificationTable.getNotifications();
                refreshMessageList();
            }
        };
        IntentFilter intentFilter = new IntentFilter("tv.solrora.daisy.notification_changed");
        registerReceiver(broadcastReceiver, intentFilter);

        handler_item_click = new Handler();


        // Records the previous page as the entry source before marking this screen as the current
        // page.
        NetworkUtils.setEntryDetailSourcePageStr(NetworkUtils.gEntryDetail.page);
        NetworkUtils.setEntryDetailPageStr(Page.INFORMATION_LIST.getValue());
        sendFloatAdPage(Page.INFORMATION_LIST.getValue());

    }

    @Override
    protected void onResume() {
        super.onResume();
        setSource(Source.INFORMATION_LIST);

        // Only re-records the entry page when another screen changed it meanwhile, for example
        // after returning from an action launched by the goto button.
        if (!NetworkUtils.gEntryDetail.page.equals(Page.INFORMATION_LIST.getValue())) {
            NetworkUtils.setEntryDetailSourcePageStr(NetworkUtils.gEntryDetail.page);
            NetworkUtils.setEntryDetailPageStr(Page.INFORMATION_LIST.getValue());
            sendFloatAdPage(Page.INFORMATION_LIST.getValue());
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are detached and the receiver unregistered before the popup is dismissed and
        // the handler released.
        unInitListener();
        unregisterReceiver(broadcastReceiver);
        if (detailPopup != null && detailPopup.isShowing()) {
            detailPopup.dismiss();
        }
        detailPopup = null;
        handler_item_click = null;
        super.onDestroy();
    }

    private void initView() {
        messageList = (MessageListRecyclerView) findViewById(R.id.message_list);
        messageList.setHasFixedSize(true);
        // The item animator is null, so notifyItemChanged redraws a row in place.
        messageList.setItemAnimator(null);
        //Item animations are turned off.
        messageListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        messageList.setLayoutManager(messageListLayoutManager);
        messageListAdapter = new MessageListAdapter();
        messageListAdapter.setHasStableIds(true);
        messageList.setAdapter(messageListAdapter);
        messageListAdapter.setItemClickListener(new MessageListAdapter.MessageOnclickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showDetailMessage(position);
            }

        });

        baseLayout = (MessageBaseLinearLayout) findViewById(R.id.base_layout);
        noMessage= (ViewGroup) findViewById(R.id.no_message);
        message_top_arrow = (RecyclerImageView) findViewById(R.id.message_top_arrow);
        // Each arrow image is shifted inside its view by the dimension offsets through its image
        // matrix.
        Matrix matrix = new Matrix();
        int x = getResources().getDimensionPixelSize(R.dimen.button_top_margin_left);
        int y = getResources().getDimensionPixelSize(R.dimen.button_top_margin_top);
        matrix.postTranslate(x, y);
        message_top_arrow.setImageMatrix(matrix);

        message_bottom_arrow = (RecyclerImageView) findViewById(R.id.message_bottom_arrow);
        Matrix matrix0 = new Matrix();
        x = getResources().getDimensionPixelSize(R.dimen.button_bottom_margin_left);
        y = getResources().getDimensionPixelSize(R.dimen.button_bottom_margin_top);
        matrix0.postTranslate(x, y);
        message_bottom_arrow.setImageMatrix(matrix0);
    }

    private void refreshMessageList() {
        // A null or empty list hides the RecyclerView and shows the empty-state view instead.
        if (messageInfoList == null || messageInfoList.size() <= 0) {
            messageList.setVisibility(View.GONE);
            noMessage.setVisibility(View.VISIBLE);
        } else {
            messageList.setVisibility(View.VISIBLE);
            noMessage.setVisibility(View.GONE);

            messageListAdapter.setData(messageInfoList);
            // Passes position 0 to the list each time the data is replaced.
            messageList.setNeedFocusedPos(0);

        }
    }




    @SuppressLint("ClickableViewAccessibility")
    private void unInitListener() {
        // Mirrors initListener so the views stop calling back into this activity once it is
        // destroyed.
        baseLayout.setOnHoverStateChangedListener(null);
        messageList.setOnTouchListener(null);
        if (onScrollListener != null)
            messageList.removeOnScrollListener(onScrollListener);
        message_top_arrow.setOnHoverListener(null);
        message_bottom_arrow.setOnHoverListener(null);
        message_top_arrow.setOnClickListener(null);
        message_bottom_arrow.setOnClickListener(null);
        message_top_arrow.setOnKeyListener(null);
        message_bottom_arrow.setOnKeyListener(null);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // This activity is the hover listener for the base layout and both arrows; arrow
        // visibility is recomputed whenever the base layout's hover state changes.
        baseLayout.setOnHoverListener(this);
        baseLayout.setOnHoverStateChangedListener(new MessageBaseLinearLayout.OnHoverStateChangedListener() {
            @Override
            public void onHoverStateChanged(boolean hoverState) {
                arrowState();
            }
        });
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches whose button state is exactly the primary button are consumed, so the
                // list does not act on them. Other touches pass through.
                if (event.getButtonState() == MotionEvent.BUTTON_PRIMARY) {
                    return true;
                } else {
                    return false;
                }

            }
        });
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Arrows are only recomputed once scrolling settles, because the completely
                // visible positions are stable then.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    arrowState();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };

        messageList.addOnScrollListener(onScrollListener);

        message_top_arrow.setOnHoverListener(this);
        message_bottom_arrow.setOnHoverListener(this);
        message_top_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls back by one page. Only acts when the last visible row has a bound
                // holder. With an item height of 100 px, a margin of 10 px and 5 items per page,
                // the offset is 110 × 5 = 550 px upward; a page count of 0 gives 0 and no scroll.
                RecyclerView.ViewHolder holder = messageList.findViewHolderForAdapterPosition(messageListLayoutManager.findLastVisibleItemPosition());
                if (holder != null && holder.itemView != null) {
                    int offset = getResources().getDimensionPixelSize(R.dimen.message_item_height) + getResources().getDimensionPixelSize(R.dimen.message_item_margin_bottom);
                    offset = offset * messageListAdapter.getOnePageCount();
                    if (offset != 0)
                        messageList.smoothScrollBy(0, -offset);
                }
            }
        });
        message_bottom_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same page offset as the top arrow, but scrolls down by a positive amount.
                RecyclerView.ViewHolder holder = messageList.findViewHolderForAdapterPosition(messageListLayoutManager.findLastVisibleItemPosition());
                if (holder != null && holder.itemView != null) {
                    int offset = getResources().getDimensionPixelSize(R.dimen.message_item_height) + getResources().getDimensionPixelSize(R.dimen.message_item_margin_bottom);
                    offset = offset * messageListAdapter.getOnePageCount();
                    if (offset != 0)
                        messageList.smoothScrollBy(0, offset);
                }
            }
        });
    }

    @Override
    public boolean onHover(View view, MotionEvent motionEvent) {
        // Hover enter or move gives the hovered view focus. Hover exit clears it unless the
        // primary button alone is held, so focus survives a press-and-drag. The event is always
        // reported as handled.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_HOVER_MOVE:
                view.requestFocus();
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                if (view.hasFocus()) {
                    if (motionEvent.getButtonState() != MotionEvent.BUTTON_PRIMARY)
                        view.clearFocus();
                }
                break;
        }

        return true;
    }

    /**
     * Only acts while the list is visible; leaving the base layout hides both arrows.
     */
    private void arrowState() {
        if (messageList.getVisibility() == View.VISIBLE) {
            if (baseLayout.isHovered()) {
                if (messageListLayoutManager != null) {
                    // The top arrow shows whenever the first fully visible position is not 0. This
                    // includes the case where no item is fully visible and the position is not 0.
                    int pos = messageListLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int endPos = messageListLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (pos != 0) {
                        message_top_arrow.setVisibility(View.VISIBLE);
                    } else {
                        message_top_arrow.setVisibility(View.INVISIBLE);
                    }

                    if (messageInfoList != null && messageInfoList.size() > 0) {
                        // With 10 messages, an endPos of 6 shows the bottom arrow and an endPos of
                        // 9 hides it.
                        if (endPos < messageInfoList.size() - 1) {
                            message_bottom_arrow.setVisibility(View.VISIBLE);
                        } else {
                            message_bottom_arrow.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } else {
                message_top_arrow.setVisibility(View.INVISIBLE);
                message_bottom_arrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showDetailMessage(final int position) {
        // Guards against a click arriving after a reload has shrunk the list.
        if (messageInfoList == null || position >= messageInfoList.size())
            return;
        // Captured when the detail opens, so the goto button reports seconds spent in the detail.
        long startTime = System.currentTimeMillis();
        final NotificationTable messageInfo = messageInfoList.get(position);
        StringBuilder state = new StringBuilder();
        // Builds the analytics state: the top label alone, the unread label alone, or "top/unread"
        // joined with a slash when both apply.
        if (messageInfo.isTop) {
            state.append(getResources().getString(R.string.is_top));
        }
        if (!messageInfo.isReaded) {
            state.append(state.length() == 0 ?
                    getResources().getString(R.string.unread) : "/" + getResources().getString(R.string.unread));
        }
        // Seconds since resumeDate. The popup's dismiss listener resets resumeDate, so a later
        // click measures time since the previous detail closed.
        long durationTime = (System.currentTimeMillis() - resumeDate.getTime()) / 1000;
        CallaPlay.informationListClick(messageInfo.getToPage(),
                messageInfo.msgId, state.toString(), messageInfo.content, messageInfo.title, durationTime, Page.INFORMATION_LIST.getValue(),
                messageInfo.getItem(), NotificationTable.Type.getTypeStr(NotificationTable.Type.getType(messageInfo.type)), messageInfo.getItemClazz());
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        RelativeLayout viewMessage = (RelativeLayout) inflater.inflate(R.layout.message_detail, null);
        TextView title = (TextView) viewMessage.findViewById(R.id.title);
        title.setText(messageInfo.title);
        TextView content = (TextView) viewMessage.findViewById(R.id.content);
        content.setText(messageInfo.content);
        RoundRectImageView viewImage = (RoundRectImageView) viewMessage.findViewById(R.id.image);
        // The image view is only made visible when the message has a non-empty image URL; Picasso
        // loads the URL into it with a 20 px corner radius set.
        if (messageInfo.image != null && !messageInfo.image.isEmpty()) {
            viewImage.setVisibility(View.VISIBLE);
            viewImage.mBorderRadius = 20;
            Picasso.with(viewMessage.getContext()).load(messageInfo.image).into(viewImage);

        }
        final TextView buttonGoto = (TextView) viewMessage.findViewById(R.id.button_goto);
        final TextView buttonReturn = (TextView) viewMessage.findViewById(R.id.button_return);

        // The goto button appears only when the message asks for it and carries a non-empty
        // action, so the action check inside the listener always passes when it is reached.
        if (messageInfo.showGotoButton && !TextUtils.isEmpty(messageInfo.action)) {
            buttonGoto.setVisibility(View.VISIBLE);
            buttonGoto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {



                    long durationTime = (System.currentTimeMillis() - startTime) / 1000;
                    CallaPlay.informationInfoClick(Page.INFORMATION_LIST.getValue(), messageInfo.getToPage(), messageInfo.msgId, messageInfo.content,
                            messageInfo.title, durationTime,
                            messageInfo.getItem(), NotificationTable.Type.getTypeStr(NotificationTable.Type.getType(messageInfo.type)), messageInfo.getItemClazz());

                    Intent intent = new Intent();
                    try {
                        if (!TextUtils.isEmpty(messageInfo.action)) {
                            boolean isHomePage=messageInfo.action.equals(Action.HOMEPAGE.getValue());
                            // The action string becomes the implicit Intent action; when it equals
                            // the home-page action, the new-task and clear-task flags start home
                            // in a fresh task.
                            intent.setAction(messageInfo.action);
                            if(isHomePage)
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            //start the home page in a fresh task
                            if (!TextUtils.isEmpty(messageInfo.channel)) {
                                intent.putExtra("channel", messageInfo.channel);
                            }
                            // Optional extras are only added when present, so the target screen
                            // sees them as absent rather than empty or zero.
                            if (!TextUtils.isEmpty(messageInfo.url)) {
                                intent.putExtra("url", messageInfo.url);
                            }
                            if (!TextUtils.isEmpty(messageInfo.portraitFlag)) {
                                // A numeric portraitFlag is passed as an Integer: "0" gives 0,
                                // while a non-numeric value such as "abc" falls back to 1.
                                try {
                                    Integer flag = Integer.valueOf(messageInfo.portraitFlag);
                                    intent.putExtra("portraitflag", flag);
                                } catch (NumberFormatException e) {
                                    intent.putExtra("portraitflag", 1);
                                }
                            }
                            if (!TextUtils.isEmpty(messageInfo.gatherType)) {
                                intent.putExtra("gather_type", messageInfo.gatherType);
                            }
                            if (messageInfo.itemId > 0) {
                                intent.putExtra("itemid", messageInfo.itemId);
                            }
                            if (!TextUtils.isEmpty(messageInfo.itemTitle)) {
                                intent.putExtra("itemtitle", messageInfo.itemTitle);
                            }
                            if (!TextUtils.isEmpty(messageInfo.homepageTemplate)) {
                                intent.putExtra("homepage_template", messageInfo.homepageTemplate);
                            }
                            if (!TextUtils.isEmpty(messageInfo.homepageUrl)) {
                                intent.putExtra("homepage_url", messageInfo.homepageUrl);
                            }

                            if (!TextUtils.isEmpty(messageInfo.jumpTitle)) {
                                intent.putExtra("title", messageInfo.jumpTitle);
                            }
                            // pk and subItemPk are boxed values, so null is checked before
                            // comparing with 0.
                            if (messageInfo.pk != null && messageInfo.pk > 0)
                                intent.putExtra("pk", messageInfo.pk);
                            if (messageInfo.subItemPk != null && messageInfo.subItemPk > 0)
                                intent.putExtra("sub_item_pk", messageInfo.subItemPk);
                            // isqiyi is always sent, unlike the optional extras above.
                            intent.putExtra("isqiyi", messageInfo.isQiyi);
                            startActivity(intent);
                        }


                    } catch (Exception e) {
                        // Any failure while building or starting the Intent, including no activity
                        // matching the action, is logged and the popup stays open.
                        SmartLog.errorLog(TAG, "can not go this action : " + intent.toString(), e);
                    }
                }
            });

            buttonGoto.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View view, MotionEvent motionEvent) {
                    // Same hover-focus rule as the activity's onHover, but it returns false so the
                    // button still handles the event itself.
                    if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER || motionEvent.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                        view.requestFocusFromTouch();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                        if (motionEvent.getButtonState() != MotionEvent.BUTTON_PRIMARY)
                            view.clearFocus();
                    }
                    return false;
                }
            });

        }

        // The last argument makes the popup focusable, so remote keys go to its buttons rather
        // than to the list behind it.
        final PopupWindow popWindow = new PopupWindow(viewMessage, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resumeDate = new Date();
            }
        });
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Stored so onDestroy can dismiss it.
        detailPopup = popWindow;
        popWindow.setTouchable(true);
        buttonReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        buttonReturn.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER || motionEvent.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                    view.requestFocusFromTouch();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    if (motionEvent.getButtonState() != MotionEvent.BUTTON_PRIMARY)
                        view.clearFocus();
                }
                return false;
            }
        });
        // Initial focus goes to the goto button when it is shown, otherwise to the return button.
        if (buttonGoto.getVisibility() == View.VISIBLE) {
            buttonGoto.requestFocus();
        } else {
            buttonReturn.requestFocus();
        }
        final LinearLayout buttons = (LinearLayout) viewMessage.findViewById(R.id.buttons);
        buttons.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || keyEvent.getKeyCode() ==KeyEvent.KEYCODE_DPAD_RIGHT )) {
                    // A D-pad press while focus is on the buttons container itself, or outside it,
                    // moves focus to the return button and consumes the key.
                    if (!buttons.hasFocus()||buttons.isFocused()) {
                        buttonReturn.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        // Marks the message read in storage and in memory before any redraw. The row is redrawn
        // 500 ms later through the handler, so the list shows the read state.
        if (!messageInfo.isReaded) {
            NotificationTable.setIsReaded(messageInfo);
            messageInfo.isReaded = true;
            handler_item_click.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageListAdapter.notifyItemChanged(position);
                }
            }, 500);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A D-pad press while focus is outside the list, or on the list view itself, asks the list
        // to give focus to a child and consumes the key; all other keys take the default path.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() ==KeyEvent.KEYCODE_DPAD_RIGHT )) {
            if (!messageList.hasFocus()||messageList.isFocused()) {
                messageList.requestChildFocus();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);

    }
}
