/*
 * Hosts the user centre: onCreate builds one focusable tab per page, then shows the page named by
 * the "page" extra and gives its tab focus. Gaining focus or a click on a tab calls showPage,
 * which replaces the fragment in the container with a new instance of that page. Replacing
 * destroys the old fragment's view, whose presenter is stopped by UserCenterFragment, so each
 * switch cancels the old page's requests and the new page fetches its data again.
 */
package tv.solrora.usercenter.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import tv.solrora.app.BaseActivity;
import tv.solrora.usercenter.R;

/**
 * The user centre: a column of tabs (user info, product, purchase history, location, help) beside
 * the screen of the tab that has focus or was clicked. The extra "page" names the first tab shown.
 */
public class UserCenterActivity extends BaseActivity {
    /**
     * Index in this array is the page number used by showPage and the tab order; TITLES must keep
     * the same order and length.
     */
    private static final String[] PAGES = {"userinfo", "product", "purchasehistory", "location", "help"};
    private static final int[] TITLES = {R.string.uc_tab_userinfo, R.string.uc_tab_product,
            R.string.uc_tab_purchase_history, R.string.uc_tab_location, R.string.uc_tab_help};

    /**
     * Page currently in the container; -1 before the first showPage so that call always creates a
     * fragment.
     */
    private int mShown = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter);
        LinearLayout tabs = (LinearLayout) findViewById(R.id.uc_tabs);
        for (int i = 0; i < PAGES.length; i++) {
            final int page = i;
            TextView tab = new TextView(this);
            tab.setText(TITLES[i]);
            tab.setTextSize(26);
            tab.setPadding(32, 20, 32, 20);
            tab.setFocusable(true);
            tab.setFocusableInTouchMode(true);
            tab.setBackgroundResource(R.drawable.uc_tab_background);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab takes focus, so that focus leaves the old screen before it goes.
                    v.requestFocus();
                    showPage(page);
                }
            });
            tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        showPage(page);
                    }
                }
            });
            tabs.addView(tab);
        }
        // indexOf gives -1 for a missing or unknown extra, which Math.max turns into 0, the user
        // info page; "location" gives 3.
        int first = Arrays.asList(PAGES).indexOf(getIntent().getStringExtra("page"));
        showPage(Math.max(first, 0));
        // Focusing the tab fires its focus listener, which calls showPage with the page already
        // shown and so returns at once.
        tabs.getChildAt(mShown).requestFocus();
    }

    private void showPage(int page) {
        // Focus and click both call showPage for the same tab; this check stops the second call
        // from recreating the fragment and refetching.
        if (page == mShown) {
            return;
        }
        mShown = page;
        Fragment fragment;
        switch (page) {
            case 0:
                fragment = new UserInfoFragment();
                break;
            case 1:
                fragment = new ProductFragment();
                break;
            case 2:
                fragment = new PurchaseHistoryFragment();
                break;
            case 3:
                fragment = new LocationFragment();
                break;
            // Index 4 and any other value show the help page.
            default:
                fragment = new HelpFragment();
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.uc_container, fragment).commit();
    }
}
