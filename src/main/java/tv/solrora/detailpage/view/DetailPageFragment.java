/*
 * Builds an item's detail page on top of BaseVideoFragment. It inflates a header chosen by content
 * model, binds it to a DetailPageViewModel, and passes itself as the presenter that the header's
 * buttons call. Below the header it fills horizontal lists: episodes and their ranges from the
 * item's sub-items, and people from its attributes. Related, same-play and user-like items come
 * from three requests that answer on the main thread. Purchase state comes from a play check whose
 * answer sets mRemandDay, which both needBuy and the view model read. Bookmark and subscribe
 * states are held here and pushed into the view model.
 */
package tv.solrora.detailpage.view;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import tv.solrora.app.BaseActivity;
import tv.solrora.app.core.PageIntent;
import tv.solrora.app.core.PageIntentInterface;
import tv.solrora.app.core.Source;
import tv.solrora.app.models.SamePlayArrayEntity;
import tv.solrora.app.models.UserLikeEntity;
import tv.solrora.app.network.SkyService;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.network.entity.PlayAuthExpiryResult;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.detailpage.BR;
import tv.solrora.detailpage.DetailPageContract;
import tv.solrora.detailpage.R;
import tv.solrora.detailpage.adapter.DetailInfoOnClickListener;
import tv.solrora.detailpage.adapter.EpisodeAdapter;
import tv.solrora.detailpage.adapter.EpisodeItemDecoration;
import tv.solrora.detailpage.adapter.EpisodeRangeAdapter;
import tv.solrora.detailpage.adapter.RelatedAdapter;
import tv.solrora.detailpage.adapter.RelatedItemDecoration;
import tv.solrora.detailpage.adapter.SamePlayAdapter;
import tv.solrora.detailpage.adapter.StarAdapter;
import tv.solrora.detailpage.adapter.UserLikeAdapter;
import tv.solrora.detailpage.viewmodel.DetailPageViewModel;
import tv.solrora.detailpage.widget.BaseRecyclerView;
import tv.solrora.detailpage.widget.DetailScrollView;
import tv.solrora.detailpage.widget.EpisodeRecyclerView;
import tv.solrora.detailpage.widget.InfoRecyclerView;
import tv.solrora.library.util.LogUtils;
import tv.solrora.player.listener.EpisodeOnFocusListener;

/**
 * The detail page of an item: the header that matches its content model over the video of
 * BaseVideoFragment, and the lists below it (episodes, related, user-like, same-play, people);
 * the header's buttons land here (play, purchase, bookmark, subscribe, episode, more).
 */
public class DetailPageFragment extends BaseVideoFragment implements DetailPageContract.Presenter {
    private static final String TAG = DetailPageFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the item as JSON and onCreate reads it back.
     */
    private static final String ARG_ITEM = "item";
    /** The header's related slots (image, title); a header holds four or six of them. */
    private static final int[][] RELATED_SLOTS = {{R.id.rel_1_img, R.id.rel_1_text}, {R.id.rel_2_img, R.id.rel_2_text},
            {R.id.rel_3_img, R.id.rel_3_text}, {R.id.rel_4_img, R.id.rel_4_text}, {R.id.rel_5_img, R.id.rel_5_text},
            {R.id.rel_6_img, R.id.rel_6_text}};

    private DetailPageViewModel mViewModel;
    private View mHeader;
    private boolean mBookmarked;
    private boolean mSubscribed;

    /**
     * The item travels through the arguments as Gson JSON. onCreate parses it into a new
     * ItemEntity, so the fragment works on that parsed object rather than the one passed in.
     */
    public static DetailPageFragment newInstance(ItemEntity item) {
        DetailPageFragment fragment = new DetailPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ITEM, new Gson().toJson(item));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments nothing is built here and showLists is skipped, since mItemEntity
        // stays null.
        if (getArguments() != null) {
            mItemEntity = new Gson().fromJson(getArguments().getString(ARG_ITEM), ItemEntity.class);
            mPresenter = this;
            // The header is inflated into the detail_header container of parentView and attached
            // to it (the final true). Both the view model and this fragment are bound as
            // variables, so the layout's buttons call the handle methods below.
            parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_detailpage_player, null);
            ViewDataBinding header = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), headerLayout(),
                    (ViewGroup) parentView.findViewById(R.id.detail_header), true);
            mViewModel = new DetailPageViewModel(getActivity(), this);
            header.setVariable(BR.tasks, mViewModel);
            header.setVariable(BR.actionHandler, this);
            mHeader = header.getRoot();
            // The view model gets the item before the play check answers. Until then its remaining
            // days stay -1, so a paid item first shows its price and "试看".
            mViewModel.notifyDataChanged(mItemEntity);
            // A free item needs no check: 0 days keeps needBuy false because needBuy also requires
            // an expense.
            if (mItemEntity.getExpense() == null) {
                mRemandDay = 0;
            } else {
                requestPlayCheck(String.valueOf(mItemEntity.getPk()));
            }
        }
        // The item, presenter, parentView and header are all set before super.onCreate is called.
        // The lists are filled only after it returns.
        super.onCreate(savedInstanceState);
        if (mItemEntity != null) {
            showLists();
        }
    }

    /**
     * Fills the lists below the header: the episodes (and their ranges, one a row) from the
     * sub-items, the people from the item, the related, same-play and user-like items as their
     * requests answer. A list without data stays hidden.
     */
    private void showLists() {
        ItemEntity[] episodes = mItemEntity.getMixSubitems();
        if (episodes != null && episodes.length > 0) {
            // wide episodes of a variety show, 4 a row; as the player's episode menu shows them
            boolean isZongyi = "variety".equals(mItemEntity.getContentModel());
            // Row width used for both the episode ranges and the row scrolling: 4 episodes per row
            // for "variety", 10 otherwise.
            final int lineCount = isZongyi ? 4 : 10;
            ItemEntity.Expense expense = mItemEntity.getExpense();
            // The adapter gets whether the expense's cpname is "iqiyi" and whether pay_type is 2
            // or 3. Both are false for an item without an expense.
            EpisodeAdapter episodeAdapter = new EpisodeAdapter(getActivity(), isZongyi, episodes,
                    expense != null && "iqiyi".equals(expense.cpname),
                    expense != null && (expense.pay_type == 2 || expense.pay_type == 3));
            episodeAdapter.setEpisodeOnclickListener(this);
            final EpisodeRecyclerView episodeList = (EpisodeRecyclerView) showList(R.id.episode_recyclerview,
                    R.id.episode_recyclerview, episodeAdapter, new EpisodeItemDecoration(getResources()));
            episodeList.setCurrentEpisode(currentEpisode);
            // Ranges appear only when the episodes fill more than one row. For example, 23
            // episodes with lineCount 10 give "1-10", "11-20", "21-23"; 10 or fewer give no range
            // list.
            if (episodes.length > lineCount) {
                List<String> ranges = new ArrayList<>();
                for (int first = 1; first <= episodes.length; first += lineCount) {
                    ranges.add(first + "-" + Math.min(first + lineCount - 1, episodes.length));
                }
                final EpisodeRangeAdapter rangeAdapter = new EpisodeRangeAdapter(getActivity(), isZongyi, ranges);
                final EpisodeRecyclerView rangeList = (EpisodeRecyclerView) showList(R.id.episode_range_recyclerview,
                        R.id.episode_range_recyclerview, rangeAdapter, new EpisodeItemDecoration(getResources()));
                // a range that takes focus is selected and brings its row of episodes into view
                rangeAdapter.setOnFocusListener(new EpisodeOnFocusListener() {
                    @Override
                    public void onItemFocus(View view, boolean hasFocus, int position) {
                        // Refocusing the range that is already selected does nothing, which keeps
                        // focus moves inside one range from scrolling the episodes.
                        if (hasFocus && position != rangeAdapter.getCurrentSelectedPos()) {
                            int first = position * lineCount;
                            rangeAdapter.updateCurrentSelect(rangeList, position);
                            // With first = position * lineCount, range 2 of rows of 10 starts at
                            // episode index 20. If 20 lies before the first fully visible episode
                            // the list scrolls to 20; otherwise it scrolls to the row's last
                            // index, 29, so the whole row comes into view from the right.
                            episodeList.scrollToPosition(first < episodeList.findFirstCompletelyVisibleItemPosition()
                                    ? first : first + lineCount - 1);
                        }
                    }
                });
                // an episode that takes focus selects its range
                episodeList.setOnItemFocusChangeListener(new BaseRecyclerView.OnItemFocusChangeListener() {
                    @Override
                    public void onItemFocusGain(View itemView, int position) {
                        // Integer division maps the episode to its range. For example, index 15
                        // with rows of 10 selects range 1 ("11-20").
                        rangeAdapter.updateCurrentSelect(rangeList, position / lineCount);
                    }
                });
            }
        }
        // People appear in director, actor, emcee, guest order, so the list index given to the
        // click listener matches that order.
        ItemEntity.PeopleObject[] people = people();
        if (people.length > 0) {
            StarAdapter starAdapter = new StarAdapter(getActivity(), people);
            starAdapter.setOnDetailInfoOnclickListener(mOnInfoClick);
            showList(R.id.star_layout, R.id.star_recyclerview, starAdapter, new RelatedItemDecoration(getResources()));
        }
        // The header's related slots, related button and title are hidden at once with an empty
        // array, until the related request answers and shows them.
        showRelatedInHeader(new ItemEntity[0]);
        SkyService sky = ((BaseActivity) getActivity()).mSkyService;
        // All three requests start together and may answer in any order. Each one fills only its
        // own section.
        load(sky.apiTvRelate(mItemEntity.getPk()), new Action1<ItemEntity[]>() {
            @Override
            public void call(ItemEntity[] items) {
                // The first related items go into the header's slots, and the full answer fills
                // the related list below.
                showRelatedInHeader(items);
                RelatedAdapter adapter = new RelatedAdapter(parentView.getContext(), items, false);
                adapter.setOnDetailInfoOnclickListener(mOnInfoClick);
                showList(R.id.relate_layout, R.id.relate_recyclerview, adapter, new RelatedItemDecoration(parentView.getResources()));
            }
        });
        load(sky.apiTvSamePlay(mItemEntity.getPk()), new Action1<SamePlayArrayEntity>() {
            @Override
            public void call(SamePlayArrayEntity samePlay) {
                SamePlayAdapter adapter = new SamePlayAdapter(parentView.getContext(), samePlay.recommend_items, false);
                adapter.setOnDetailInfoOnclickListener(mOnInfoClick);
                showList(R.id.same_play_layout, R.id.same_play_recyclerview, adapter, new RelatedItemDecoration(parentView.getResources()));
            }
        });
        load(sky.apiTvUserLike(mItemEntity.getPk()), new Action1<UserLikeEntity[]>() {
            @Override
            public void call(UserLikeEntity[] items) {
                UserLikeAdapter adapter = new UserLikeAdapter(parentView.getContext(), items, false);
                adapter.setOnDetailInfoOnclickListener(mOnInfoClick);
                showList(R.id.user_like_layout, R.id.user_like_recyclerview, adapter, new RelatedItemDecoration(parentView.getResources()));
            }
        });
    }

    /** The item's directors, actors, hosts and guests, in that order. */
    private ItemEntity.PeopleObject[] people() {
        // A null attributes object or a null group adds nothing, so the result is an empty array,
        // never null.
        List<ItemEntity.PeopleObject> people = new ArrayList<>();
        ItemEntity.Attributes attributes = mItemEntity.getAttributes();
        if (attributes != null) {
            for (ItemEntity.PeopleObject[] group : new ItemEntity.PeopleObject[][]{attributes.director,
                    attributes.actor, attributes.emcee, attributes.guest}) {
                if (group != null) {
                    people.addAll(Arrays.asList(group));
                }
            }
        }
        return people.toArray(new ItemEntity.PeopleObject[0]);
    }

    /** Requests a list; without an answer its section stays hidden. */
    private <T> void load(Observable<T> request, Action1<T> show) {
        // The request runs on the io scheduler and its answer is handled on the main thread, where
        // the views are touched.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // On failure only a log line is written. The show action is not called, so
                        // that section's views are not set up.
                        LogUtils.i(TAG, "no list data: " + e);
                    }
                });
    }

    /**
     * Shows a horizontal list with its adapter, and its section when the adapter holds items. An
     * InfoRecyclerView gets the paging arrows and the hover view that follow its section.
     */
    private RecyclerView showList(int sectionId, int listId, RecyclerView.Adapter<?> adapter,
                                  RecyclerView.ItemDecoration decoration) {
        // For the episode lists the section id and the list id are the same, so the visibility set
        // at the end applies to the list itself.
        RecyclerView list = (RecyclerView) parentView.findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(parentView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.addItemDecoration(decoration);
        list.setAdapter(adapter);
        if (list instanceof InfoRecyclerView) {
            // The arrows and hover view are found by position among the section's parent's
            // children: children 1 and 2 as the left and right arrow images, child 3 as the hover
            // view.
            ViewGroup section = (ViewGroup) parentView.findViewById(sectionId).getParent();
            ((InfoRecyclerView) list).setPageButton((RecyclerImageView) section.getChildAt(1),
                    (RecyclerImageView) section.getChildAt(2), section.getChildAt(3));
        }
        // An adapter with zero items leaves its section GONE, so an empty answer hides the section
        // just as a failed one does.
        parentView.findViewById(sectionId).setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        return list;
    }

    /**
     * The header's related slots show the first related items; the rest, and the related title
     * and 更多 without any, are hidden.
     */
    private void showRelatedInHeader(ItemEntity[] items) {
        mHeader.findViewById(R.id.detail_relative_button).setVisibility(items.length > 0 ? View.VISIBLE : View.GONE);
        View relatedTitle = mHeader.findViewById(R.id.detail_relative_tv);
        if (relatedTitle != null) {
            relatedTitle.setVisibility(items.length > 0 ? View.VISIBLE : View.GONE);
        }
        // The loop stops at the first slot whose image view the header lacks. A header with four
        // slots stops at index 4, and one with six runs through all six.
        for (int i = 0; i < RELATED_SLOTS.length; i++) {
            ImageView image = (ImageView) mHeader.findViewById(RELATED_SLOTS[i][0]);
            if (image == null) {
                break;
            }
            TextView title = (TextView) mHeader.findViewById(RELATED_SLOTS[i][1]);
            // Slots from items.length on are hidden. With 3 related items in a six-slot header,
            // slots 0 to 2 show and 3 to 5 are GONE.
            int visibility = i < items.length ? View.VISIBLE : View.GONE;
            image.setVisibility(visibility);
            title.setVisibility(visibility);
            if (i < items.length) {
                final ItemEntity item = items[i];
                title.setText(item.getTitle());
                // An empty poster URL leaves the image view's current drawable in place.
                if (!TextUtils.isEmpty(item.getPosterUrl())) {
                    Picasso.with(parentView.getContext()).load(item.getPosterUrl()).into(image);
                }
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(item.getPk());
                    }
                });
            }
        }
    }

    /** A click in a list: a person opens the actor page, an item its detail page. */
    private final DetailInfoOnClickListener mOnInfoClick = new DetailInfoOnClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The clicked view is the list itself. Its adapter type picks the action, and clicks
            // in any other adapter type are ignored.
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            if (adapter instanceof StarAdapter) {
                ItemEntity.PeopleObject person = ((StarAdapter) adapter).getData(position);
                new PageIntent().toFilmStar(getActivity(), person.title, person.pk);
            } else if (adapter instanceof RelatedAdapter) {
                openItem(((RelatedAdapter) adapter).getData(position).getPk());
            } else if (adapter instanceof SamePlayAdapter) {
                openItem(((SamePlayAdapter) adapter).getData(position).pk);
            } else if (adapter instanceof UserLikeAdapter) {
                openItem(((UserLikeAdapter) adapter).getData(position).pk);
            }
        }
    };

    private void openItem(int pk) {
        // changeToAnotherDetail is called before the new detail page starts; every list and header
        // click reaches the new page through this method.
        changeToAnotherDetail();
        new PageIntent().toDetailPage(getActivity(), Source.RELATED.getValue(), pk);
    }

    /** The played episode is marked in the episode list too. */
    @Override
    protected void onEpisodeChanged(int pos) {
        super.onEpisodeChanged(pos);
        // The episode list is looked up by id on each change. The old mark is cleared before the
        // new position is set and requested.
        EpisodeRecyclerView episodeList = (EpisodeRecyclerView) parentView.findViewById(R.id.episode_recyclerview);
        episodeList.clearOldPos();
        episodeList.setCurrentEpisode(pos);
        episodeList.requestNewPos();
    }

    /**
     * "movie" picks the movie header and "variety" or "entertainment" the entertainment one. Any
     * other model, including null, falls back to the normal header.
     */
    private int headerLayout() {
        String model = mItemEntity.getContentModel();
        if ("movie".equals(model)) {
            return tv.solrora.daisy.R.layout.fragment_detailpage_movie_sharp;
        } else if ("variety".equals(model) || "entertainment".equals(model)) {
            return tv.solrora.daisy.R.layout.fragment_detailpage_entertainment_sharp;
        }
        return tv.solrora.daisy.R.layout.fragment_detailpage_normal_sharp;
    }

    @Override
    protected Rect getNormalVideoRect() {
        // The small video rectangle is built from four dimensions. For example, left 100, top 50,
        // width 640 and height 360 give Rect(100, 50, 740, 410).
        int left = getResources().getDimensionPixelSize(R.dimen.detail_video_left);
        int top = getResources().getDimensionPixelSize(R.dimen.detail_video_top);
        return new Rect(left, top, left + getResources().getDimensionPixelSize(R.dimen.detail_video_width),
                top + getResources().getDimensionPixelSize(R.dimen.detail_video_height));
    }

    /** Each list's paging arrows follow its hover and the items it shows. */
    @Override
    protected void checkArrowBtn() {
        // These four related, user-like, same-play and people lists are each cast to
        // InfoRecyclerView; the episode lists are not among them.
        for (int id : new int[]{R.id.relate_recyclerview, R.id.user_like_recyclerview, R.id.same_play_recyclerview,
                R.id.star_recyclerview}) {
            ((InfoRecyclerView) parentView.findViewById(id)).checkArrowButton();
        }
    }

    /** An episode needs buying when the item is paid and its play right has no days left. */
    @Override
    protected boolean isEpisodeNeedBuy(int index) {
        // Every episode index gets the same answer, since needBuy looks only at the item's expense
        // and mRemandDay.
        return needBuy();
    }

    private boolean needBuy() {
        // mRemandDay is 0 for a free item and 0 or 1 after a play check. So a paid item needs
        // buying until a check answers with something other than "0".
        return mItemEntity.getExpense() != null && mRemandDay <= 0;
    }

    /** Plays in full screen (试看: the preview); an item that needs buying and has none opens the purchase instead. */
    @Override
    public void handlePlay() {
        // A null playback service counts as no preview. A paid, unbought item then goes to
        // purchase instead of full screen.
        if (needBuy() && (mPlaybackService == null || !mPlaybackService.isPreview())) {
            handlePurchase();
        } else {
            switchFullScreenAndSize(true, true);
        }
    }

    @Override
    public void handlePurchase() {
        ItemEntity.Expense expense = mItemEntity.getExpense();
        if (expense != null) {
            // A free item has no expense, so the button does nothing for it.
            toPayment(expense.getJump_to(), expense.getCpid(), false);
        }
    }

    @Override
    public void handlePurchase(PlayAuthExpiryResult.PlayAuthExpiryInfo.Expense expense, boolean isIqiyi) {
        // The expiry answer's jumpTo and cpId are used. The last argument to the payment page is
        // true here, while the header's purchase button passes false.
        toPayment(expense.jumpTo, expense.cpId, true);
    }

    private void toPayment(int jumpTo, int cpid, boolean bitStream) {
        // The payment page is opened for a result. Its answer reaches this fragment through the
        // activity, which passes results on in onActivityResult.
        PageIntentInterface.PaymentInfo info = new PageIntentInterface.PaymentInfo(
                PageIntentInterface.ProductCategory.item, mItemEntity.getPk(), jumpTo, cpid);
        new PageIntent().toPaymentForResult(getActivity(), PageIntentInterface.FromPage.detail.toString(), info,
                mItemEntity, bitStream);
    }

    @Override
    public void handleBookmark() {
        // The flag is only toggled here and shown by the view model; no request is made. Two
        // presses return to "收藏".
        mBookmarked = !mBookmarked;
        mViewModel.notifyBookmark(mBookmarked);
    }

    @Override
    public void handleSubscribe() {
        // The first press also makes the subscribe button visible, through notifySubscribeStatus.
        mSubscribed = !mSubscribed;
        mViewModel.notifySubscribeStatus(mSubscribed);
    }

    /** The episodes are chosen in the full-screen player's menu. */
    @Override
    public void handleEpisode() {
        switchFullScreenAndSize(true, true);
    }

    /** 更多: the related section comes into view and takes focus. */
    @Override
    public void handleMoreRelate() {
        ((DetailScrollView) parentView.findViewById(R.id.scroll_view)).smoothScrollToView(R.id.relate_layout, true);
    }

    /**
     * Asks the play check whether the item may be played: "0" means not bought (no days left).
     */
    @Override
    public void requestPlayCheck(final String pk) {
        // The service is taken from the hosting activity, so the fragment must be attached when
        // this runs.
        final SkyService sky = ((BaseActivity) getActivity()).mSkyService;
        rx.Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The request runs synchronously inside fromCallable on the io thread, and the raw
                // body text is returned.
                return sky.playcheck(pk, "", "").execute().body().string();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(((BaseActivity) getActivity()).new BaseObserver<String>() {
                    @Override
                    public void onNext(String answer) {
                        // Only a trimmed "0" means not bought. Any other answer, such as "0 " → 0
                        // or "12" → 1, is stored as 0 or 1, not as a day count.
                        mRemandDay = "0".equals(answer.trim()) ? 0 : 1;
                        // notifyRemandDay refreshes every header binding, so price, remaining
                        // days, purchase and play text follow the new value together.
                        mViewModel.notifyRemandDay(mRemandDay);
                    }
                });
    }
}
