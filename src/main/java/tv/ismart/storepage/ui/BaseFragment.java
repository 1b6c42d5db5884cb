/*
 * Base store fragment that keeps the application context on attach and binds the hosting activity
 * as its callback listener, dropping the listener again on detach.
 */
package tv.ismart.storepage.ui;

import android.content.Context;
import android.support.annotation.Nullable;

public class BaseFragment extends tv.solrora.app.BaseFragment {

    private final String TAG = BaseFragment.class.toString();
    protected Context mContext;
    protected OnFragmentInteractionListener mListener;
    private final String PICASSO_TAG = "conner";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context.getApplicationContext();
        // The host must implement the listener; attaching to any other context throws a
        // RuntimeException, so between attach and detach mListener is never null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void switchToOtherDetail(String uri, @Nullable String switchType);

        void switchToDetail(int pk, String url);

        void loadComplete();
    }
}
