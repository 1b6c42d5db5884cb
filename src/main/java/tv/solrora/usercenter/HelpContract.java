/*
 * Pairs a help View and Presenter that declare nothing beyond BaseView and BasePresenter.
 */
package tv.solrora.usercenter;

import tv.solrora.usercenter.presenter.BasePresenter;

public interface HelpContract {

    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {


    }

}
