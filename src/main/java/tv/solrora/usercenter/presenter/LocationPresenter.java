/*
 * Fetches the weather shown on the location screen and hands each answer, on the main thread, to
 * the fragment's refreshWeather. start asks for the city that the account activator's getProvince
 * returns; the fragment calls fetchWeather again with the code of a city picked in its list.
 * Failed requests are only logged by UserCenterObserver, so the screen keeps whatever it showed
 * before.
 */
package tv.solrora.usercenter.presenter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import tv.solrora.account.CysazoActivator;
import tv.solrora.app.network.SkyService;
import tv.solrora.app.network.entity.WeatherEntity;
import tv.solrora.usercenter.LocationContract;
import tv.solrora.usercenter.view.LocationFragment;

public class LocationPresenter implements LocationContract.Presenter {
    private LocationFragment mView;
    /**
     * The one weather request in flight, or null before the first fetch; stop and fetchWeather
     * both cancel it through this field.
     */
    private Subscription mWeatherSub;

    public LocationPresenter(LocationFragment locationFragment) {
        mView = locationFragment;
    }

    /**
     * Starts with the weather of the device's own city.
     */
    @Override
    public void start() {
        fetchWeather(CysazoActivator.getInstance().getProvince());
    }

    @Override
    public void stop() {
        if (mWeatherSub != null && !mWeatherSub.isUnsubscribed()) {
            mWeatherSub.unsubscribe();
        }
    }

    @Override
    public void fetchWeather(String city_code) {
        // Cancelling first keeps at most one request live, so a slow answer for the previous city
        // cannot arrive after, and overwrite, the weather of the city just picked.
        stop();
        mWeatherSub = SkyService.ServiceManager.getService().apiWeather(city_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserCenterObserver<WeatherEntity>() {
                    @Override
                    public void onNext(WeatherEntity weatherEntity) {
                        mView.refreshWeather(weatherEntity);
                    }
                });
    }
}
