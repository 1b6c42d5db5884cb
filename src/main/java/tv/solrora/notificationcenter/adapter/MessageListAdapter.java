/*
 * Binds notification records to list rows for a paged list of six rows per page, padding the item
 * count up to a whole number of pages and hiding the padding rows. Each real row shows the icon,
 * title, date, content and the unread and isTop markers, and gets click, focus-colour and
 * hover-to-focus listeners at bind time. setData replaces the list and redraws every row.
 * currentFocusedMessage is set from outside and makes the matching row take focus when its view is
 * attached.
 */
package tv.solrora.notificationcenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.solrora.app.database.NotificationTable;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.notificationcenter.R;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {
    private List<NotificationTable> messageInfoList;
    /**
     * Held only while this adapter is attached; cleared on detach if it is the same view.
     */
    private RecyclerView recyclerView;
    /**
     * Adapter position whose row should take focus when attached; the default -1 matches no valid
     * position.
     */
    private int currentFocusedMessage = -1;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Positions past the end of the data exist only because getItemCount pads to full pages;
        // those rows are bound invisible rather than removed, so the page keeps its layout.
        if (messageInfoList != null && position < messageInfoList.size()) {
            holder.itemView.setVisibility(View.VISIBLE);
            NotificationTable messageInfo = messageInfoList.get(position);
            Picasso.with(holder.itemView.getContext()).load(messageInfo.icon).into(holder.iconType);
            holder.title.setText(messageInfo.title);
            // Both branches set visibility explicitly because recycled holders keep the state of
            // the row they showed before.
            if (!messageInfo.isReaded) {
                holder.iconUnread.setVisibility(View.VISIBLE);
            } else {
                holder.iconUnread.setVisibility(View.GONE);
            }
            // isTop rows get their own title colour, which the focus listener below leaves
            // untouched.
            if (messageInfo.isTop) {
                holder.iconTop.setVisibility(View.VISIBLE);
                holder.title.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.message_top_title__color));
            } else {
                holder.iconTop.setVisibility(View.GONE);
                holder.title.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.message_normal_text__color));
            }

            if (messageInfo.time != null) {
                Date time = messageInfo.time;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(time);
                // Calendar months are zero-based, so 1 is added; month and day are zero-padded to
                // two digits, giving year.MM.dd.
                holder.time.setText(String.format(Locale.getDefault(), "%d.%02d.%02d", calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH)));
            } else {
                // Cleared explicitly so a recycled row does not keep the previous row's date.
                holder.time.setText("");
            }
            holder.message.setText(messageInfo.content);
            holder.type = NotificationTable.Type.getType(messageInfo.type);
            // The listener is only attached if one was registered before this bind; rows bound
            // earlier get it on their next bind. The position is read at click time so it stays
            // current after the data shifts.
            if (messageOnclickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageOnclickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                });
            }
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    TextView title = v.findViewById(R.id.title);
                    TextView message = v.findViewById(R.id.message);
                    if (hasFocus) {
                        // The isTop icon's visibility stands in for the record's isTop flag, so
                        // top titles keep their colour on focus and blur while the message text
                        // always switches.
                        if(holder.iconTop.getVisibility()!= View.VISIBLE) {
                            title.setTextColor(v.getContext().getResources().getColor(R.color.message_focus_text__color));
                        }
                        message.setTextColor(v.getContext().getResources().getColor(R.color.message_focus_text__color));
                    } else {
                        if (holder.iconTop.getVisibility() != View.VISIBLE) {
                            title.setTextColor(v.getContext().getResources().getColor(R.color.message_normal_text__color));
                        }
                        message.setTextColor(v.getContext().getResources().getColor(R.color.message_normal_text__color));
                    }
                }
            });
            holder.itemView.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {

                    // Hovering moves focus to the row, which triggers the focus colours above.
                    if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                        v.requestFocus();
                    } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // Focus is kept if the primary button is still held as the pointer leaves.
                        if (v.hasFocus() && event.getButtonState() != MotionEvent.BUTTON_PRIMARY) {
                            v.clearFocus();
                        }
                    }
                    // Returns false so the hover event is not consumed and normal hover handling
                    // still runs.
                    return false;
                }
            });
        } else {
            holder.itemView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Restores focus to the remembered row once its view is back in the window, for example
        // after scrolling it back into view.
        if (currentFocusedMessage == holder.getAdapterPosition()) {
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        int lineCount = getOnePageCount();
        // Rounds the count up to a multiple of the page size once there is more than one page: 8
        // items gives 8 % 6 = 2, so (8 / 6) * 6 + 6 = 12; 12 items stays 12; 4 items stays 4; a
        // null list gives 0.
        return messageInfoList != null ? messageInfoList.size() > lineCount ? messageInfoList.size() % lineCount == 0 ? messageInfoList.size() : (messageInfoList.size() / lineCount) * lineCount + lineCount : messageInfoList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids move with rows whenever the data shifts.
        return position;
    }

    public void setData(List<NotificationTable> messageInfoList) {
        this.messageInfoList = messageInfoList;
        // Every row is rebound, and the padded item count is recomputed from the new size.
        notifyDataSetChanged();
    }

    /**
     * Returns the list passed to setData itself, so changes to it bypass notifyDataSetChanged.
     */
    public List<NotificationTable> getData() {
        return this.messageInfoList;
    }

    /**
     * 监听事件
     */
    public interface MessageOnclickListener {
        void onItemClick(View view, int position);
    }


    private MessageOnclickListener messageOnclickListener;

    public void setItemClickListener(MessageOnclickListener messageOnclickListener) {
        this.messageOnclickListener = messageOnclickListener;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerImageView iconType;
        private TextView title;
        private RecyclerImageView iconUnread;
        private RecyclerImageView iconTop;
        private TextView time;
        private TextView message;
        /**
         * Set during binding from the record's type code; nothing in this adapter reads it.
         */
        private NotificationTable.Type type;

        ViewHolder(View itemView) {
            super(itemView);
            iconType = itemView.findViewById(R.id.icon_type);
            title = itemView.findViewById(R.id.title);
            iconUnread = itemView.findViewById(R.id.icon_unread);
            iconTop = itemView.findViewById(R.id.icon_top);
            time = itemView.findViewById(R.id.time);
            message = itemView.findViewById(R.id.message);
        }

    }

    public int getDataCount() {
        // Unlike getItemCount this is the real record count, without page padding.
        return messageInfoList != null ? messageInfoList.size() : 0;
    }

    public int getCurrentFocusedMessage() {
        return currentFocusedMessage;
    }

    public void setCurrentFocusedMessage(int currentFocusedMessage) {
        this.currentFocusedMessage = currentFocusedMessage;
    }

    /**
     * Rows per page; used by getItemCount for padding and by the recycler view for page-edge
     * checks.
     */
    public int getOnePageCount() {
        return 6;
    }
}
