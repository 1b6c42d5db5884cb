package tv.solrora.usercenter.view;

import tv.solrora.app.BaseFragment;
import tv.solrora.usercenter.presenter.BasePresenter;

/**
 * A screen of the user centre: it keeps its presenter, which stops with the screen's views.
 */
abstract class UserCenterFragment<P extends BasePresenter> extends BaseFragment {
    protected P mPresenter;

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        mPresenter.stop();
        super.onDestroyView();
    }
}
