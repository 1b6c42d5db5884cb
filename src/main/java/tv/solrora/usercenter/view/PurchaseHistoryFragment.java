/*
 * Shows the account's orders as lines of text. onCreateView creates the presenter, binds it, shows
 * the sign-in hint when logged out, installs the order adapter and then starts the presenter,
 * whose answer arrives through loadAccountOrders. The adapter is created with the fragment and
 * kept in a field, so rows set later land in the list already on screen.
 */
package tv.solrora.usercenter.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.solrora.account.CysazoActivator;
import tv.solrora.app.network.entity.AccountsOrdersEntity;
import tv.solrora.usercenter.PurchaseHistoryContract;
import tv.solrora.usercenter.databinding.FragmentPurchasehistoryBinding;
import tv.solrora.usercenter.presenter.PurchaseHistoryPresenter;
import tv.solrora.usercenter.viewmodel.PurchaseHistoryViewModel;

/**
 * Purchase history: the account's orders; logged out, a hint to sign in.
 */
public class PurchaseHistoryFragment extends UserCenterFragment<PurchaseHistoryContract.Presenter> implements PurchaseHistoryContract.View {
    /**
     * No click listener is given, so order rows can take focus but do nothing when clicked.
     */
    private TextRowAdapter mOrderAdapter = new TextRowAdapter(null);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PurchaseHistoryPresenter presenter = new PurchaseHistoryPresenter(this);
        setPresenter(presenter);
        FragmentPurchasehistoryBinding binding = FragmentPurchasehistoryBinding.inflate(inflater, container, false);
        binding.setTasks(new PurchaseHistoryViewModel(getContext().getApplicationContext(), presenter));
        binding.setActionHandler(presenter);
        // The login state is read once when the view is built; signing in elsewhere is reflected
        // only when the view is built again.
        binding.noLoginHint.setVisibility(CysazoActivator.getInstance().isLogin() ? View.GONE : View.VISIBLE);
        binding.recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerview.setAdapter(mOrderAdapter);
        // The adapter must already be attached here, since an answer can arrive any time after
        // start.
        mPresenter.start();
        return binding.getRoot();
    }


    /**
     * Each order shows as its title, amount paid, date of purchase and date it runs out.
     */
    @Override
    public void loadAccountOrders(AccountsOrdersEntity accountsOrdersEntity) {
        List<String> rows = new ArrayList<>();
        // A null order list gives an empty list, which clears rows from an earlier answer.
        if (accountsOrdersEntity.order_list != null) {
            for (AccountsOrdersEntity.Order order : accountsOrdersEntity.order_list) {
                rows.add(order.title + "  " + order.total_fee + "  " + order.purchase_date + "  " + order.expiry_date);
            }
        }
        mOrderAdapter.setRows(rows);
    }
}
