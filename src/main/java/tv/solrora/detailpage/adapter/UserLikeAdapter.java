/*
 * Binds an array of recommended titles to poster cards in a RecyclerView, using one of two layouts
 * chosen once by isVertical. Each bind fills the title, the poster, an optional rating badge and
 * an optional paid-content mark, then attaches focus, key, hover, click and touch handlers built
 * around the bound position. Focus swaps the title for the entry's focus text and scales the card.
 * It also writes the position to the user_like_recyclerview list and the user_like_title_count
 * label. Every event is forwarded to optional listeners set by the host.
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
import tv.solrora.app.models.UserLikeEntity;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.detailpage.R;
import tv.solrora.detailpage.widget.InfoRecyclerView;
import tv.solrora.player.listener.EpisodeOnFocusListener;
import tv.solrora.player.listener.EpisodeOnKeyListener;
import tv.solrora.searchpage.utils.JasmineUtil;

public class UserLikeAdapter extends RecyclerView.Adapter<UserLikeAdapter.UserLikeViewHolder> {

    private Context mContext;
    private UserLikeEntity[] userLikeEntities;
    /**
     * Fixed at construction, this flag picks the item layout, the image field (list_url or
     * poster_url) and the placeholder drawable, so one adapter never mixes the two card shapes.
     */
    private final boolean isVertical;
    /**
     * The callbacks are optional and null until set. The key handler is attached only to cards
     * bound while onKeyListener is non-null, so it must be set before binding starts.
     */
    private DetailInfoOnClickListener onclickListener;
    private EpisodeOnKeyListener onKeyListener;
    private EpisodeOnFocusListener onFocusListener;

    public UserLikeAdapter(Context context, UserLikeEntity[] userLikeEntities, boolean isVertical) {
        this.mContext = context;
        this.userLikeEntities = userLikeEntities;
        this.isVertical = isVertical;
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
    public UserLikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UserLikeViewHolder holder;
        if (isVertical) {
            holder = new UserLikeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_relate_v, parent, false));
        } else {
            holder = new UserLikeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_relate_h, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(UserLikeViewHolder holder, final int position) {
        // Guards against a position past the end of the array; the card is then left as it was
        // previously bound.
        if (position >= userLikeEntities.length)
            return;
        final UserLikeEntity userLikeEntity = userLikeEntities[position];
        holder.title.setText(userLikeEntity.title);
        String url;
        int defaultUrlID;
        if (isVertical) {
            url = userLikeEntity.list_url;
            defaultUrlID = R.drawable.template_title_item_vertical_preview;
        } else {
            url = userLikeEntity.poster_url;
            defaultUrlID = R.drawable.video_post_preview;
        }
        // A null or empty URL loads the placeholder directly, without the "related" tag; otherwise
        // the placeholder also covers loading and errors.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(mContext).load(url).tag("related")
                    .placeholder(defaultUrlID)
                    .error(defaultUrlID).into(holder.postImg);
        } else {
            Picasso.with(mContext).load(defaultUrlID).into(holder.postImg);
        }
        // The badge is hidden first so a reused card never keeps an earlier entry's score; it only
        // reappears below when a non-zero rating is found.
        holder.markRb.setVisibility(View.GONE);
        if (userLikeEntity.bean_score != null) {
            // Scores are rounded to one decimal, so "7.86" shows as "7.9". Only a result other
            // than a formatted zero sets the text and makes the badge visible.
            float resFloat;
            try {
                resFloat = Float.parseFloat(userLikeEntity.bean_score);
            } catch (NumberFormatException e) {
                // An unparseable score is treated as zero, which leaves the badge hidden.
                resFloat = 0f;
            }
            DecimalFormat df = new DecimalFormat("0.0");
            String rating = df.format(resFloat);
            // Comparing with df.format(0) instead of a literal keeps the check valid whatever
            // decimal separator the default locale produces.
            if (!rating.equals("") && !rating.equals(df.format(0))) {
                holder.markRb.setText(rating);
                holder.markRb.setVisibility(View.VISIBLE);
            }
        }
        String markTlUrl = null;
        // The mark is looked up only when expense_info exists and has a non-empty cptitle. VipMark
        // picks the image from pay_type and cpid, and a null result hides the mark.
        if (userLikeEntity.expense_info != null && !TextUtils.isEmpty(userLikeEntity.expense_info.cptitle)) {
            markTlUrl = VipMark.getInstance().getImage(mContext, userLikeEntity.expense_info.pay_type, userLikeEntity.expense_info.cpid);
        }
        if (markTlUrl != null) {
            holder.markLt.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(markTlUrl).tag("related").into(holder.markLt);
        } else {
            holder.markLt.setVisibility(View.GONE);
        }

        holder.itemView.findViewById(R.id.item_layout).setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Here the title is looked up inside item_layout itself, so the title must be a
                // descendant of the focused view in both layouts.
                TextView title = (TextView) v.findViewById(R.id.title);
                if (hasFocus) {
                    // 记录当前焦点条目
                    InfoRecyclerView infoRecyclerView = (InfoRecyclerView) v.getRootView().findViewById(R.id.user_like_recyclerview);
                    infoRecyclerView.setLastFocusPos(position);
                    // 显示条目计数
                    TextView titleCount = (TextView) v.getRootView().findViewById(R.id.user_like_title_count);
                    // The count is one-based: focusing index 0 of a 5-item array passes "1" and
                    // "5" to the format string.
                    String count = String.format(mContext.getString(R.string.home_item_title_count),
                            String.valueOf(position + 1),
                            String.valueOf(userLikeEntities.length));
                    titleCount.setText(count);
                    title.setSelected(true);
                    // While focused, the card shows the entry's focus text when it has one and
                    // otherwise its title; losing focus always restores the title. An entry with
                    // an empty focus therefore shows its title in both states.
                    if (!TextUtils.isEmpty(userLikeEntities[position].focus)){
                        title.setText(userLikeEntities[position].focus);
                    }else {
                        title.setText(userLikeEntities[position].title);
                    }
                    title.setMarqueeRepeatLimit(-1);
                    title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    // The view that grows is item_layout's grandparent; losing focus shrinks the
                    // same view back with scaleIn3.
                    JasmineUtil.scaleOut3((View) v.getParent().getParent());
                } else {
                    title.setSelected(false);
                    title.setText(userLikeEntities[position].title);
                    title.setMarqueeRepeatLimit(-1);
                    title.setEllipsize(TextUtils.TruncateAt.END);
                    JasmineUtil.scaleIn3((View) v.getParent().getParent());
                }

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
    public void onViewRecycled(UserLikeViewHolder holder) {
        if (holder != null) {
            // Clears the poster and both corner mark images so a reused card starts blank until
            // its new images load.
            holder.postImg.setImageDrawable(null);
            holder.markLt.setImageDrawable(null);
            holder.markRt.setImageDrawable(null);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return userLikeEntities != null ? userLikeEntities.length : 0;
    }

    public UserLikeEntity getData(int position) {
        // Returns null for a null array or for an index outside 0 to length - 1.
        if (userLikeEntities != null && position > -1 && position < userLikeEntities.length) {
            return userLikeEntities[position];
        }
        return null;
    }


    /**
     * Caches the poster, the two top corner mark images, the bottom-right score label and the
     * title for one inflated card, whichever layout was used.
     */
    public class UserLikeViewHolder extends RecyclerView.ViewHolder {
        RecyclerImageView postImg;
        RecyclerImageView markLt;
        RecyclerImageView markRt;
        TextView markRb;
        TextView title;

        public UserLikeViewHolder(View itemView) {
            super(itemView);
            postImg = (RecyclerImageView) itemView.findViewById(R.id.image_view);
            markLt = (RecyclerImageView) itemView.findViewById(R.id.banner_mark_lt);
            markRt = (RecyclerImageView) itemView.findViewById(R.id.banner_mark_rt);
            markRb = (TextView) itemView.findViewById(R.id.banner_mark_br);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
