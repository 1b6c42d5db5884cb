/*
 * Base store screen that throttles key presses and supplies default handlers for the callbacks
 * that store fragments send to their host.
 */
package tv.ismart.storepage.ui;

import android.support.annotation.Nullable;
import android.view.KeyEvent;

import tv.solrora.app.core.PageIntent;
import tv.solrora.app.core.Source;

public class BaseActivity extends tv.solrora.app.BaseActivity implements BaseFragment.OnFragmentInteractionListener {

    public static final String LEFT_SWITCH = "left" ;//"left" : 从左边点击切换
    public static final String RIGHT_SWITCH = "right" ;//"right"：从右边点击切换

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-down events within 400 ms of the last accepted one are consumed without updating the
        // stored time: after a press at 1000 ms, one at 1300 is dropped and one at 1450 passes.
        // Key-up events always pass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long current = System.currentTimeMillis();
            if ((current - lastKeyDownTime) < 400)
                return true;
            else
                lastKeyDownTime = current;
        }
        return super.dispatchKeyEvent(event);
    }

    private long lastKeyDownTime = 0;

    @Override
    public void switchToOtherDetail(String uri, @Nullable String switchType) {

    }

    @Override
    public void switchToDetail(int pk,String url) {
        PageIntent intent = new PageIntent();
        // Opens the shop detail page for pk and url, tagged with the gather source.
        intent.toShopDetail(this, Source.GATHER.getValue(),pk,url);
    }

    @Override
    public void loadComplete() {
    }
}
