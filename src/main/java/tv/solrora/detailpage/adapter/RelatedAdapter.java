/*
 * Binds an array of ItemEntity into related-title cards for a RecyclerView, using a vertical or
 * horizontal card layout chosen once at construction. onCreateViewHolder inflates the layout,
 * RelatedViewHolder looks up the image and text views, and onBindViewHolder fills them and
 * attaches focus, key, hover, click and touch handlers to each card. The click and focus listeners
 * are read when events fire, but the key handler is only attached if its listener was set before
 * binding. When a card gains focus it updates the shared relate_recyclerview focus position and
 * the relate_title_count text. onViewRecycled clears images so a reused holder starts blank.
 */
package tv.solrora.detailpage.adapter;

import android.content.Context;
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

import java.text.DecimalFormat;

import tv.solrora.app.core.VipMark;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.detailpage.R;
import tv.solrora.detailpage.widget.InfoRecyclerView;
import tv.solrora.player.listener.EpisodeOnFocusListener;
import tv.solrora.player.listener.EpisodeOnKeyListener;
import tv.solrora.searchpage.utils.JasmineUtil;

public class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.RelatedViewHolder> {

    /**
     * Used for inflating layouts, loading images through Picasso and reading the count format
     * string.
     */
    private Context mContext;
    /**
     * Backing data; may be null, in which case getItemCount reports 0 and nothing is bound.
     */
    private ItemEntity[] itemEntities;
    /**
     * Fixed for the adapter's lifetime; picks both the layout and which image URL and fallback
     * drawable a card uses.
     */
    private final boolean isVertical;
    /**
     * May stay null; the click handler checks it on every click.
     */
    private DetailInfoOnClickListener onclickListener;
    private EpisodeOnKeyListener onKeyListener;
    private EpisodeOnFocusListener onFocusListener;

    public RelatedAdapter(Context mContext, ItemEntity[] itemEntities, boolean isVertical) {
        this.mContext = mContext;
        this.itemEntities = itemEntities;
        this.isVertical = isVertical;
    }

    /**
     * Can be set after binding, because the click handler reads the field at click time.
     */
    public void setOnDetailInfoOnclickListener(DetailInfoOnClickListener detailInfoOnClickListener) {
        onclickListener = detailInfoOnClickListener;
    }

    /**
     * Must be set before binding: onBindViewHolder only attaches a key handler to cards when this
     * field is non-null.
     */
    public void setOnKeyListener(EpisodeOnKeyListener onkey) {
        this.onKeyListener = onkey;
    }

    public void setOnFocusListener(EpisodeOnFocusListener listener) {
        this.onFocusListener = listener;
    }

    @Override
    public RelatedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelatedViewHolder viewHolder;
        if (isVertical) {
            viewHolder = new RelatedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_relate_v, parent, false));
        } else {
            viewHolder = new RelatedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_relate_h, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RelatedViewHolder holder, final int position) {
        // Positions past the end of the array bind nothing and leave the holder's old content in
        // place.
        if (position < itemEntities.length) {
            final ItemEntity itemEntity = itemEntities[position];
            holder.title.setText(itemEntity.getTitle());
            String url;
            int defaultUrlID;
            // Vertical cards use the list image with the vertical preview drawable; horizontal
            // cards use the poster image with the poster preview drawable.
            if (isVertical) {
                url = itemEntity.getList_url();
                defaultUrlID = R.drawable.template_title_item_vertical_preview;
            } else {
                url = itemEntity.getPosterUrl();
                defaultUrlID = R.drawable.video_post_preview;
            }
            if (!TextUtils.isEmpty(url)) {
                // The "related" tag groups these requests so Picasso can pause or cancel them
                // together. The same drawable serves as placeholder and error image, so a failed
                // load looks like the fallback.
                Picasso.with(mContext).load(url)
                        .tag("related")
                        .placeholder(defaultUrlID)
                        .error(defaultUrlID)
                        .into(holder.postImg);
            } else {
                // With no URL, the fallback drawable is loaded through Picasso as well.
                Picasso.with(mContext).load(defaultUrlID).into(holder.postImg);
            }
            // Hidden first because the holder may be recycled from a card that showed a score.
            holder.markRb.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(itemEntity.getBeanScore())) {
                float value = Float.parseFloat(itemEntity.getBeanScore());
                // Rounds to one decimal, e.g. 7.86 gives "7.9". A score that rounds to "0.0", such
                // as 0.04, leaves the badge hidden.
                DecimalFormat df = new DecimalFormat("0.0");
                String str = df.format(value);
                if (!str.equals("") && !str.equals(df.format(0))) {
                    holder.markRb.setText(str);
                    holder.markRb.setVisibility(View.VISIBLE);
                }
            }
            String leftTopUrl = null;
            // A corner mark is only looked up when the entity has expense info with a non-empty
            // cptitle; VipMark returns the image URL from pay type and cpid.
            if (itemEntity.getExpense() != null && !TextUtils.isEmpty(itemEntity.getExpense().cptitle)) {
                leftTopUrl = VipMark.getInstance().getImage(mContext, itemEntity.getExpense().getPay_type(), itemEntity.getExpense().getCpid());
            }
            // A null URL, whether none was looked up or VipMark returned none, hides the mark so a
            // recycled holder does not keep a stale one.
            if (leftTopUrl != null) {
                holder.markLt.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(leftTopUrl).tag("related").into(holder.markLt);
            } else {
                holder.markLt.setVisibility(View.GONE);
            }
            // The listener captures the bind-time position, so the count text, title swap and
            // callbacks use that index.
            holder.itemView.findViewById(R.id.item_layout).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    TextView text = (TextView) v.findViewById(R.id.title);
                    if (hasFocus) {
                        // The recycler view and count label are found from the root view by ID, so
                        // the focused card's layout must share a window with them.
                        InfoRecyclerView recyclerView = (InfoRecyclerView) v.getRootView().findViewById(R.id.relate_recyclerview);
                        recyclerView.setLastFocusPos(position);
                        TextView textView = (TextView) v.getRootView().findViewById(R.id.relate_title_count);
                        // Shows a one-based index and the total, e.g. position 2 of 12 passes "3"
                        // and "12" into home_item_title_count.
                        textView.setText(String.format(mContext.getString(R.string.home_item_title_count), String.valueOf(position + 1), String.valueOf(itemEntities.length)));
                        // A TextView marquee only scrolls while selected; -1 makes it repeat
                        // without limit.
                        text.setSelected(true);
                        text.setMarqueeRepeatLimit(-1);
                        // On focus the card shows its focus text when present, otherwise the
                        // title; losing focus always restores the title.
                        if (!TextUtils.isEmpty(itemEntities[position].getFocus())) {
                            text.setText(itemEntities[position].getFocus());
                        } else {
                            text.setText(itemEntities[position].getTitle());
                        }
                        text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        // The zoom is applied to the grandparent of item_layout, not to
                        // item_layout itself.
                        JasmineUtil.scaleOut3((View) v.getParent().getParent());
                    } else {
                        text.setSelected(false);
                        text.setMarqueeRepeatLimit(-1);
                        text.setText(itemEntities[position].getTitle());
                        text.setEllipsize(TextUtils.TruncateAt.END);
                        JasmineUtil.scaleIn3((View) v.getParent().getParent());
                    }

                    if (onFocusListener != null) {
                        onFocusListener.onItemFocus(v, hasFocus, position);
                    }
                }
            });

            if (onKeyListener != null) {
                // Forwards only key-down events with the card position, and returns false so
                // normal key handling such as focus moves still runs.
                holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            onKeyListener.onKeyListener(keyCode, position);
                        }
                        return false;
                    }
                });
            }
            holder.itemView.findViewById(R.id.item_layout).setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    // Hovering takes focus only when the card's visible width equals its full
                    // width, so a card clipped at the edge of the list does not grab focus.
                    if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                        Rect rect = new Rect();
                        v.getGlobalVisibleRect(rect);
                        if (rect.width() == v.getWidth()) {
                            v.requestFocus();
                            v.requestFocusFromTouch();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // Focus is kept on exit while the primary button is held.
                        if (v.hasFocus() && event.getButtonState() != MotionEvent.BUTTON_PRIMARY) {
                            v.clearFocus();
                        }
                    }
                    return false;
                }
            });
            holder.itemView.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onclickListener != null) {
                        // Reports the great-grandparent of item_layout, not the clicked view, with
                        // the bind-time position.
                        onclickListener.onItemClick((View) v.getParent().getParent().getParent(), position);
                    }
                }
            });
            holder.itemView.findViewById(R.id.item_layout).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On release, performs the click so the click listener runs, and returns its
                    // result; other touch events return false so pressed states and scrolling
                    // still work.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        return v.performClick();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onViewRecycled(RelatedViewHolder holder) {
        if (holder != null) {
            // Drops images from the previous item so a reused holder shows nothing stale while new
            // loads are pending.
            holder.postImg.setImageDrawable(null);
            holder.markLt.setImageDrawable(null);
            // markRt is cleared here although binding never loads into it.
            holder.markRt.setImageDrawable(null);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty.
        return itemEntities != null ? itemEntities.length : 0;
    }

    /**
     * Looks up each card's child views once, when the holder is created; both layouts must contain
     * these IDs.
     */
    public class RelatedViewHolder extends RecyclerView.ViewHolder {
        RecyclerImageView postImg;
        RecyclerImageView markLt;
        RecyclerImageView markRt;
        TextView markRb;
        TextView title;

        public RelatedViewHolder(View itemView) {
            super(itemView);

            postImg = (RecyclerImageView) itemView.findViewById(R.id.image_view);
            markLt = (RecyclerImageView) itemView.findViewById(R.id.banner_mark_lt);
            markRt = (RecyclerImageView) itemView.findViewById(R.id.banner_mark_rt);
            markRb = (TextView) itemView.findViewById(R.id.banner_mark_br);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * Returns null for a null array or any position outside 0 to length minus 1, e.g. -1 or
     * length.
     */
    public ItemEntity getData(int position) {
        return itemEntities != null && position > -1 && position < itemEntities.length ?
                itemEntities[position] : null;
    }
}
