/*
 * Loads the discounted package list for the product screen: start runs one fetch, whose answer
 * goes to the fragment's loadProductItem on the main thread. The fragment stops the presenter when
 * its view is destroyed, which cancels a request still running so no answer reaches a fragment
 * without views.
 */
package tv.solrora.usercenter.presenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import tv.solrora.app.network.SkyService;
import tv.solrora.app.network.entity.YouHuiDingGouEntity;
import tv.solrora.usercenter.ProductContract;
import tv.solrora.usercenter.view.ProductFragment;

public class ProductPresenter implements ProductContract.Presenter {
    private ProductFragment mView;
    private Subscription mProductSub;

    public ProductPresenter(ProductFragment productFragment) {
        mView = productFragment;
    }

    @Override
    public void start() {
        fetchProduct();
    }

    @Override
    public void fetchProduct() {
        // Cancels any earlier fetch so a repeated call leaves only one live request and only its
        // answer is shown.
        stop();
        mProductSub = SkyService.ServiceManager.getService().apiYouHuiDingGou()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserCenterObserver<YouHuiDingGouEntity>() {
                    @Override
                    public void onNext(YouHuiDingGouEntity youHuiDingGouEntity) {
                        mView.loadProductItem(youHuiDingGouEntity);
                    }
                });
    }

    @Override
    public void stop() {
        if (mProductSub != null && !mProductSub.isUnsubscribed()) {
            mProductSub.unsubscribe();
        }
    }
}
