/*
 * Support-library Fragment base whose onResume only delegates to the superclass.
 */
package tv.solrora.app;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
    }
}
