package tv.solrora.detailpage.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import tv.solrora.account.CysazoPlatform;
import tv.solrora.app.BaseActivity;
import tv.solrora.app.alert.AlertConstant;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.detailpage.R;

/**
 * The detail page (actions tv.solrora.daisy.Item, EntertainmentItem and PFileItem, extra "pk"):
 * fetches the item and shows it in a DetailPageFragment, to which it hands keys, back and
 * activity results.
 */
public class DetailPageActivity extends BaseActivity {
    /** Whether the video is full screen (the page then counts as the player for float ads). */
    public boolean isInPlay;
    private DetailPageFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailpage);
        int pk = getIntent().getIntExtra("pk", 0);
        mSkyService.apiOptItem(String.valueOf(pk), CysazoPlatform.getKind())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ItemEntity>() {
                    @Override
                    public void onNext(ItemEntity item) {
                        if (isFinishing()) {
                            return;
                        }
                        mFragment = DetailPageFragment.newInstance(item);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.detail_container, mFragment).commitAllowingStateLoss();
                    }
                });
    }

    @Override
    public String getFloatAdSourceString() {
        return (isInPlay ? AlertConstant.SOURCE.PLAY : AlertConstant.SOURCE.DETAIL).getValue();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mFragment != null && mFragment.isAdded() && event.getKeyCode() != KeyEvent.KEYCODE_BACK
                && mFragment.handleOnKey(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null && mFragment.isVideoFullScreen()) {
            mFragment.switchFullScreenAndSize(false, false);
            return;
        }
        if (mFragment != null) {
            mFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null) {
            mFragment.handleOnActivityResult(requestCode, resultCode, data);
        }
    }

    /** The clip can't be played: the page closes. */
    public void onErrorExit() {
        finish();
    }

    /** Back in the small window: a pending app update would be offered here; this page has none. */
    public void checkUpdateDialog() {
    }
}
