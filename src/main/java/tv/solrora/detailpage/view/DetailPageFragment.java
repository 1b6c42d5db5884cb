package tv.solrora.detailpage.view;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.concurrent.Callable;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import tv.solrora.app.BaseActivity;
import tv.solrora.app.core.PageIntent;
import tv.solrora.app.core.PageIntentInterface;
import tv.solrora.app.network.SkyService;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.network.entity.PlayAuthExpiryResult;
import tv.solrora.detailpage.BR;
import tv.solrora.detailpage.DetailPageContract;
import tv.solrora.detailpage.R;
import tv.solrora.detailpage.viewmodel.DetailPageViewModel;

/**
 * The detail page of an item: the header that matches its content model over the video of
 * BaseVideoFragment; the header's buttons land here (play, purchase, bookmark, subscribe,
 * episode, more).
 */
public class DetailPageFragment extends BaseVideoFragment implements DetailPageContract.Presenter {
    private static final String ARG_ITEM = "item";

    private DetailPageViewModel mViewModel;
    private boolean mBookmarked;
    private boolean mSubscribed;

    public static DetailPageFragment newInstance(ItemEntity item) {
        DetailPageFragment fragment = new DetailPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ITEM, new Gson().toJson(item));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mItemEntity = new Gson().fromJson(getArguments().getString(ARG_ITEM), ItemEntity.class);
            mPresenter = this;
            parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_detailpage_player, null);
            ViewDataBinding header = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), headerLayout(),
                    (ViewGroup) parentView.findViewById(R.id.detail_header), true);
            mViewModel = new DetailPageViewModel(getActivity(), this);
            header.setVariable(BR.tasks, mViewModel);
            header.setVariable(BR.actionHandler, this);
            mViewModel.notifyDataChanged(mItemEntity);
            if (mItemEntity.getExpense() == null) {
                mRemandDay = 0;
            } else {
                requestPlayCheck(String.valueOf(mItemEntity.getPk()));
            }
        }
        super.onCreate(savedInstanceState);
    }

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
        int left = getResources().getDimensionPixelSize(R.dimen.detail_video_left);
        int top = getResources().getDimensionPixelSize(R.dimen.detail_video_top);
        return new Rect(left, top, left + getResources().getDimensionPixelSize(R.dimen.detail_video_width),
                top + getResources().getDimensionPixelSize(R.dimen.detail_video_height));
    }

    @Override
    protected void checkArrowBtn() {
    }

    /** An episode needs buying when the item is paid and its play right has no days left. */
    @Override
    protected boolean isEpisodeNeedBuy(int index) {
        return mItemEntity.getExpense() != null && mRemandDay <= 0;
    }

    private boolean needBuy() {
        return mItemEntity.getExpense() != null && mRemandDay <= 0;
    }

    /** Plays in full screen; an item that needs buying opens the purchase instead. */
    @Override
    public void handlePlay() {
        if (needBuy()) {
            handlePurchase();
        } else {
            switchFullScreenAndSize(true, true);
        }
    }

    @Override
    public void handlePurchase() {
        ItemEntity.Expense expense = mItemEntity.getExpense();
        if (expense != null) {
            toPayment(expense.getJump_to(), expense.getCpid());
        }
    }

    @Override
    public void handlePurchase(PlayAuthExpiryResult.PlayAuthExpiryInfo.Expense expense, boolean isIqiyi) {
        toPayment(expense.jumpTo, expense.cpId);
    }

    private void toPayment(int jumpTo, int cpid) {
        PageIntentInterface.PaymentInfo info = new PageIntentInterface.PaymentInfo(
                PageIntentInterface.ProductCategory.item, mItemEntity.getPk(), jumpTo, cpid);
        new PageIntent().toPaymentForResult(getActivity(), PageIntentInterface.FromPage.detail.toString(), info,
                mItemEntity);
    }

    @Override
    public void handleBookmark() {
        mBookmarked = !mBookmarked;
        mViewModel.notifyBookmark(mBookmarked);
    }

    @Override
    public void handleSubscribe() {
        mSubscribed = !mSubscribed;
        mViewModel.notifySubscribeStatus(mSubscribed);
    }

    /** The episodes are chosen in the full-screen player's menu. */
    @Override
    public void handleEpisode() {
        switchFullScreenAndSize(true, true);
    }

    @Override
    public void handleMoreRelate() {
        new PageIntent().toDetailPage(getActivity(), "related", mItemEntity.getPk());
    }

    /**
     * Asks the play check whether the item may be played: "0" means not bought (no days left).
     */
    @Override
    public void requestPlayCheck(final String pk) {
        final SkyService sky = ((BaseActivity) getActivity()).mSkyService;
        rx.Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return sky.playcheck(pk, "", "").execute().body().string();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(((BaseActivity) getActivity()).new BaseObserver<String>() {
                    @Override
                    public void onNext(String answer) {
                        mRemandDay = "0".equals(answer.trim()) ? 0 : 1;
                        mViewModel.notifyRemandDay(mRemandDay);
                    }
                });
    }
}
