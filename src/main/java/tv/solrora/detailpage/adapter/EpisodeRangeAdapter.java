/*
 * Binds a list of range labels as tabs for choosing a block of episodes, with currentSelectedPos
 * marking the highlighted tab. When the selected tab gains focus, the separate episode list, found
 * by id from the root view, is scrolled so that the block for that tab (position × 4 or × 10)
 * comes into view. Focus, key and hover events are handled here and also forwarded to listeners.
 * updateCurrentSelect recolours the old and new tabs directly without a rebind.
 */
package tv.solrora.detailpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import java.util.List;

import tv.solrora.detailpage.R;
import tv.solrora.detailpage.widget.EpisodeRecyclerView;
import tv.solrora.player.listener.EpisodeOnFocusListener;
import tv.solrora.player.listener.EpisodeOnKeyListener;
import tv.solrora.player.listener.EpisodeOnclickListener;

public class EpisodeRangeAdapter extends RecyclerView.Adapter<EpisodeRangeAdapter.EpisodeViewHolder> {
    private int currentEpisode;
    private Context mContext;
    private EpisodeOnclickListener onclickListener;
    private EpisodeOnKeyListener onKeyListener;
    private List<String> titleData;
    private boolean isZongyi;
    /**
     * Index into titleData of the selected tab; it starts at 0.
     */
    private int currentSelectedPos;

    public EpisodeRangeAdapter(Context context, boolean isZongyi, List<String> titleData) {
        mContext = context;
        this.titleData = titleData;
        this.isZongyi = isZongyi;
    }

    public void setEpisodeOnclickListener(EpisodeOnclickListener episodeOnclickListener) {
        onclickListener = episodeOnclickListener;
    }

    public void setOnKeyListener(EpisodeOnKeyListener onkey) {
        onKeyListener = onkey;
    }

    private EpisodeOnFocusListener onFocusListener;


    public void setOnFocusListener(EpisodeOnFocusListener listener) {
        onFocusListener = listener;
    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        EpisodeViewHolder viewHolder = new EpisodeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.detail_episode_range_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final EpisodeViewHolder holder, final int position) {
        if (position < titleData.size()) {
            holder.itemView.setVisibility(View.VISIBLE);

            String titleStr = titleData.get(position);
            holder.title.setText(titleStr);
            if (currentSelectedPos == position) {
                holder.title.setTextColor(mContext.getResources().getColor(R.color.episode_title_selected));
            } else {
                holder.title.setTextColor(Color.WHITE);
            }

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Both lists are looked up in the whole window by id, and the casts assume
                    // both exist there as EpisodeRecyclerView.
                    EpisodeRecyclerView episodeRecyclerView = (EpisodeRecyclerView) v.getRootView().findViewById(R.id.episode_recyclerview);
                    EpisodeRecyclerView episodeRangeRecyclerView = (EpisodeRecyclerView) v.getRootView().findViewById(R.id.episode_range_recyclerview);
                    TextView title = (TextView) v.findViewById(R.id.title);
                    if (hasFocus) {
                        ((EpisodeRecyclerView) v.getParent()).setLastFocusPos(position);
                        // Scrolls only for the selected tab. Example with 10 per row: position 2
                        // gives a target of 20..29. If the first fully visible episode is 30, the
                        // list scrolls to 20; if it is 10, it scrolls to 29 so the block's end
                        // comes into view.
                        if(currentSelectedPos == episodeRangeRecyclerView.getChildAdapterPosition(v)){
                            int lineCount = isZongyi ? 4 : 10;
                            final int targetFirstPos = position * lineCount;
                            final int targetLastPos = (position + 1) * lineCount - 1;
                            // The cast assumes a LinearLayoutManager. If no item is fully visible
                            // this returns -1, which is below any target, so the list scrolls to
                            // the block's last item.
                            int fCVPos = ((LinearLayoutManager) episodeRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            if (targetFirstPos != fCVPos) {
                                if (targetFirstPos < fCVPos) {
                                    episodeRecyclerView.scrollToPosition(targetFirstPos);
                                } else if (targetFirstPos > fCVPos) {
                                    episodeRecyclerView.scrollToPosition(targetLastPos);
                                }
                            }
                        }
                        // A focused tab is always white, even when selected; the selected colour
                        // comes back on focus loss.
                        title.setTextColor(Color.WHITE);
                    } else {
                        if (currentSelectedPos == position) {
                            title.setTextColor(mContext.getResources().getColor(R.color.episode_title_selected));
                        } else {
                            title.setTextColor(Color.WHITE);
                        }
                    }
                    // Forwarded for both gain and loss, after this adapter's own colour and scroll
                    // handling.
                    if (onFocusListener != null) {
                        onFocusListener.onItemFocus(v, hasFocus, position);
                    }
                }
            });

            if (onKeyListener != null) {
                holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Fires on key press only; returning false keeps default navigation.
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

                        ViewParent viewParent = v.getParent();
                        // Hover takes focus only while the parent list reports that it is idle, so
                        // the pointer does not pull focus during a scroll.
                        if (viewParent != null && viewParent instanceof EpisodeRecyclerView
                                && ((EpisodeRecyclerView)viewParent).isScrollIdle()) {
                            v.requestFocus();
                        }

                    }  else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_CANCEL) {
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

    @Override
    public int getItemCount() {
        // No row padding here, unlike EpisodeAdapter.
        return titleData != null ? titleData.size() : 0;
    }

    public void setCurrentEpisode(int currentEpisode) {
        this.currentEpisode = currentEpisode;
    }

    /**
     * Only holders currently laid out are found; off-screen ones come back null and get the right
     * colour on their next bind. A new tab that has focus stays white, and its focus-loss handler
     * applies the selected colour later because the field is already updated. The field is updated
     * last so that the first lookup uses the old position.
     */
    public void updateCurrentSelect(EpisodeRecyclerView episodeRangeRecyclerView, int position) {
        final RecyclerView.ViewHolder oldViewHolder = episodeRangeRecyclerView.findViewHolderForAdapterPosition(currentSelectedPos);
        final RecyclerView.ViewHolder newViewHolder = episodeRangeRecyclerView.findViewHolderForAdapterPosition(position);

        if (oldViewHolder != null) {
            ((TextView) oldViewHolder.itemView.findViewById(R.id.title)).setTextColor(Color.WHITE);
        }

        if (newViewHolder != null && !newViewHolder.itemView.hasFocus()) {
            ((TextView) newViewHolder.itemView.findViewById(R.id.title)).setTextColor(mContext.getResources().getColor(R.color.episode_title_selected));
        }
        currentSelectedPos = position;
    }

    public boolean isZongyi() {
        return isZongyi;
    }

    /**
     * Changes the field only; on-screen tabs keep their colours until rebound or
     * updateCurrentSelect is used.
     */
    public void setCurrentSelectedPos(int pos){
        currentSelectedPos = pos;
    }

    public int getCurrentSelectedPos() {
        return currentSelectedPos;
    }
}
