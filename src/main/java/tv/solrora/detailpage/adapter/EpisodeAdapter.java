/*
 * Binds an array of episode entities to a RecyclerView of episode cells. The item count is padded
 * up to whole rows of 10, or 4 when the wide layout is used, and the padding cells are hidden.
 * Each real cell shows a shortened title, colours the current episode, shows a trailer or VIP
 * corner icon, and forwards clicks and key presses to listeners. currentFocusedEpisode records the
 * focused adapter position so that a recycled view re-attached at that position asks for focus
 * again. Listeners are attached during binding only if they are non-null then, so set them before
 * the list binds.
 */
package tv.solrora.detailpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.detailpage.R;
import tv.solrora.detailpage.widget.EpisodeRecyclerView;
import tv.solrora.player.listener.EpisodeOnFocusListener;
import tv.solrora.player.listener.EpisodeOnKeyListener;
import tv.solrora.player.listener.EpisodeOnclickListener;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {
    private Context mContext;
    /**
     * When false, paid episodes get no VIP corner icon.
     */
    private boolean needShowVipTag;
    /**
     * Position drawn in the selected colour; it starts at 0, so the first cell is highlighted
     * until setCurrentEpisode is called.
     */
    private int currentEpisode;
    private EpisodeOnclickListener onclickListener;
    private EpisodeOnKeyListener onKeyListener;
    private ItemEntity[] itemEntities;
    private boolean isZongyi;
    private boolean isIqiyi = false;
    private EpisodeOnFocusListener onFocusListener;
    private int currentFocusedEpisode = -1; /* 解决在RecyclerView复用之后，focus不正确的问题 */

    /**
     * itemEntities may be null, in which case getItemCount reports 0; isZongyi picks both the wide
     * layout and the 4-per-row padding.
     */
    public EpisodeAdapter(Context context, boolean isZongyi, ItemEntity[] itemEntities, boolean isIqiyi, boolean needShowVipTag) {
        mContext = context;
        this.isZongyi = isZongyi;
        this.isIqiyi = isIqiyi;
        this.itemEntities = itemEntities;
        this.needShowVipTag = needShowVipTag;
    }

    public void setEpisodeOnclickListener(EpisodeOnclickListener episodeOnclickListener) {
        onclickListener = episodeOnclickListener;
    }

    public void setOnKeyListener(EpisodeOnKeyListener onkey) {
        onKeyListener = onkey;
    }

    public void setOnFocusListener(EpisodeOnFocusListener listener) {
        onFocusListener = listener;
    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerImageView tag;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            tag = (RecyclerImageView) itemView.findViewById(R.id.tag);
        }
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        EpisodeViewHolder viewHolder;
        if(isZongyi){
            viewHolder = new EpisodeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.detail_episode_wide_item, parent, false));
        } else {
            viewHolder = new EpisodeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.detail_episode_item, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final EpisodeViewHolder holder, final int position) {
        // Positions at or past the data length are padding cells added by getItemCount. Visibility
        // is set back to VISIBLE here because a recycled holder may have been hidden as padding.
        if (position < itemEntities.length) {
            holder.itemView.setVisibility(View.VISIBLE);
            final ItemEntity itemEntity = itemEntities[position];
            String subItemTitle;
            // In wide mode, an entry with an episode title is shown as "episodeTitle focus";
            // otherwise the plain title is shortened below.
            if(isZongyi && !TextUtils.isEmpty(itemEntity.getEpisodeTitle())){
                subItemTitle = itemEntity.getEpisodeTitle() + " " + itemEntity.getFocus();
            } else {
                subItemTitle = itemEntity.getTitle();
                // Keeps the text from the last '第' through the last '集', e.g. "Show 第12集 HD" is
                // shown as "第12集". If there is no '集' after that '第', the label is built from
                // the 1-based position.
                if (subItemTitle.contains("第")) {
                    int ind = subItemTitle.lastIndexOf("第");
                    int endInd = subItemTitle.lastIndexOf("集");
                    if (ind > -1 && endInd > ind) {
                        subItemTitle = subItemTitle.substring(ind, endInd + 1);
                    } else {
                        subItemTitle = "第" + String.valueOf(position+1) +"集";
                    }
                } else if(itemEntities.length==1) {
                    subItemTitle = "第1集";
                }
            }
            holder.title.setText(subItemTitle);
            // The same colour rule is applied again on focus loss, so the two places must stay in
            // step.
            if (currentEpisode == position) {
                holder.title.setTextColor(mContext.getResources().getColor(R.color.episode_title_selected));
            } else {
                holder.title.setTextColor(Color.WHITE);
            }
            // Icon priority: the trailer icon wins, then the VIP icon (paid and needShowVipTag),
            // choosing between two drawables by isIqiyi. Otherwise the icon is cleared, so a
            // reused holder does not keep the last cell's icon.
            if (itemEntity.isYugao()) {
                Picasso.with(mContext).load(R.drawable.film_detail_yg_icon).tag("related").into(holder.tag);
            } else if (itemEntity.isExpense() && needShowVipTag) {
                if (isIqiyi) {
                    Picasso.with(mContext).load(R.drawable.film_detail_qygvip_conner_icon).tag("related").into(holder.tag);
                } else {
                    Picasso.with(mContext).load(R.drawable.film_detail_gyvip_conner_icon).tag("related").into(holder.tag);
                }
            } else {
				holder.tag.setImageDrawable(null);
            }
            // Passes the entity's pk and the bound position, both captured at bind time.
            if (onclickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onclickListener.onItemClick(itemEntity.getPk(), position);
                    }
                });
            }

            // On gain this records the adapter position, reports the bound position to the parent
            // EpisodeRecyclerView, hides the icon and turns on a white marquee. On loss it
            // restores the icon, the colour and END ellipsis. The parent cast assumes this adapter
            // is only used inside an EpisodeRecyclerView.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    View tag = v.findViewById(R.id.tag);
                    TextView title = (TextView) v.findViewById(R.id.title);
                    if (hasFocus) {
                        currentFocusedEpisode = holder.getAdapterPosition();
                        ((EpisodeRecyclerView) v.getParent()).setLastFocusPos(position);
                        tag.setVisibility(View.GONE);
                        title.setTextColor(Color.WHITE);
                        // Selection must be on for the MARQUEE ellipsize set next to scroll.
                        title.setSelected(true);
                        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    } else {
                        // Clears the record only if it still points at this holder, so a record
                        // already taken over by another position is not erased.
                        if(currentFocusedEpisode == holder.getAdapterPosition()) currentFocusedEpisode = -1;
                        tag.setVisibility(View.VISIBLE);
                        title.setSelected(false);
                        if (currentEpisode == position) {
                            title.setTextColor(mContext.getResources().getColor(R.color.episode_title_selected));
                        } else {
                            title.setTextColor(Color.WHITE);
                        }
                        title.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            });
            // The action is compared with MotionEvent.ACTION_DOWN, which has the same value 0 as
            // KeyEvent.ACTION_DOWN, so the listener hears each key once on press. Returning false
            // leaves default focus navigation running.
            if (onKeyListener != null) {
                holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                            onKeyListener.onKeyListener(keyCode, position);
                        }
                        return false;
                    }
                });
            }
            holder.itemView.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER||event.getAction()== MotionEvent.ACTION_HOVER_MOVE) {

                        // Hover takes focus only when the cell's on-screen width equals its full
                        // width, so a cell clipped at the list edge is not focused by the pointer.
                        Rect rect = new Rect();
                        v.getGlobalVisibleRect(rect);
                        if (rect.width()==v.getWidth()) {
                            v.requestFocus();
                        }
                    }  else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // On exit focus is dropped unless the primary button is held. Returning
                        // false keeps the hover event going to the view's default handling.
                        if(v.hasFocus() && event.getButtonState() != MotionEvent.BUTTON_PRIMARY) {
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

    /**
     * Clears the corner icon when a holder goes back to the pool, so it is blank before its next
     * bind.
     */
    @Override
    public void onViewRecycled(EpisodeViewHolder holder) {
        if(holder != null) {
            holder.tag.setImageDrawable(null);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(EpisodeViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Restores focus to a cell that was focused before it scrolled out and its view was
        // reused.
        if(currentFocusedEpisode == holder.getAdapterPosition()) holder.itemView.requestFocus();
    }

    @Override
    public int getItemCount() {
        // Example with 10 per row: 23 entries gives 23/10*10+10 = 30, 20 gives 20, and 7 gives 7
        // because a count up to one row is not padded. In wide mode 9 gives 12. Null data gives 0.
        int lineCount = 10;
        if (isZongyi) {
            lineCount = 4;
        }
        return itemEntities != null ? (itemEntities.length > lineCount ? (((itemEntities.length % lineCount == 0) ? itemEntities.length : (itemEntities.length / lineCount * lineCount + lineCount))) : (itemEntities.length)) : 0;
    }

    public boolean isZongyi() {
        return isZongyi;
    }

    /**
     * Only stores the value; the highlight changes once cells are rebound.
     */
    public void setCurrentEpisode(int currentEpisode) {
        this.currentEpisode = currentEpisode;
    }

    /**
     * Real number of entries, unlike getItemCount, which includes padding cells.
     */
    public int getDataCount() {
        return itemEntities != null ? itemEntities.length : 0;
    }

    public int getCurrentFocusedEpisode() {
        return currentFocusedEpisode;
    }

    /**
     * Setting -1 stops onViewAttachedToWindow from refocusing any cell.
     */
    public void setCurrentFocusedEpisode(int currentFocusedEpisode) {
        this.currentFocusedEpisode = currentFocusedEpisode;
    }
}
