/*
 * Builds the help screen, which binds a HelpViewModel and the HelpPresenter as the layout's data
 * and action handler. The presenter is stored before start so that the base class can stop it when
 * the view is destroyed.
 */
package tv.solrora.usercenter.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.solrora.usercenter.HelpContract;
import tv.solrora.usercenter.databinding.FragmentHelpBinding;
import tv.solrora.usercenter.presenter.HelpPresenter;
import tv.solrora.usercenter.viewmodel.HelpViewModel;

/**
 * Help: the app's version code and channel.
 */
public class HelpFragment extends UserCenterFragment<HelpContract.Presenter> implements HelpContract.View {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HelpPresenter presenter = new HelpPresenter(this);
        setPresenter(presenter);
        FragmentHelpBinding binding = FragmentHelpBinding.inflate(inflater, container, false);
        binding.setTasks(new HelpViewModel(getContext().getApplicationContext(), presenter));
        binding.setActionHandler(presenter);
        // start runs after the bindings are set, and executePendingBindings then applies them at
        // once instead of on the next frame.
        mPresenter.start();
        binding.executePendingBindings();
        return binding.getRoot();
    }
}
