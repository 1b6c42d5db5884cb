/*
 * Renders up to five price entries from a VipListEntity list as cards and tracks which card is
 * highlighted. currentSelection is the shared state: selectUp and selectDown move it by one with
 * clamping, a click moves it to the tapped card, and each path reports the index through
 * OnItemSelectedListener. onBindViewHolder first fills price, title, tag, strike-through,
 * description and corner image from the entity, then restyles the whole card by whether its
 * position equals currentSelection, which overrides several of the earlier visibility choices.
 * onCreateViewHolder must run before any bind because it stores the Context used for resources and
 * Picasso.
 */
package tv.solrora.pay.newpay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import tv.solrora.app.core.VipMark;
import tv.solrora.app.network.entity.VipListEntity;
import tv.solrora.pay.R;
import tv.solrora.pay.widget.CysazoRelativeLayout;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.MyViewHolder> {

    /**
     * Backing list; null makes getItemCount return 0, and only the first five entries are ever
     * shown. setVip_list calls no notify method, so the caller must refresh the adapter after
     * replacing the list.
     */
    private List<VipListEntity> vip_list;
    /**
     * Taken from the parent in onCreateViewHolder and reused in every bind for resources,
     * dimensions and Picasso, so it is null until the first holder has been created.
     */
    private Context mContext;
    private OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Index of the highlighted card, starting at the first one; onBindViewHolder compares it with
     * each position to pick the focused or plain style.
     */
    private int currentSelection = 0;

    public List<VipListEntity> getVip_list() {
        return vip_list;
    }

    public void setVip_list(List<VipListEntity> vip_list) {
        this.vip_list = vip_list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // The item_list root must be an CysazoRelativeLayout, because binding casts itemView to
        // it to set the foreground.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    /**
     * Stores the index without any notify call or listener callback, so the highlight only moves
     * on the next rebind.
     */
    public void setCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    /**
     * Moves the highlight one card back and clamps at 0, so 0 stays 0; it then rebinds every card
     * and reports the index even when it did not change.
     */
    public void selectUp() {
        currentSelection = currentSelection - 1;
        if (currentSelection < 0) {
            currentSelection = 0;
        }
        notifyDataSetChanged();
        if (mOnItemSelectedListener != null)
            mOnItemSelectedListener.onItemSelected(currentSelection);
    }

    /**
     * Moves the highlight one card forward and clamps at the last visible index, e.g. with seven
     * entries getItemCount is 5, so 4 stays 4; with no entries the clamp gives -1.
     */
    public void selectDown() {
        currentSelection = currentSelection + 1;
        if(currentSelection>(getItemCount()-1)){
            currentSelection = getItemCount()-1;
        }
        notifyDataSetChanged();
        if (mOnItemSelectedListener != null)
            mOnItemSelectedListener.onItemSelected(currentSelection);
    }


    public void setOnItemSelectedListener(OnItemSelectedListener mOnItemFocusListener) {
        this.mOnItemSelectedListener = mOnItemFocusListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // A null entry skips the whole bind, so the recycled view keeps whatever it showed before.
        Object item=vip_list.get(position);
        if (item != null) {
            VipListEntity realItem= (VipListEntity) item;
            // Float.parseFloat needs a numeric string; whole values drop the fraction, e.g.
            // "30.00" parses to 30.0, which equals (int) 30, so "30" is shown, while "19.9" stays
            // "19.9".
            if (realItem.getPrice() != null) {
                float value = Float.parseFloat(realItem.getPrice());
                String valueStr;
                if (value == (int) value) {
                    valueStr = String.valueOf((int) value);
                } else {
                    valueStr = String.valueOf(value);
                }
                holder.tvPrice.setText(valueStr);
            }
            holder.tvtitle.setText(realItem.getName());
            if (!TextUtils.isEmpty(realItem.getMarketingContent())) {
                holder.tvOriPrice.setText(realItem.getMarketingContent());
                holder.tvOriPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvOriPrice.setVisibility(View.GONE);
            }
            String tagStr = realItem.getTagContent();
            if (!TextUtils.isEmpty(tagStr)) {
                holder.tvTag.setText(tagStr);
            }
            if (realItem.isTag()) {
                holder.tvTagView.setVisibility(View.VISIBLE);
            } else {
                holder.tvTagView.setVisibility(View.GONE);
            }
            // The strike-through flag is added or removed on every bind because holders are
            // recycled and paint flags would otherwise carry over from an earlier entry.
            if (realItem.getMarketingContent() != null && realItem.isCrossLine()) {
                holder.tvOriPrice.setPaintFlags(holder.tvOriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.tvOriPrice.setPaintFlags(holder.tvOriPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // This only hides and clears an empty description. The selection block decides whether
            // a non-empty description is shown.
            if (TextUtils.isEmpty(realItem.getDescription())) {
                holder.tvDescription.setText("");
                holder.tvDescription.setVisibility(View.GONE);
            } else {
                String desStr = realItem.getDescription();
                holder.tvDescription.setText(desStr);
            }
            // The corner image is looked up through VipMark only when cpid is non-zero and payType
            // is not -1; a null or empty url hides the view instead of loading into it.
            if (realItem.getCpid() != 0 && realItem.getPayType() != -1) {
                String url = VipMark.getInstance().getImage(mContext, realItem.getPayType(), realItem.getCpid());
                if (url != null && !"".equals(url)) {
                    holder.connerLt.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(url).into(holder.connerLt);
                } else {
                    holder.connerLt.setVisibility(View.GONE);
                }
            } else {
                holder.connerLt.setVisibility(View.GONE);
            }
            // A new listener is set on every bind and reads getAdapterPosition at click time
            // instead of the captured position. The listener is told first, then only the old and
            // new cards are rebound so their styles swap without redrawing the rest.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectPos=holder.getAdapterPosition();
                    if (mOnItemSelectedListener != null)
                        mOnItemSelectedListener.onItemSelected(selectPos);
                    if (currentSelection != selectPos) {
                        int old = currentSelection;
                        currentSelection = holder.getAdapterPosition();
                        notifyItemChanged(old);
                        notifyItemChanged(currentSelection);
                    }
                }
            });


            // Selected card: no side margins, focus margins and a larger fixed size, bigger dark
            // text, and the description made visible only if the step above left text in it. Tag
            // and original price are hidden and the corner view is made visible whatever the url
            // check decided.
            if (position == currentSelection) {
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).leftMargin = 0;
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).rightMargin = 0;
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.re_layout_focus_margin);
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.re_layout_focus_margin);
                holder.itemView.getLayoutParams().width = mContext.getResources().getDimensionPixelSize(R.dimen.re_layout_focus_width);
                holder.itemView.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.re_layout_focus_height);

                if (!TextUtils.isEmpty(holder.tvDescription.getText().toString())) {
                    holder.tvDescription.setVisibility(View.VISIBLE);
                }
                holder.tvTagView.setVisibility(View.GONE);
                holder.connerLt.setVisibility(View.VISIBLE);
                holder.tvOriPrice.setVisibility(View.GONE);
                holder.tvOriPrice.setTextColor(Color.BLACK);
                holder.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.tx_size_focus_ml));
                holder.tvPrice.setTextColor(Color.parseColor("#3c270a"));
                holder.tvtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.tv2_size_focus_ml));
                holder.tvtitle.setMaxWidth(mContext.getResources().getDimensionPixelSize(R.dimen.title_max_focus_width));
                holder.tvtitle.setTextColor(Color.parseColor("#3c270a"));
                holder.tvYuan.setTextColor(Color.parseColor("#3c270a"));
                // Drawables are picked by position, one background and foreground pair per index 0
                // to 4; getItemCount caps the list at five, so no higher index is bound.
                if (getItemCount() > 1) {
                    holder.itemView.setBackground(null);
                    ((CysazoRelativeLayout) holder.itemView).setForeground(null);
                    if (position == 0) {
                        holder.itemView.setBackgroundResource(R.drawable.pay_lable_cmonth_background);
                        ((CysazoRelativeLayout) holder.itemView).setForeground(mContext.getResources().getDrawable(R.drawable.pay_lable_cmonth_focus));
                    } else if (position == 1) {
                        holder.itemView.setBackgroundResource(R.drawable.pay_lable_month_background);
                        ((CysazoRelativeLayout) holder.itemView).setForeground(mContext.getResources().getDrawable(R.drawable.pay_lable_month_focus));
                    } else if (position == 2) {
                        holder.itemView.setBackgroundResource(R.drawable.pay_lable_season_background);
                        ((CysazoRelativeLayout) holder.itemView).setForeground(mContext.getResources().getDrawable(R.drawable.pay_lable_season_focus));
                    } else if (position == 3) {
                        holder.itemView.setBackgroundResource(R.drawable.pay_lable_year_background);
                        ((CysazoRelativeLayout) holder.itemView).setForeground(mContext.getResources().getDrawable(R.drawable.pay_lable_year_focus));
                    } else if (position == 4) {
                        holder.itemView.setBackgroundResource(R.drawable.pay_lable_whitegold_background);
                        ((CysazoRelativeLayout) holder.itemView).setForeground(mContext.getResources().getDrawable(R.drawable.pay_lable_whitegold_focus));
                    }
                }else if(getItemCount()==1){
                    // A single entry gets the same drawables as position 1 does when there are
                    // several entries.
                    holder.itemView.setBackgroundResource(R.drawable.pay_lable_month_background);
                    ((CysazoRelativeLayout) holder.itemView).setForeground(mContext.getResources().getDrawable(R.drawable.pay_lable_month_focus));
                }

            }else {
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.re_layout_space);
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.re_layout_space);
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).topMargin = 0;
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin = 0;
                // Unselected card: side spacing, no vertical margins and the smaller size; the
                // gray background and transparent foreground replace any focus drawables left from
                // when this holder was bound as the selected card.
                holder.itemView.getLayoutParams().width = mContext.getResources().getDimensionPixelSize(R.dimen.re_layout_width_ml);
                holder.itemView.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.re_layout_height_ml);
                // Tag and original price are shown again here because the selected style hides
                // them and this holder may last have been bound as the selected card; the cases
                // where the data hides them were already set above.
                if (((VipListEntity) item).isTag()) {
                    holder.tvTagView.setVisibility(View.VISIBLE);
                }
                holder.connerLt.setVisibility(View.GONE);
                holder.tvDescription.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.drawable.pay_lable_gray);
                ((CysazoRelativeLayout) holder.itemView).setForeground(mContext.getResources().getDrawable(R.drawable.transparent));
                if (!TextUtils.isEmpty(realItem.getMarketingContent())) {
                    holder.tvOriPrice.setVisibility(View.VISIBLE);
                }
                holder.tvOriPrice.setTextColor(mContext.getResources().getColor(R.color.colorLightWhite));
                holder.tvPrice.setTextColor(Color.parseColor("#c9a357"));
                holder.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.tx_size_ml));
                holder.tvtitle.setTextColor(Color.parseColor("#c9a357"));
                holder.tvtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.tv2_size_ml));
                holder.tvtitle.setMaxWidth(mContext.getResources().getDimensionPixelSize(R.dimen.title_max_width));
                holder.tvYuan.setTextColor(Color.parseColor("#c9a357"));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Caps the count at five: a seven-entry list gives 5, a three-entry list gives 3 and a
        // null list gives 0.
        int i = 0;
        if (vip_list != null) {
            if (vip_list.size() > 5) {
                i = 5;
            } else {
                i = vip_list.size();
            }
        }
        return i;
    }

    /**
     * Looks up the card's child views once per holder so binds reuse them; each id must exist in
     * item_list or findViewById leaves the field null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvPrice;
        TextView tvtitle;
        TextView tvOriPrice;
        TextView tvTag;
        RelativeLayout tvTagView;
        TextView tvDescription;
        TextView tvYuan;
        ImageView connerLt;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_Price);
            tvtitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvOriPrice = (TextView) itemView.findViewById(R.id.tv_OriPrice);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            tvTagView = (RelativeLayout) itemView.findViewById(R.id.tv_tag_view);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            tvYuan = (TextView) itemView.findViewById(R.id.tv_Yuan);
            connerLt = (ImageView) itemView.findViewById(R.id.conner_lt);
        }
    }

    /**
     * Receives the index after key moves and clicks; for a click it runs before currentSelection
     * is updated.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

}
