/*
 * Binds an array of people entries to round poster cards in a RecyclerView, each showing a name
 * and a Picasso-loaded image. Every bind rebuilds the card's focus, key, hover, click and touch
 * handlers around the bound position. Hover and touch are turned into focus and clicks, and focus
 * highlights the name and scales the card. Each event is also passed to the optional listeners the
 * host sets. The focused position is written to the star_recyclerview list and the
 * star_title_count label, both looked up from the root view.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.detailpage.R;
import tv.solrora.detailpage.widget.CircleImageView;
import tv.solrora.detailpage.widget.InfoRecyclerView;
import tv.solrora.player.listener.EpisodeOnFocusListener;
import tv.solrora.player.listener.EpisodeOnKeyListener;
import tv.solrora.searchpage.utils.JasmineUtil;

public class StarAdapter extends RecyclerView.Adapter<StarAdapter.StarViewHolder> {

    private Context mContext;
    /**
     * Backing array, held as passed in; a null array yields zero items, and every position handed
     * to the handlers is an index into it.
     */
    private ItemEntity.PeopleObject[] starEntities;
    /**
     * All three callbacks are optional and null until set. The focus and click handlers read these
     * fields when an event fires, but the key handler is attached only to cards bound while
     * onKeyListener is non-null, so it must be set before the list is filled.
     */
    private DetailInfoOnClickListener onclickListener;
    private EpisodeOnKeyListener onKeyListener;
    private EpisodeOnFocusListener onFocusListener;

    public StarAdapter(Context context, ItemEntity.PeopleObject[] people) {
        this.mContext = context;
        this.starEntities = people;
    }

    public void setOnDetailInfoOnclickListener(DetailInfoOnClickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    public void setOnKeyListener(EpisodeOnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    public void setOnFocusListener(EpisodeOnFocusListener onFocusListener) {
        this.onFocusListener = onFocusListener;
    }

    @Override
    public StarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StarViewHolder holder = new StarViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_star, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(StarViewHolder holder, final int position) {
        // Guards against a position past the end of the array; the card is then left as it was
        // previously bound.
        if (position >= starEntities.length)
            return;
        final ItemEntity.PeopleObject starEntity = starEntities[position];
        holder.title.setText(starEntity.title);
        // A null or empty URL skips the network and shows the vertical preview drawable directly;
        // a failed load falls back to the same drawable. The "related" tag groups these requests
        // in Picasso.
        if (starEntity.poster_url != null && !"".equals(starEntity.poster_url)) {
            Picasso.with(mContext).load(starEntity.poster_url).tag("related")
                    .placeholder(R.drawable.template_title_item_vertical_preview)
                    .error(R.drawable.template_title_item_vertical_preview).into(holder.postImg);
        } else {
            Picasso.with(mContext).load(R.drawable.template_title_item_vertical_preview).tag("related").into(holder.postImg);
        }

        holder.itemView.findViewById(R.id.item_layout).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The name label is a sibling of item_layout, so it is found through the
                // LinearLayout parent rather than inside the focused view.
                LinearLayout parentView = (LinearLayout) v.getParent();
                TextView title = (TextView) parentView.findViewById(R.id.title);
                if (hasFocus) {
                    // 记录当前焦点条目
                    InfoRecyclerView infoRecyclerView = (InfoRecyclerView) v.getRootView().findViewById(R.id.star_recyclerview);
                    infoRecyclerView.setLastFocusPos(position);
                    title.setTextColor(mContext.getResources().getColor(R.color._ff9c3c));
                    title.setSelected(true);
                    // A repeat limit of -1 scrolls the marquee without end, and the marquee only
                    // runs while the label is selected.
                    title.setMarqueeRepeatLimit(-1);
                    title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    // 显示条目计数
                    TextView titleCount = (TextView) v.getRootView().findViewById(R.id.star_title_count);
                    // The count is one-based: focusing index 2 of a 10-item array passes "3" and
                    // "10" to the format string.
                    String count = String.format(mContext.getString(R.string.home_item_title_count),
                            String.valueOf(position + 1),
                            String.valueOf(starEntities.length));
                    titleCount.setText(count);
                    // The view that grows is item_layout's grandparent; losing focus shrinks the
                    // same view back with scaleIn3.
                    JasmineUtil.scaleOut3((View) v.getParent().getParent());
                } else {
                    title.setTextColor(Color.WHITE);
                    title.setSelected(false);
                    title.setMarqueeRepeatLimit(-1);
                    title.setEllipsize(TextUtils.TruncateAt.END);
                    JasmineUtil.scaleIn3((View) v.getParent().getParent());
                }

                // The external listener is told after the local highlight is applied, both when
                // focus is gained and when it is lost.
                if (onFocusListener != null) {
                    onFocusListener.onItemFocus(v, hasFocus, position);
                }
            }
        });
        if (onKeyListener != null) {
            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        onKeyListener.onKeyListener(keyCode, position);
                    }
                    // Returning false lets the key event continue to default handling, such as
                    // focus movement, after the listener has been told.
                    return false;
                }
            });
        }
        holder.itemView.findViewById(R.id.item_layout).setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                    Rect rect = new Rect();
                    v.getGlobalVisibleRect(rect);
                    // Focus is taken only when the card is fully visible horizontally; a card
                    // clipped at the list edge has a narrower visible rectangle, so hovering it
                    // does nothing.
                    if (rect.width() == v.getWidth()) {
                        v.requestFocus();
                        v.requestFocusFromTouch();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Focus is kept while the primary button is held, so leaving the card in the
                    // middle of a press does not drop it.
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
                    // The click reports the view three levels above item_layout, together with the
                    // bound position.
                    onclickListener.onItemClick((View) v.getParent().getParent().getParent(), position);
                }
            }
        });
        holder.itemView.findViewById(R.id.item_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch release is turned into a click, so touch input reaches the same
                    // onClick handler; other touch actions are not consumed.
                    return v.performClick();
                }
                return false;
            }
        });

    }

    @Override
    public void onViewRecycled(StarViewHolder holder) {
        if (holder != null) {
            // Clearing the image keeps a reused card from showing the previous person's poster
            // until the next load finishes.
            holder.postImg.setImageDrawable(null);
        }

        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return starEntities != null ? starEntities.length : 0;
    }

    public ItemEntity.PeopleObject getData(int position) {
        // Returns null for a null array or for an index outside 0 to length - 1.
        if (starEntities != null && position > -1 && position < starEntities.length) {
            return starEntities[position];
        }
        return null;
    }


    /**
     * Caches the poster and name views, found once per inflated item_star layout.
     */
    public class StarViewHolder extends RecyclerView.ViewHolder {
        CircleImageView postImg;
        TextView title;

        public StarViewHolder(View itemView) {
            super(itemView);
            postImg = (CircleImageView) itemView.findViewById(R.id.image_view);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

}
