/*
 * Shows, in a four-column scrolling grid, the items returned by the actor-related search for the
 * id in the "pk" intent extra, titled from the "title" extra. The request is made in onCreate and,
 * if onPause cancelled it, again in onResume; its response is flattened into one list for
 * FilmStarAdapter. Scroll-idle and hover changes call checkArrowBtn, which shows the up and down
 * arrows only while the grid is hovered and more items lie in that direction; the arrows scroll
 * two rows at a time. Clicking an item opens a play, star or detail page chosen by its content
 * model.
 */
package tv.solrora.detailpage.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.solrora.account.CysazoActivator;
import tv.solrora.app.BaseActivity;
import tv.solrora.app.alert.AlertConstant;
import tv.solrora.app.core.PageIntent;
import tv.solrora.app.core.Source;
import tv.solrora.app.models.ActorRelateRequestParams;
import tv.solrora.app.models.SemanticSearchResponseEntity;
import tv.solrora.app.models.SemantichObjectEntity;
import tv.solrora.app.util.DeviceUtils;
import tv.solrora.detailpage.R;
import tv.solrora.detailpage.adapter.FilmStarAdapter;
import tv.solrora.detailpage.adapter.FilmStarItemDecoration;
import tv.solrora.detailpage.widget.ArrowButton;
import tv.solrora.searchpage.utils.JasmineUtil;

public class FilmStarActivity extends BaseActivity implements RecyclerViewTV.OnItemClickListener, View.OnClickListener, View.OnHoverListener {

    private TextView titleTextView;
    private RecyclerViewTV filmStarRecyclerView;
    private ArrowButton upBtn;
    private ArrowButton downBtn;
    private FilmStarAdapter mFilmStarAdapter;
    private Subscription actorRelateSubsc;
    private boolean actorRelateCancelled;
    private long pk;
    private String title;
    private String contentModel;
    private View parent;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        setContentView(R.layout.activity_filmstar);
        titleTextView = (TextView) findViewById(R.id.title);
        parent = findViewById(R.id.parent);
        upBtn = (ArrowButton) findViewById(R.id.banner_arrow_up);
        downBtn = (ArrowButton) findViewById(R.id.banner_arrow_down);
        filmStarRecyclerView = (RecyclerViewTV) findViewById(R.id.filmstar_recyclerview);
        filmStarRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false));
        filmStarRecyclerView.addItemDecoration(new FilmStarItemDecoration(getResources()));
        // Arrow visibility is recomputed once scrolling stops, not while positions are still
        // moving.
        filmStarRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkArrowBtn();
                }
            }
        });
        filmStarRecyclerView.setOnHoverStateChangedListener(new RecyclerViewTV.OnHoverStateChangedListener() {
            @Override
            public void onHoverChanged(boolean hovered) {
                checkArrowBtn();
            }
        });
        Intent intent = getIntent();
        // The id is read as an int and widened to long; a missing extra gives 0, which is still
        // requested. An empty or missing content model falls back to "all", which is sent with the
        // request and used in error reports.
        pk = intent.getIntExtra("pk", 0);
        title = intent.getStringExtra("title");
        contentModel = intent.getStringExtra("content_model");
        if (TextUtils.isEmpty(contentModel)) {
            contentModel = "all";
        }
        titleTextView.setText(title + getResources().getString(R.string.film_star_title));
        fetchActorAllRelateByType(pk);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Click listeners are attached here and removed in onPause, so a paused activity ignores
        // item and arrow clicks; the hover listener on parent stays set.
        filmStarRecyclerView.setOnItemClickListener(this);
        upBtn.setOnClickListener(this);
        downBtn.setOnClickListener(this);
        parent.setOnHoverListener(this);
        if (actorRelateCancelled) {
            actorRelateCancelled = false;
            fetchActorAllRelateByType(pk);
        }
    }

    @Override
    protected void onPause() {
        filmStarRecyclerView.setOnItemClickListener(null);
        upBtn.setOnClickListener(null);
        downBtn.setOnClickListener(null);
        // Cancelling drops any pending response. A cancelled request is made again in onResume.
        if (actorRelateSubsc != null && !actorRelateSubsc.isUnsubscribed()) {
            actorRelateSubsc.unsubscribe();
            actorRelateCancelled = true;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops pending delayed checkArrowBtn retries so none runs after destruction.
        if (filmStarRecyclerView != null) {
            filmStarRecyclerView.setOnHoverStateChangedListener(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key press except Back, while nothing or only the hover-focused parent holds focus,
        // moves focus to the first fully visible grid item and is consumed; if no holder exists at
        // that position the key is handled normally.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && (getCurrentFocus() == null || getCurrentFocus() == parent)) {
            int pos = filmStarRecyclerView.findFirstCompletelyVisibleItemPosition();
            RecyclerView.ViewHolder viewHolder = filmStarRecyclerView.findViewHolderForAdapterPosition(pos);
            if (viewHolder != null) {
                viewHolder.itemView.requestFocus();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void fetchActorAllRelateByType(long pk) {
        // Asks for page 1 with up to 100 items of the current content model; the call runs on the
        // io scheduler and delivers on the main thread, so the callbacks may touch views.
        ActorRelateRequestParams params = new ActorRelateRequestParams();
        params.setActor_id(pk);
        params.setPage_no(1);
        params.setPage_count(100);
        params.setContent_type(contentModel);

        actorRelateSubsc = mSkyService.apiFetchActorRelate(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SemanticSearchResponseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(SemanticSearchResponseEntity semanticSearchResponseEntity) {
                        SemanticSearchResponseEntity entity = semanticSearchResponseEntity;
                        // A null response is reported as a data error and the grid keeps whatever
                        // it showed before.
                        if (entity == null) {
                            JasmineUtil.loadException("detailed", "", "", contentModel, (int)pk, CysazoActivator.getInstance().getApiDomain() + 
                                "api/tv/actorrelate/", DeviceUtils.getVersionCode(FilmStarActivity.this), "data", "");
                        } else {
                            // Objects of every facet are appended in facet order into one flat
                            // list, so the grid mixes all facets.
                            List<SemantichObjectEntity> mData = new ArrayList<>();
                            for (int i = 0; i < entity.getFacet().size(); i++) {
                                mData.addAll(entity.getFacet().get(i).getObjects());
                            }

                            // The first response creates the adapter; a repeat request after
                            // onResume replaces its data in place.
                            if (mFilmStarAdapter == null) {
                                mFilmStarAdapter = new FilmStarAdapter(mData);
                                filmStarRecyclerView.setAdapter(mFilmStarAdapter);
                            } else {
                                mFilmStarAdapter.setData(mData);
                                mFilmStarAdapter.notifyDataSetChanged();
                            }
                            filmStarRecyclerView.requestFocus();

                            // The callback is already on the main thread, so runOnUiThread runs
                            // checkArrowBtn at once.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkArrowBtn();
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reported as a server error with the exception message before
                        // BaseObserver handles it.
                        JasmineUtil.loadException("detailed", "", "", contentModel,
                                (int) pk, CysazoActivator.getInstance().getApiDomain() + "api/tv/actorrelate/", DeviceUtils.getVersionCode(FilmStarActivity.this), "server", e.getMessage());
                        super.onError(e);
                    }
                });
    }

    @Override
    public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
        List<SemantichObjectEntity> dataList = mFilmStarAdapter.getData();
        // Positions outside the adapter's list are ignored.
        if (dataList != null && position > -1 && position < dataList.size()) {
            PageIntent pageIntent = new PageIntent();
            SemantichObjectEntity semantichObjectEntity = dataList.get(position);
            String contentModel = semantichObjectEntity.getContent_model();
            String itemTitle = semantichObjectEntity.getTitle();
            long pk = Long.valueOf(semantichObjectEntity.getPk());
            // Music items, game items, and sport items with no expense go straight to the play
            // page; person items open a star page with their title and id; all others open the
            // detail page. The id is cast to int for the play and detail pages.
            if (contentModel.equals("music") ||
                    (contentModel.equals("sport") && semantichObjectEntity.getExpense() == null) ||
                    contentModel.equals("game")) {
                pageIntent.toPlayPage(this, (int) pk, 0, Source.SEARCH);
            } else if("person".equals(contentModel)) {
                pageIntent.toFilmStar(this, itemTitle, pk);
            } else {
                pageIntent.toDetailPage(this, Source.SEARCH.getValue(), (int) pk);
            }
            baseSection = "";
            // A person item is recorded under the channel "star"; every other model is recorded as
            // itself.
            baseChannel = contentModel.equals("person")?"star":contentModel;
            JasmineUtil.video_search_arrive(title, contentModel.equals("person")?"star":contentModel, (int) pk, -1, itemTitle);
        }
    }


    /**
     * Arrows show only while the grid is hovered and has items. Up shows once the first fully
     * visible position passes 0; down hides when the last fully visible position reaches the last
     * item, so with 20 items a last visible position of 19 hides it.
     */
    protected void checkArrowBtn() {
        if (filmStarRecyclerView != null && filmStarRecyclerView.isHovered()) {
            if (mFilmStarAdapter != null && mFilmStarAdapter.getItemCount() > 0) {
                GridLayoutManager lm = (GridLayoutManager) filmStarRecyclerView.getLayoutManager();
                if (lm.findFirstCompletelyVisibleItemPosition() != -1) {
                    upBtn.setVisibility(lm.findFirstCompletelyVisibleItemPosition() > 0 ? View.VISIBLE : View.GONE);
                    downBtn.setVisibility(lm.findLastCompletelyVisibleItemPosition() >= mFilmStarAdapter.getItemCount() - 1 ? View.GONE : View.VISIBLE);
                } else {
                    // Layout not ready yet: retry later and hide the arrows meanwhile
                    if (handler != null) {
                        // The retry repeats every 200 ms while the grid stays hovered, holds items
                        // and the layout still reports -1.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkArrowBtn();
                            }
                        }, 200);
                    }
                    upBtn.setVisibility(View.GONE);
                    downBtn.setVisibility(View.GONE);
                }
            } else {
                upBtn.setVisibility(View.GONE);
                downBtn.setVisibility(View.GONE);
            }
        }else {
            upBtn.setVisibility(View.GONE);
            downBtn.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.banner_arrow_up) {
            pageUp();
        } else if (v.getId() == R.id.banner_arrow_down) {
            pageDown();
        }
    }

    private void pageUp() {
        GridLayoutManager lm = (GridLayoutManager) filmStarRecyclerView.getLayoutManager();
        // Moves back two rows: with 4 columns and first visible position 5, 5 - 8 = -3 is clamped
        // to 0.
        int targetPos = lm.findFirstCompletelyVisibleItemPosition() - lm.getSpanCount() * 2;
        if (targetPos < 0) {
            targetPos = 0;
        }
        filmStarRecyclerView.smoothScrollToPosition(targetPos);
    }

    private void pageDown() {
        GridLayoutManager lm = (GridLayoutManager) filmStarRecyclerView.getLayoutManager();
        // Moves forward two rows from the last fully visible item: 11 + 8 = 19, clamped to 14 when
        // the adapter holds 15 items.
        int targetPos = lm.findLastCompletelyVisibleItemPosition() + lm.getSpanCount() * 2;
        if (targetPos > mFilmStarAdapter.getItemCount() - 1) {
            targetPos = mFilmStarAdapter.getItemCount() - 1;
        }
        filmStarRecyclerView.smoothScrollToPosition(targetPos);
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        // Hover entering or moving over the parent gives it focus, which lets dispatchKeyEvent
        // hand the next key to the grid; returning false leaves the event to other handlers.
        if (v.getId() == R.id.parent && (event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE)) {
            v.requestFocus();
        }
        return false;
    }

    @Override
    public String getFloatAdSourceString() {
        // Identifies this screen to the base activity with the DETAIL source value.
        return AlertConstant.SOURCE.DETAIL.getValue();
    }

}
