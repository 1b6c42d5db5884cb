/*
 * Pairs a Presenter that fetches weather for a city code with a View that displays a
 * WeatherEntity.
 */
package tv.solrora.usercenter;

import tv.solrora.app.network.entity.WeatherEntity;
import tv.solrora.usercenter.presenter.BasePresenter;

public interface LocationContract {

    interface View extends BaseView<Presenter> {

        void refreshWeather(WeatherEntity weatherEntity);

    }

    interface Presenter extends BasePresenter {

        void fetchWeather(String city_code);

    }

}
