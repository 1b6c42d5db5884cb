/*
 * Holds the location screen's bound values: the device's city, the city chosen in the list and the
 * last fetched weather. Every setter calls notifyChange, so all bound fields refresh together. The
 * getters are null-tolerant, and so is the imageUrl binding adapter, which loads icons with
 * Picasso or clears them.
 */
package tv.solrora.usercenter.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.text.TextUtils;
import android.view.View;

import com.squareup.picasso.Picasso;

import tv.solrora.app.network.entity.WeatherEntity;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.usercenter.presenter.LocationPresenter;

/**
 * The location screen: the device's city, the city chosen in the list (hidden until one is chosen)
 * and today's and tomorrow's weather of the city last fetched.
 */
public class LocationViewModel extends BaseObservable {

    private String mCurrentCity;
    private String mSelectedCity;
    private WeatherEntity mWeather;

    public LocationViewModel(Context applicationContext, LocationPresenter locationPresenter) {
    }

    public void setCurrentCity(String currentCity) {
        mCurrentCity = currentCity;
        notifyChange();
    }

    public void setSelectedCity(String selectedCity) {
        mSelectedCity = selectedCity;
        notifyChange();
    }

    public void setWeather(WeatherEntity weather) {
        mWeather = weather;
        notifyChange();
    }

    @Bindable
    public String getCurrentCity() {
        return mCurrentCity;
    }

    @Bindable
    public String getSelectedCity() {
        return mSelectedCity;
    }

    @Bindable
    public int getSelectedCityVisibility() {
        // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when a
        // city is chosen; null and "" both count as none chosen.
        return TextUtils.isEmpty(mSelectedCity) ? View.INVISIBLE : View.VISIBLE;
    }

    @Bindable
    public String getTodayWeatherIcon() {
        // Weather and its day are checked separately, since an answer may lack one of the days;
        // either missing gives null, which loadImage turns into a cleared icon.
        return mWeather == null || mWeather.today == null ? null : mWeather.today.image_url;
    }

    @Bindable
    public String getTodayCondition() {
        return mWeather == null || mWeather.today == null ? null : mWeather.today.condition;
    }

    @Bindable
    public String getTodayTemp() {
        // The null check on the day itself is left to temperature.
        return mWeather == null ? null : temperature(mWeather.today);
    }

    @Bindable
    public String getTomorrowWeatherIcon() {
        return mWeather == null || mWeather.tomorrow == null ? null : mWeather.tomorrow.image_url;
    }

    @Bindable
    public String getTomorrowCondition() {
        return mWeather == null || mWeather.tomorrow == null ? null : mWeather.tomorrow.condition;
    }

    @Bindable
    public String getTomorrowTemp() {
        return mWeather == null ? null : temperature(mWeather.tomorrow);
    }

    private static String temperature(WeatherEntity.Day day) {
        // Low and high are joined with a tilde: templow 3 and temphigh 12 give "3~12℃".
        return day == null ? null : day.templow + "~" + day.temphigh + "℃";
    }

    @BindingAdapter("imageUrl")
    public static void loadImage(RecyclerImageView view, String url) {
        // An empty or null URL clears the image, so an earlier icon does not stay when the new
        // weather has none.
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
        } else {
            Picasso.with(view.getContext()).load(url).into(view);
        }
    }
}
