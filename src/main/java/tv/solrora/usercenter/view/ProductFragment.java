/*
 * Shows the discounted packages on the product screen. onCreateView creates the presenter, binds
 * it with a ProductViewModel and starts it; the presenter's answer comes back through
 * loadProductItem, which turns each package into one line of text and hands the lines to the list
 * view in the binding.
 */
package tv.solrora.usercenter.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.solrora.app.network.entity.PackageInfoEntity;
import tv.solrora.app.network.entity.YouHuiDingGouEntity;
import tv.solrora.usercenter.ProductContract;
import tv.solrora.usercenter.databinding.FragmentProductBinding;
import tv.solrora.usercenter.presenter.ProductPresenter;
import tv.solrora.usercenter.viewmodel.ProductViewModel;

/**
 * Product: the discounted packages, each with its price and how long it lasts.
 */
public class ProductFragment extends UserCenterFragment<ProductContract.Presenter> implements ProductContract.View {
    private FragmentProductBinding mBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProductPresenter presenter = new ProductPresenter(this);
        setPresenter(presenter);
        mBinding = FragmentProductBinding.inflate(inflater, container, false);
        mBinding.setTasks(new ProductViewModel(getContext().getApplicationContext(), presenter));
        mBinding.setActionHandler(presenter);
        mPresenter.start();
        return mBinding.getRoot();
    }


    @Override
    public void loadProductItem(YouHuiDingGouEntity youHuiDingGouEntity) {
        List<String> products = new ArrayList<>();
        // A missing package list yields no rows rather than a NullPointerException.
        if (youHuiDingGouEntity.objects != null) {
            for (PackageInfoEntity product : youHuiDingGouEntity.objects) {
                // Fields are joined with two spaces; a package with title "Monthly", price 30 and
                // duration 30 gives "Monthly  30  30", and a null field prints as "null".
                products.add(product.title + "  " + product.price + "  " + product.duration);
            }
        }
        // A new adapter is set on every answer, so the list always shows exactly the latest
        // packages.
        mBinding.recyclerview.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, products));
    }
}
