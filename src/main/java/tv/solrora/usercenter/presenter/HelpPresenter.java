/*
 * Implements the help screen's presenter contract with empty start and stop, and the constructor
 * keeps nothing from the fragment it receives.
 */
package tv.solrora.usercenter.presenter;

import tv.solrora.usercenter.HelpContract;
import tv.solrora.usercenter.view.HelpFragment;
import tv.solrora.usercenter.viewmodel.HelpViewModel;

public class HelpPresenter implements HelpContract.Presenter{
    private HelpViewModel mViewModel;

    public HelpPresenter(HelpFragment helpFragment) {
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
