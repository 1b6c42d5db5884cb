/*
 * Binds an array of SamePlayEntity into same-play cards for a RecyclerView, using a vertical or
 * horizontal card layout chosen once at construction. onCreateViewHolder inflates the layout,
 * SamePlayViewHolder looks up the image and text views, and onBindViewHolder fills them from the
 * entity's public fields and attaches focus, key, hover, click and touch handlers. The click and
 * focus listeners are read when events fire, but the key handler is only attached if its listener
 * was set before binding. When a card gains focus it updates the shared same_play_recyclerview
 * focus position and the same_play_title_count text. onViewRecycled clears images so a reused
 * holder starts blank.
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
import tv.solrora.app.models.SamePlayArrayEntity;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.detailpage.R;
import tv.solrora.detailpage.widget.InfoRecyclerView;
import tv.solrora.player.listener.EpisodeOnFocusListener;
import tv.solrora.player.listener.EpisodeOnKeyListener;
import tv.solrora.searchpage.utils.JasmineUtil;

public class SamePlayAdapter extends RecyclerView.Adapter<SamePlayAdapter.SamePlayViewHolder> {

    private Context mContext;
    /**
     * Backing data; may be null, in which case getItemCount reports 0 and nothing is bound.
     */
    private SamePlayArrayEntity.SamePlayEntity[] samePlayEntities;
    /**
     * Fixed for the adapter's lifetime; picks both the layout and which image field and fallback
     * drawable a card uses.
     */
    private final boolean isVertical;
    /**
     * May stay null; the click handler checks it on every click.
     */
    private DetailInfoOnClickListener onclickListener;
    private EpisodeOnKeyListener onKeyListener;
    private EpisodeOnFocusListener onFocusListener;

    public SamePlayAdapter(Context mContext, SamePlayArrayEntity.SamePlayEntity[] samePlayEntities, boolean isVertical) {
        this.mContext = mContext;
        this.samePlayEntities = samePlayEntities;
        this.isVertical = isVertical;
    }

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
    public SamePlayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SamePlayViewHolder viewHolder;
        if (isVertical) {
            viewHolder = new SamePlayViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_relate_v, parent, false));
        } else {
            viewHolder = new SamePlayViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_relate_h, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SamePlayViewHolder holder, final int position) {
        // Positions past the end of the array bind nothing and leave the holder's old content in
        // place.
        if (position < samePlayEntities.length) {
            final SamePlayArrayEntity.SamePlayEntity samePlayEntity = samePlayEntities[position];
            holder.title.setText(samePlayEntity.title);
            String url;
            int defaultUrlID;
            // Vertical cards use list_url with the vertical preview drawable; horizontal cards use
            // poster_url with the poster preview drawable.
            if (isVertical) {
                url = samePlayEntity.list_url;
                defaultUrlID = R.drawable.template_title_item_vertical_preview;
            } else {
                url = samePlayEntity.poster_url;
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
            // Only null skips the score; an empty or non-numeric string fails to parse, becomes 0
            // and so formats to "0.0", keeping the badge hidden.
            if (samePlayEntity.bean_score != null) {
                float value;
                try {
                    value = Float.parseFloat(samePlayEntity.bean_score);
                } catch (NumberFormatException e) {
                    value = 0f;
                }
                // Rounds to one decimal, e.g. 7.86 gives "7.9". A score that rounds to "0.0"
                // leaves the badge hidden.
                DecimalFormat df = new DecimalFormat("0.0");
                String str = df.format(value);
                if (!str.equals("") && !str.equals(df.format(0))) {
                    holder.markRb.setText(str);
                    holder.markRb.setVisibility(View.VISIBLE);
                }
            }
            String leftTopUrl = null;
            // A corner mark is only looked up when the entity has expense_info with a non-empty
            // cptitle; VipMark returns the image URL from pay_type and cpid.
            if (samePlayEntity.expense_info != null && !TextUtils.isEmpty(samePlayEntity.expense_info
                    .cptitle)) {
                leftTopUrl = VipMark
                        .getInstance().getImage(mContext, samePlayEntity.expense_info
                                .pay_type, samePlayEntity.expense_info.cpid);
            }
            // A null URL hides the mark so a recycled holder does not keep a stale one.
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
                        InfoRecyclerView recyclerView = (InfoRecyclerView) v.getRootView().findViewById(R.id.same_play_recyclerview);
                        recyclerView.setLastFocusPos(position);
                        TextView textView = (TextView) v.getRootView().findViewById(R.id.same_play_title_count);
                        // Shows a one-based index and the total, e.g. position 0 of 5 passes "1"
                        // and "5" into home_item_title_count.
                        textView.setText(String.format(mContext.getString(R.string.home_item_title_count), String.valueOf(position + 1), String.valueOf(samePlayEntities.length)));
                        // A TextView marquee only scrolls while selected; -1 makes it repeat
                        // without limit.
                        text.setSelected(true);
                        text.setMarqueeRepeatLimit(-1);
                        // On focus the card shows its focus text when present, otherwise the
                        // title; losing focus always restores the title.
                        if (!TextUtils.isEmpty(samePlayEntities[position].focus)) {
                            text.setText(samePlayEntities[position].focus);
                        } else {
                            text.setText(samePlayEntities[position].title);
                        }
                        text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        // The zoom is applied to the grandparent of item_layout, not to
                        // item_layout itself.
                        JasmineUtil.scaleOut3((View) v.getParent().getParent());
                    } else {
                        text.setSelected(false);
                        text.setMarqueeRepeatLimit(-1);
                        text.setText(samePlayEntities[position].title);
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
    public void onViewRecycled(SamePlayViewHolder holder) {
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
        return samePlayEntities != null ? samePlayEntities.length : 0;
    }

    /**
     * Looks up each card's child views once, when the holder is created; both layouts must contain
     * these IDs.
     */
    public class SamePlayViewHolder extends RecyclerView.ViewHolder {
        RecyclerImageView postImg;
        RecyclerImageView markLt;
        RecyclerImageView markRt;
        TextView markRb;
        TextView title;

        public SamePlayViewHolder(View itemView) {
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
    public SamePlayArrayEntity.SamePlayEntity getData(int position) {
        return samePlayEntities != null && position > -1 && position < samePlayEntities.length ?
                samePlayEntities[position] : null;
    }
}
