/*
 * Pairs a Presenter offering fetchProduct and stop with a View that receives a YouHuiDingGouEntity
 * through loadProductItem.
 */
package tv.solrora.usercenter;

import tv.solrora.app.network.entity.YouHuiDingGouEntity;
import tv.solrora.usercenter.presenter.BasePresenter;

public interface ProductContract {

    interface View extends BaseView<Presenter> {

        void loadProductItem(YouHuiDingGouEntity youHuiDingGouEntity);

    }

    interface Presenter extends BasePresenter {
        void fetchProduct();

        void stop();
    }
}
