/*
 * Shows related titles as poster cards with a title, optional focus text on a background, a score
 * badge, a Picasso-loaded poster and an optional top-left VIP mark from VipMark. The Context is
 * taken from the parent in onCreateViewHolder, and binding uses it afterwards. Focus switches the
 * title between marquee and end-ellipsis, and hover moves focus onto a card. setData swaps the
 * list without telling RecyclerView.
 */
package tv.solrora.detailpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

import tv.solrora.app.core.VipMark;
import tv.solrora.app.models.SemantichObjectEntity;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.detailpage.R;

public class FilmStarAdapter extends RecyclerView.Adapter<FilmStarAdapter.FilmStarViewHolder> {
    private Context mContext;
    private List<SemantichObjectEntity> mData;

    /**
     * Does not notify the adapter; the caller must trigger a refresh for the change to appear.
     */
    public void setData(List<SemantichObjectEntity> mData) {
        this.mData = mData;
    }

    public List<SemantichObjectEntity> getData() {
        return mData;
    }

    public FilmStarAdapter(List<SemantichObjectEntity> mData) {
        this.mData = mData;
    }

    public class FilmStarViewHolder extends RecyclerView.ViewHolder {
        RecyclerImageView postImg;
        RecyclerImageView markLt;
        TextView markRb;
        View focusBg;
        TextView focus;
        TextView title;

        public FilmStarViewHolder(View itemView) {
            super(itemView);
            postImg = (RecyclerImageView) itemView.findViewById(R.id.image_view);
            markLt = (RecyclerImageView) itemView.findViewById(R.id.banner_mark_lt);
            markRb = (TextView) itemView.findViewById(R.id.banner_mark_br);
            focus = (TextView) itemView.findViewById(R.id.title_focus);
            title = (TextView) itemView.findViewById(R.id.title);
            focusBg = itemView.findViewById(R.id.title_focus_bg);
        }
    }

    @Override
    public FilmStarViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Captured here because the constructor takes no Context; onBindViewHolder relies on this
        // having run first.
        mContext = parent.getContext();
        FilmStarViewHolder viewHolder = new FilmStarViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_filmstar, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final FilmStarViewHolder holder, final int position) {
        // With null data getItemCount is 0, so this branch is the normal path.
        if (mData != null) {
            SemantichObjectEntity item = mData.get(position);
            holder.title.setText(item.getTitle());
            if (!TextUtils.isEmpty(item.getFocus())) {
                holder.focus.setText(item.getFocus());
                holder.focusBg.setVisibility(View.VISIBLE);
            } else {
                holder.focus.setText("");
                holder.focusBg.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(item.getBean_score())) {
                // Float.parseFloat throws NumberFormatException on non-numeric text. The score is
                // shown with one decimal, e.g. "7.86" becomes "7.9", and a result equal to the
                // format of 0 (e.g. "0.04") hides the badge.
                float scoreValue = Float.parseFloat(item.getBean_score());
                DecimalFormat df = new DecimalFormat("0.0");
                String str = df.format(scoreValue);
                if (!str.equals("") && !str.equals(df.format(0))) {
                    holder.markRb.setText(str);
                    holder.markRb.setVisibility(View.VISIBLE);
                } else {
                    holder.markRb.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.markRb.setVisibility(View.INVISIBLE);
            }
            String url = item.getPoster_url();
            if (!TextUtils.isEmpty(url)) {
                // Placeholder and error both use the preview drawable, so a failed load looks the
                // same as an empty URL. The "star" tag groups these requests in Picasso.
                Picasso.with(mContext).load(url).placeholder(R.drawable.item_horizontal_preview)
                        .error(R.drawable.item_horizontal_preview).tag("star").into(holder.postImg);
            } else {
                Picasso.with(mContext).load(R.drawable.item_horizontal_preview).tag("star").into(holder.postImg);
            }
            String leftTopUrl = null;
            // A mark is looked up only when expense data with a non-empty cptitle exists; a null
            // result from VipMark hides the mark with GONE.
            if(item.getExpense() != null && !TextUtils.isEmpty(item.getExpense().cptitle)) {
                leftTopUrl = VipMark.getInstance().getImage(mContext, item.getExpense().pay_type, item.getExpense().cpid);
            }
            if(leftTopUrl != null) {
                holder.markLt.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(leftTopUrl).tag("star").into(holder.markLt);
            } else {
                holder.markLt.setVisibility(View.GONE);
            }

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    TextView title = (TextView) v.findViewById(R.id.title);
                    if (hasFocus) {
                        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        // Selection must be on for the marquee to scroll.
                        title.setSelected(true);
                    } else {
                        title.setEllipsize(TextUtils.TruncateAt.END);
                        title.setSelected(false);
                    }
                }
            });

            holder.itemView.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER||event.getAction()== MotionEvent.ACTION_HOVER_MOVE) {
                        // Unlike EpisodeAdapter, hover focuses the card even when it is only
                        // partly visible.
                        v.requestFocus();
                    }  else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if(v.hasFocus() && event.getButtonState() != MotionEvent.BUTTON_PRIMARY) {
                            v.clearFocus();
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }
}
