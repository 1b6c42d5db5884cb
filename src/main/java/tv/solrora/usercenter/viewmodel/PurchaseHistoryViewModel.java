/*
 * Empty observable view model for the purchase-history screen; the constructor stores neither the
 * context nor the presenter.
 */
package tv.solrora.usercenter.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;

import tv.solrora.usercenter.presenter.PurchaseHistoryPresenter;

public class PurchaseHistoryViewModel extends BaseObservable {

    public PurchaseHistoryViewModel(Context applicationContext, PurchaseHistoryPresenter purchaseHistoryPresenter) {
    }
}
