/*
 * Inflates the pay sign-in layout and focuses its button so that a remote's OK press reaches it at
 * once. Each click asks the activator to sign in, then calls the callback only if isLogin()
 * reports signed in right after that call.
 */
package tv.solrora.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.solrora.account.CysazoActivator;
import tv.solrora.app.BaseFragment;

/**
 * The sign-in screen shown to a logged-out user: its button signs in through the activation
 * service, and a successful sign-in is reported to the callback.
 */
public class LoginFragment extends BaseFragment {

    public interface LoginCallback {
        void onSuccess();
    }

    /**
     * May be null. A click then still signs in, but nobody is told.
     */
    private LoginCallback mLoginCallback;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        mLoginCallback = loginCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_login, container, false);
        View loginButton = view.findViewById(R.id.pay_login_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CysazoActivator activator = CysazoActivator.getInstance();
                activator.signIn();
                // isLogin() is read as soon as signIn() returns, so a sign-in that finishes later
                // does not reach the callback from this click.
                if (activator.isLogin() && mLoginCallback != null) {
                    mLoginCallback.onSuccess();
                }
            }
        });
        loginButton.requestFocus();
        return view;
    }
}
