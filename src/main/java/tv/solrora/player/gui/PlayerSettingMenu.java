/*
 * Builds a full-width bottom popup with three controls: a horizontal episode row driven by
 * EpisodeAdapter, a horizontal quality list with its own inline adapter, and a skip header/trailer
 * toggle. Clicks are passed outward through the listeners given to the constructor, while the menu
 * keeps only the episode list and the index of the current quality. Key presses reach
 * onDispatchKey through the root layout, and each one restarts the delayed autoDismiss while the
 * popup is showing. dismiss clears every pending handler task before closing, so a stale timer
 * cannot fire afterwards.
 */
package tv.solrora.player.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.player.R;
import tv.solrora.player.adapter.EpisodeAdapter;
import tv.solrora.player.adapter.EpisodeItemDecoration;
import tv.solrora.player.adapter.MenuItemHolder;
import tv.solrora.player.listener.EpisodeOnclickListener;
import tv.solrora.player.listener.OnMenuListItemClickListener;
import tv.solrora.player.listener.SettingMenuSkipHeaderAndTrailerListener;
import tv.solrora.player.model.QuailtyEntity;
import tv.solrora.player.widget.EpisodeRecyclerView;

/**
 * The full-screen player's setting menu at the bottom: the episode row (for items with episodes),
 * the quality list and the skip header/trailer switch. It closes itself after a stretch without
 * keys (sendMsg starts the wait, every key restarts it).
 */
public class PlayerSettingMenu extends PopupWindow implements SettingMenuRelativeLayout.DispatchKeyListener {
    /**
     * Milliseconds, as postDelayed expects, so the menu closes after ten seconds without a key.
     */
    private static final int AUTO_DISMISS_DELAY = 10000;

    public boolean wheelIsShow;

    private final List<ItemEntity> episodes;
    private final EpisodeAdapter episodeAdapter;
    private final RecyclerView qualityList;
    private final int currentQuality;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the menu, so the menu
     * must be constructed on a looper thread such as the UI thread.
     */
    private final Handler handler = new Handler();
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public PlayerSettingMenu(Context context, List<ItemEntity> episodes, int subItemPk,
                             EpisodeOnclickListener episodeOnclickListener, final List<QuailtyEntity> qualities,
                             int currentQuality, final OnMenuListItemClickListener menuListener, String contentMode,
                             boolean isIqiyi, final SettingMenuSkipHeaderAndTrailerListener skipListener,
                             boolean skipHeaderAndTrailer, boolean needShowVipTag) {
        // Spans the full screen width and only as tall as its content.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.episodes = episodes;
        this.currentQuality = currentQuality;
        SettingMenuRelativeLayout root = (SettingMenuRelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.player_setting_menu, null);
        // The root layout reports key events here, which keeps the auto-close wait running from
        // the last key.
        root.setDispatchKeyListener(this);
        setContentView(root);
        // Focusable so the popup takes focus and receives remote or D-pad keys instead of the
        // player underneath.
        setFocusable(true);
        // A transparent drawable so nothing is painted behind the inflated layout.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Only the exact string "variety" turns this on, and a null mode gives false; the flag
        // changes both the adapter and the item spacing.
        boolean isVariety = "variety".equals(contentMode);
        EpisodeRecyclerView episodeList = (EpisodeRecyclerView) root.findViewById(R.id.episode_list);
        episodeAdapter = new EpisodeAdapter(context, episodes, subItemPk, isVariety, isIqiyi, needShowVipTag);
        episodeAdapter.setEpisodeOnclickListener(episodeOnclickListener);
        episodeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        episodeList.addItemDecoration(new EpisodeItemDecoration(context, isVariety));
        episodeList.setAdapter(episodeAdapter);
        // Shown only for two or more episodes; a single-item title hides the row entirely.
        episodeList.setVisibility(episodes.size() > 1 ? View.VISIBLE : View.GONE);

        qualityList = (RecyclerView) root.findViewById(R.id.quality_list);
        qualityList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        qualityList.setAdapter(new RecyclerView.Adapter<MenuItemHolder>() {
            @Override
            public MenuItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MenuItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.player_menu_item, parent, false));
            }

            @Override
            public void onBindViewHolder(MenuItemHolder holder, int position) {
                final QuailtyEntity quality = qualities.get(position);
                TextView title = (TextView) holder.itemView.findViewById(R.id.title);
                title.setText(quality.getName());
                // currentQuality is compared with the row position, so it is an index into
                // qualities, not a quality value: with 1, the second row gets the check. INVISIBLE
                // keeps the mark's space so titles stay aligned.
                holder.itemView.findViewById(R.id.check).setVisibility(
                        position == PlayerSettingMenu.this.currentQuality ? View.VISIBLE : View.INVISIBLE);
                holder.itemView.findViewById(R.id.vip).setVisibility(quality.isVip() ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the quality's value and name, not its position, and always
                        // passes false as the third argument.
                        menuListener.onMenuItemClick(quality.getValue(), quality.getName(), false);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return qualities.size();
            }
        });

        final TextView skip = (TextView) root.findViewById(R.id.skip_header_trailer);
        skip.setSelected(skipHeaderAndTrailer);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selected state first, so the listener receives the new state, true
                // when skipping is switched on.
                v.setSelected(!v.isSelected());
                skipListener.onItemClick(v.isSelected());
            }
        });
    }

    /**
     * Puts the focus on the current quality.
     */
    public void showQuality() {
        // Scrolling first lets the row be laid out. The focus request is posted to run later
        // because findViewByPosition returns null for rows not yet attached; if the row is still
        // missing, focus stays where it was.
        qualityList.scrollToPosition(currentQuality);
        qualityList.post(new Runnable() {
            @Override
            public void run() {
                View row = qualityList.getLayoutManager().findViewByPosition(currentQuality);
                if (row != null) {
                    row.requestFocus();
                }
            }
        });
    }

    /**
     * Marks the episode at this position as the one playing.
     */
    public void updateEpisodeSettingViewData(int position) {
        // Positions outside the list, such as -1 or episodes.size(), are ignored.
        if (position >= 0 && position < episodes.size()) {
            episodeAdapter.setPk(episodes.get(position).getPk());
        }
    }

    /** Starts (again) the wait after which the menu closes itself. */
    public void sendMsg() {
        // Removing first leaves at most one pending close.
        handler.removeCallbacks(autoDismiss);
        handler.postDelayed(autoDismiss, AUTO_DISMISS_DELAY);
    }

    public void removeAllMsg() {
        // A null token removes every callback and message on this handler, including autoDismiss.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDispatchKey() {
        // Only while showing, so a key arriving after close does not schedule another dismiss.
        if (isShowing()) {
            sendMsg();
        }
    }

    @Override
    public void dismiss() {
        // Cancels the timer before closing, so autoDismiss cannot call dismiss again later.
        removeAllMsg();
        super.dismiss();
    }
}
