/*
 * Empty observable view model for the product screen; the constructor stores neither argument.
 */
package tv.solrora.usercenter.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;

import tv.solrora.usercenter.presenter.ProductPresenter;

public class ProductViewModel extends BaseObservable{

    public ProductViewModel(Context applicationContext, ProductPresenter productPresenter) {
    }
}
