package tv.solrora.detailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.network.entity.PlayAuthExpiryResult;
import tv.solrora.detailpage.databinding.FragmentDetailpageEntertainmentSharpBinding;
import tv.solrora.detailpage.databinding.FragmentDetailpageMovieSharpBinding;
import tv.solrora.detailpage.databinding.FragmentDetailpageNormalSharpBinding;
import tv.solrora.detailpage.viewmodel.DetailPageViewModel;

@RunWith(RobolectricTestRunner.class)
public class DetailHeaderBindingTest {

    private static final String ITEM = "{\"pk\":7,\"title\":\"Spring River\",\"expense\":{\"price\":5.0,\"pay_type\":1,\"cpid\":3},"
            + "\"attributes\":{\"actor\":[{\"title\":\"Li Ming\"},{\"title\":\"Wang Fang\"}],"
            + "\"emcee\":[{\"title\":\"Zhao Lei\"}],\"guest\":[{\"title\":\"Sun Li\"}]}}";

    private final List<String> calls = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private <T extends ViewDataBinding> T bind(int layout, DetailPageViewModel viewModel) {
        T binding = DataBindingUtil.inflate(LayoutInflater.from(activity), layout, null, false);
        binding.setVariable(BR.tasks, viewModel);
        binding.setVariable(BR.actionHandler, presenter);
        binding.executePendingBindings();
        return binding;
    }

    private DetailPageViewModel viewModel() {
        DetailPageViewModel viewModel = new DetailPageViewModel(activity, presenter);
        viewModel.notifyDataChanged(new Gson().fromJson(ITEM, ItemEntity.class));
        return viewModel;
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void normalHeaderShowsTheItemAndHandsClicksToThePresenter() {
        FragmentDetailpageNormalSharpBinding binding = bind(tv.solrora.daisy.R.layout.fragment_detailpage_normal_sharp, viewModel());
        List<String> texts = shownTexts(binding.getRoot());

        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Spring River", "主演：Li Ming Wang Fang", "￥5.0", "试看")));
        binding.detailBtnPlay.performClick();
        binding.detailBtnBuy.performClick();
        binding.detailBtnCollect.performClick();
        assertEquals("[play, purchase, bookmark]", calls.toString());
    }

    @Test
    public void movieHeaderShowsTheItemAndHandsClicksToThePresenter() {
        FragmentDetailpageMovieSharpBinding binding = bind(tv.solrora.daisy.R.layout.fragment_detailpage_movie_sharp, viewModel());
        List<String> texts = shownTexts(binding.getRoot());

        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Spring River", "主演：Li Ming Wang Fang", "￥5.0")));
        binding.detailBtnPlay.performClick();
        binding.detailBtnBuy.performClick();
        binding.detailRelativeButton.performClick();
        assertEquals("[play, purchase, more]", calls.toString());
    }

    @Test
    public void entertainmentHeaderShowsTheHostsAndABoughtItemLosesItsPrice() {
        DetailPageViewModel viewModel = viewModel();
        FragmentDetailpageEntertainmentSharpBinding binding = bind(tv.solrora.daisy.R.layout.fragment_detailpage_entertainment_sharp, viewModel);
        List<String> texts = shownTexts(binding.getRoot());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Spring River", "主持人：Zhao Lei", "嘉宾：Sun Li", "￥5.0")));

        viewModel.notifyRemandDay(30);
        binding.executePendingBindings();
        texts = shownTexts(binding.getRoot());
        assertTrue(texts.toString(), texts.contains("剩余30天") && texts.contains("播放") && !texts.contains("￥5.0"));
        binding.detailBtnPlay.performClick();
        binding.detailBtnDrama.performClick();
        assertEquals("[play, episode]", calls.toString());
    }

    private final DetailPageContract.Presenter presenter = new DetailPageContract.Presenter() {
        @Override
        public void handlePlay() {
            calls.add("play");
        }

        @Override
        public void handlePurchase() {
            calls.add("purchase");
        }

        @Override
        public void handlePurchase(PlayAuthExpiryResult.PlayAuthExpiryInfo.Expense expense, boolean isIqiyi) {
            calls.add("purchase");
        }

        @Override
        public void handleBookmark() {
            calls.add("bookmark");
        }

        @Override
        public void handleSubscribe() {
            calls.add("subscribe");
        }

        @Override
        public void handleEpisode() {
            calls.add("episode");
        }

        @Override
        public void handleMoreRelate() {
            calls.add("more");
        }

        @Override
        public void requestPlayCheck(String pk) {
            calls.add("check " + pk);
        }
    };
}
