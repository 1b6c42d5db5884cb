/*
 * Binds ItemEntity episodes to RecyclerView cells. Each cell shows a playing icon when its pk
 * equals the current pk, a shortened title, and a corner tag image loaded through Picasso.
 * getItemCount pads the data to whole rows of 5 (isZongyi, wide layout) or 10, and the padding
 * cells are bound invisible. The focus listener records currentFocusedEpisode, which
 * onViewAttachedToWindow uses to give focus back to a cell that scrolls back into view. setPk
 * works only while the adapter is attached, since it redraws just the old and new playing cells
 * through EpisodeViewHolder.updateView.
 */
package tv.solrora.player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.player.R;
import tv.solrora.player.listener.EpisodeOnFocusListener;
import tv.solrora.player.listener.EpisodeOnKeyListener;
import tv.solrora.player.listener.EpisodeOnclickListener;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {
    /**
     * Tag attached to every Picasso corner-image request here, so those loads can be paused or
     * cancelled as a group by this tag.
     */
    public static final String PICASSO_TAG = "related";

    private Context mContext;
    private List<ItemEntity> itemEntities;
    /**
     * Chooses the wide layout, rows of 5 instead of 10, the zongyi_ corner drawables, and titles
     * built from the episode title plus focus.
     */
    private boolean isZongyi;
    private boolean isIqiyi = false;
    /**
     * pk of the episode now playing; the cell whose entity has this pk gets the playing icon.
     */
    private int pk;
    private int currentEpisode;
    private EpisodeOnFocusListener onFocusListener;
    private EpisodeOnKeyListener onKeyListener;
    /**
     * Set only while the adapter is attached; setPk needs it to find the holders it redraws.
     */
    private RecyclerView recyclerView;
    private EpisodeOnclickListener onclickListener;
    /**
     * Adapter position of the focused cell, or -1 when no cell is recorded as focused.
     */
    private int currentFocusedEpisode = -1;
    /**
     * Only onBindViewHolder checks this before showing the paid-episode corner tag.
     */
    private boolean needShowVipTag;

    public EpisodeAdapter(Context context, List<ItemEntity> entities, int pk, boolean isZongyi, boolean isIqiyi, boolean needShowVipTag) {
        mContext = context;
        itemEntities = entities;
        this.pk = pk;
        this.isZongyi = isZongyi;
        this.isIqiyi = isIqiyi;
        this.needShowVipTag = needShowVipTag;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Cleared only when it is the same view, so a detach from some other RecyclerView leaves
        // the current reference in place.
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void setEpisodeOnclickListener(EpisodeOnclickListener episodeOnclickListener) {
        this.onclickListener = episodeOnclickListener;
    }

    public void setOnKeyListener(EpisodeOnKeyListener onkey) {
        this.onKeyListener = onkey;
    }

    public void setOnFocusListener(EpisodeOnFocusListener listener) {
        this.onFocusListener = listener;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EpisodeViewHolder viewHolder;
        if (isZongyi) {
            viewHolder = new EpisodeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.episode_wide_item, parent, false));
        } else {
            viewHolder = new EpisodeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.episode_item, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final EpisodeViewHolder holder, final int position) {
        // Positions at or past the data size are the row padding added by getItemCount. They stay
        // invisible so the last row keeps its shape.
        if (position < itemEntities.size()) {
            holder.itemView.setVisibility(View.VISIBLE);
            final ItemEntity itemEntity = itemEntities.get(position);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The icon span covers only the first of three spaces, so the other two leave a gap
            // before the title. The drawable is squared to episode_recycler_selected_img_size.
            if (pk == itemEntity.getPk()) {
                Drawable drawable = holder.itemView.getResources().getDrawable(R.drawable.playing_icon);
                drawable.setBounds(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.episode_recycler_selected_img_size),
                        mContext.getResources().getDimensionPixelSize(R.dimen.episode_recycler_selected_img_size));
                CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
                SpannableString image = new SpannableString("   ");
                image.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(image);
            }
            String subItemTitle;
            // A wide item with a non-empty episode title shows "episodeTitle focus " and skips the
            // number extraction below.
            if (isZongyi && !TextUtils.isEmpty(itemEntity.getEpisodeTitle())) {
                subItemTitle = itemEntity.getEpisodeTitle() + " " + itemEntity.getFocus() + " ";
            } else {
                subItemTitle = itemEntity.getTitle();
                // Keeps the text from the last 第 through the last 集, e.g. "某剧 第12集" becomes
                // "第12集". Without 集 after that 第, the label is built from position + 1.
                if (subItemTitle.contains("第")) {
                    int ind = subItemTitle.lastIndexOf("第");
                    int endInd = subItemTitle.lastIndexOf("集");
                    if (ind > -1 && endInd > ind) {
                        subItemTitle = subItemTitle.substring(ind, endInd + 1);
                    } else {
                        subItemTitle = "第" + String.valueOf(position + 1) + "集";
                    }
                } else if (itemEntities.size() == 1) {
                    subItemTitle = "第1集";
                }
            }
            builder.append(subItemTitle);
            holder.title.setText(builder);
            // Corner tag priority: isYugao first, then a paid entry when needShowVipTag is set,
            // otherwise the image is cleared so a reused holder cannot keep an earlier tag.
            if (itemEntity.isYugao()) {
                if (isZongyi) {
                    Picasso.with(mContext).load(R.drawable.zongyi_conner_yugao).tag(PICASSO_TAG).into(holder.tag);
                } else {
                    Picasso.with(mContext).load(R.drawable.conner_yugao).tag(PICASSO_TAG).into(holder.tag);
                }
            } else if (itemEntity.isExpense() && needShowVipTag) {
                // isIqiyi picks between the iqiyi and bst VIP drawables, and isZongyi picks the
                // zongyi_ variant of each.
                if (isIqiyi) {
                    if (isZongyi) {
                        Picasso.with(mContext).load(R.drawable.zongyi_conner_iqiyi_vip).tag(PICASSO_TAG).into(holder.tag);
                    } else {
                        Picasso.with(mContext).load(R.drawable.conner_iqiyi_vip).tag(PICASSO_TAG).into(holder.tag);
                    }
                } else {
                    if (isZongyi) {
                        Picasso.with(mContext).load(R.drawable.zongyi_conner_bst_vip).tag(PICASSO_TAG).into(holder.tag);
                    } else {
                        Picasso.with(mContext).load(R.drawable.conner_bst_vip).tag(PICASSO_TAG).into(holder.tag);
                    }
                }
            } else {
                holder.tag.setImageDrawable(null);
            }

            View item = holder.itemView.findViewById(R.id.episode_list_item);
            // Reports the entity's pk and the position captured at bind time.
            if (onclickListener != null) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onclickListener.onItemClick(itemEntity.getPk(), position);
                    }
                });
            }
            // On focus, the cell grows to episode_wide_focus_height, its title goes left-aligned,
            // white and up to two lines, and the tag is hidden. On blur, each of these is reversed
            // with the normal height, centered text and the _f0f0f0 colour.
            item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (pk == itemEntity.getPk()) {
                    }

                    View tag = v.findViewById(R.id.tag);
                    TextView title = (TextView) v.findViewById(R.id.title);
                    if (hasFocus) {
                        // Recorded so onViewAttachedToWindow can restore focus after this cell is
                        // recycled and bound again.
                        currentFocusedEpisode = holder.getAdapterPosition();
                        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                        // Height is changed only when layout params exist, but setLayoutParams is
                        // still called in both cases.
                        if (layoutParams != null) {
                            layoutParams.height = v.getContext().getResources().getDimensionPixelSize(R.dimen.episode_wide_focus_height);
                        }
                        v.setLayoutParams(layoutParams);
                        title.setPadding(v.getContext().getResources().getDimensionPixelSize(R.dimen.player_12),
                                0, v.getContext().getResources().getDimensionPixelSize(R.dimen.player_12), 0);
                        title.setGravity(Gravity.LEFT);
                        tag.setVisibility(View.GONE);
                        title.setSelected(true);
                        title.setMaxLines(2);
                        title.setTextColor(Color.WHITE);
                    } else {
                        // Cleared only if this cell is the one recorded, so a late blur cannot
                        // erase a newer cell's focus.
                        if (currentFocusedEpisode == holder.getAdapterPosition()) {
                            currentFocusedEpisode = -1;
                        }
                        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.height = v.getContext().getResources().getDimensionPixelSize(R.dimen.episode_wide_normal_height);
                        }
                        v.setLayoutParams(layoutParams);
                        title.setPadding(v.getContext().getResources().getDimensionPixelSize(R.dimen.player_8),
                                0, v.getContext().getResources().getDimensionPixelSize(R.dimen.player_8), 0);
                        title.setGravity(Gravity.CENTER);
                        tag.setVisibility(View.VISIBLE);
                        title.setTextColor(mContext.getResources().getColor(R.color._f0f0f0));
                        title.setSelected(false);
                        title.setMaxLines(1);

                    }

                    if (onFocusListener != null) {
                        onFocusListener.onItemFocus(v, hasFocus, position);
                    }
                }
            });
            if (onKeyListener != null) {
                item.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only ACTION_DOWN is forwarded, so each key press is reported once.
                        // Returning false leaves the event to default handling, such as focus
                        // moves.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            onKeyListener.onKeyListener(keyCode, position);
                        }
                        return false;
                    }
                });
            }
            item.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    // Hover takes focus only when the cell is fully visible horizontally, that is,
                    // when its global visible rect is as wide as the view. A cell clipped at the
                    // list edge is not focused.
                    if ((event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE)) {
                        Rect rect = new Rect();
                        v.getGlobalVisibleRect(rect);
                        if (rect.width() == v.getWidth()) {
                            v.requestFocus();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                        // Focus is kept on hover exit while the primary button is held.
                        if (v.hasFocus() && event.getButtonState() != MotionEvent.BUTTON_PRIMARY) {
                            v.clearFocus();
                        }
                    }
                    return false;
                }
            });
        } else {
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onViewRecycled(EpisodeViewHolder holder) {
        if (holder != null) {
            // Clears the tag image so a recycled holder shows no stale corner image until it is
            // bound again.
            holder.tag.setImageDrawable(null);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(EpisodeViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Compares the adapter position, so focus returns to the same episode after it scrolls off
        // screen and back.
        if (currentFocusedEpisode == holder.getAdapterPosition()) {
            View item = holder.itemView.findViewById(R.id.episode_list_item);
            item.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        // Rounds the count up to whole rows once there is more than one row. For example, 23 items
        // with 10 per row give 23 % 10 = 3, so 2 * 10 + 10 = 30 cells. 20 items stay 20, and 7
        // items stay 7 with no padding. With 5 per row, 12 items give 15.
        int lineCount = isZongyi ? 5 : 10;
        if (itemEntities != null) {
            itemCount = itemEntities.size() > lineCount ? (itemEntities.size() % lineCount == 0 ? itemEntities.size() : (
                    (itemEntities.size() / lineCount) * lineCount + lineCount)) : itemEntities.size();
        }
        return itemCount;
    }

    /**
     * Same row size that getItemCount and EpisodeItemDecoration use.
     */
    public int getOnePageCount() {
        return isZongyi ? 5 : 10;
    }

    public int getMargin(Context context) {
        return isZongyi ? context.getResources().getDimensionPixelSize(R.dimen.episode_variety_margin) :
                context.getResources().getDimensionPixelSize(R.dimen.episode_normal_margin);
    }

    public boolean isZongyi() {
        return isZongyi;
    }

    public void setCurrentEpisode(int currentEpisode) {
        this.currentEpisode = currentEpisode;
    }

    /**
     * Real number of entries, without the row padding counted by getItemCount.
     */
    public int getDataCount() {
        return itemEntities != null ? itemEntities.size() : 0;
    }

    public int getCurrentFocusedEpisode() {
        return currentFocusedEpisode;
    }

    public void setCurrentFocusedEpisode(int currentFocusedEpisode) {
        this.currentFocusedEpisode = currentFocusedEpisode;
    }

    /**
     * Returns early if the pk is unchanged, the adapter is detached, or the list is empty. The new
     * pk is stored before any redraw, because updateView compares against this.pk.
     */
    public void setPk(int pk) {
        if (this.pk == pk || recyclerView == null || itemEntities == null || itemEntities.isEmpty()) return;
        int oldPk = this.pk;
        this.pk = pk;
        int oldPos = -1;
        int pos = -1;
        // Finds the positions of the old and new pk and stops once both are found; a pk with no
        // match keeps -1.
        for (int i = 0; i < itemEntities.size(); i++) {
            if (oldPk == itemEntities.get(i).getPk()) {
                oldPos = i;
            }
            if (pk == itemEntities.get(i).getPk()) {
                pos = i;
            }
            if (oldPos != -1 && pos != -1) break;
        }
        // Only holders currently laid out are found; off-screen cells pick up the new pk when they
        // are next bound.
        EpisodeViewHolder oldHolder = (EpisodeViewHolder) recyclerView.findViewHolderForAdapterPosition(oldPos);
        if (oldHolder != null) {
            oldHolder.updateView();
        }
        EpisodeViewHolder newHolder = (EpisodeViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
        if (newHolder != null) {
            newHolder.updateView();
        }
    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        RecyclerImageView tag;
        TextView title;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            tag = (RecyclerImageView) itemView.findViewById(R.id.tag);
        }

        /**
         * Rebuilds the icon, title and corner tag like onBindViewHolder, but leaves the listeners
         * untouched. Here the paid tag depends only on isExpense(). The entity and the fallback
         * number come from getAdapterPosition.
         */
        void updateView() {
            itemView.setVisibility(View.VISIBLE);
            int position = getAdapterPosition();
            final ItemEntity itemEntity = itemEntities.get(position);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (pk == itemEntity.getPk()) {
                Drawable drawable = itemView.getResources().getDrawable(R.drawable.playing_icon);
                drawable.setBounds(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.episode_recycler_selected_img_size),
                        mContext.getResources().getDimensionPixelSize(R.dimen.episode_recycler_selected_img_size));
                CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
                SpannableString image = new SpannableString("   ");
                image.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(image);
            }
            String subItemTitle;
            if (isZongyi && !TextUtils.isEmpty(itemEntity.getEpisodeTitle())) {
                subItemTitle = itemEntity.getEpisodeTitle() + " " + itemEntity.getFocus() + " ";
            } else {
                subItemTitle = itemEntity.getTitle();
                if (subItemTitle.contains("第")) {
                    int ind = subItemTitle.lastIndexOf("第");
                    int endInd = subItemTitle.lastIndexOf("集");
                    if (ind > -1 && endInd > ind) {
                        subItemTitle = subItemTitle.substring(ind, endInd + 1);
                    } else {
                        subItemTitle = "第" + String.valueOf(position + 1) + "集";
                    }
                } else if (itemEntities.size() == 1) {
                    subItemTitle = "第1集";
                }
            }
            builder.append(subItemTitle);
            title.setText(builder);
            if (itemEntity.isYugao()) {
                if (isZongyi) {
                    Picasso.with(mContext).load(R.drawable.zongyi_conner_yugao).tag(PICASSO_TAG).into(tag);
                } else {
                    Picasso.with(mContext).load(R.drawable.conner_yugao).tag(PICASSO_TAG).into(tag);
                }
            } else if (itemEntity.isExpense()) {
                if (isIqiyi) {
                    if (isZongyi) {
                        Picasso.with(mContext).load(R.drawable.zongyi_conner_iqiyi_vip).tag(PICASSO_TAG).into(tag);
                    } else {
                        Picasso.with(mContext).load(R.drawable.conner_iqiyi_vip).tag(PICASSO_TAG).into(tag);
                    }
                } else {
                    if (isZongyi) {
                        Picasso.with(mContext).load(R.drawable.zongyi_conner_bst_vip).tag(PICASSO_TAG).into(tag);
                    } else {
                        Picasso.with(mContext).load(R.drawable.conner_bst_vip).tag(PICASSO_TAG).into(tag);
                    }
                }
            } else {
                tag.setImageDrawable(null);
            }
        }
    }
}
