/*
 * Shows account, device and version details with balance and privileges. onCreateView builds the
 * presenter, the UserInfoViewModel and the binding, attaches the privilege list and starts the
 * presenter. Answers arrive through loadBalance and loadPrivilege, which feed the view model,
 * whose getters decide what is visible, and apply the binding at once. exitAccount calls both with
 * null to clear them.
 */
package tv.solrora.usercenter.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.solrora.app.network.entity.AccountBalanceEntity;
import tv.solrora.app.network.entity.AccountPlayAuthEntity;
import tv.solrora.usercenter.UserInfoContract;
import tv.solrora.usercenter.databinding.FragmentUserinfoBinding;
import tv.solrora.usercenter.presenter.UserInfoPresenter;
import tv.solrora.usercenter.viewmodel.UserInfoViewModel;

/**
 * User info: account, serial number, device, version, balance and privileges, with the exit-account
 * and update buttons.
 */
public class UserInfoFragment extends UserCenterFragment<UserInfoContract.Presenter> implements UserInfoContract.View {
    private UserInfoViewModel mViewModel;
    private FragmentUserinfoBinding mBinding;
    /**
     * Created without a listener, so privilege rows are focusable but not clickable.
     */
    private TextRowAdapter mPrivilegeAdapter = new TextRowAdapter(null);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UserInfoPresenter presenter = new UserInfoPresenter(this);
        setPresenter(presenter);
        mViewModel = new UserInfoViewModel(getContext().getApplicationContext(), presenter);
        mBinding = FragmentUserinfoBinding.inflate(inflater, container, false);
        mBinding.setTasks(mViewModel);
        mBinding.setActionHandler(presenter);
        mBinding.privilegeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.privilegeRecycler.setAdapter(mPrivilegeAdapter);
        // The adapter and view model must exist before start, since answers can come back any time
        // after it.
        mPresenter.start();
        mBinding.executePendingBindings();
        return mBinding.getRoot();
    }


    @Override
    public void loadBalance(AccountBalanceEntity accountBalanceEntity) {
        mViewModel.setBalance(accountBalanceEntity);
        mBinding.executePendingBindings();
    }

    /**
     * Each privilege shows as its title and the date it runs out.
     */
    @Override
    public void loadPrivilege(AccountPlayAuthEntity playAuthEntity) {
        // A null entity, as sent by exitAccount, counts as having no privileges.
        List<AccountPlayAuthEntity.PlayAuth> privileges = playAuthEntity == null ? null : playAuthEntity.playauth_list;
        List<String> rows = new ArrayList<>();
        if (privileges != null) {
            for (AccountPlayAuthEntity.PlayAuth playAuth : privileges) {
                rows.add(playAuth.title + "  " + playAuth.exprice_date);
            }
        }
        mPrivilegeAdapter.setRows(rows);
        // The view model gets the same list so it can hide the section when the list is null or
        // empty, keeping the rows and the visibility in step.
        mViewModel.setPrivileges(privileges);
        mBinding.executePendingBindings();
    }
}
