package tv.solrora.usercenter.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import tv.solrora.app.network.entity.WeatherEntity;
import tv.solrora.usercenter.LocationContract;
import tv.solrora.usercenter.R;
import tv.solrora.usercenter.databinding.FragmentLocationBinding;
import tv.solrora.usercenter.presenter.LocationPresenter;
import tv.solrora.usercenter.viewmodel.LocationViewModel;

/**
 * Location: the device's city and the weather of today and tomorrow. A city picked in the list
 * and confirmed becomes the chosen city, and its weather is shown.
 */
public class LocationFragment extends UserCenterFragment<LocationContract.Presenter> implements LocationContract.View {
    private LocationViewModel mViewModel;
    private FragmentLocationBinding mBinding;
    private int mPicked = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocationPresenter presenter = new LocationPresenter(this);
        setPresenter(presenter);
        mViewModel = new LocationViewModel(getContext().getApplicationContext(), presenter);
        mBinding = FragmentLocationBinding.inflate(inflater, container, false);
        mBinding.setTasks(mViewModel);
        mBinding.setActionHandler(presenter);

        final String[] names = getResources().getStringArray(R.array.uc_city_names);
        final String[] codes = getResources().getStringArray(R.array.uc_city_codes);
        TextRowAdapter cityAdapter = new TextRowAdapter(new TextRowAdapter.OnRowClickListener() {
            @Override
            public void onRowClick(int position) {
                mPicked = position;
                mBinding.promptLayout.setVisibility(View.VISIBLE);
                mBinding.confirmBtn.requestFocus();
            }
        });
        cityAdapter.setRows(Arrays.asList(names));
        mBinding.provinceList.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.provinceList.setAdapter(cityAdapter);
        mBinding.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePrompt();
                mViewModel.setSelectedCity(names[mPicked]);
                mPresenter.fetchWeather(codes[mPicked]);
            }
        });
        mBinding.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePrompt();
            }
        });
        mPresenter.start();
        mBinding.executePendingBindings();
        return mBinding.getRoot();
    }

    /**
     * Focus goes back to the city list first, so that it does not fall to the first tab.
     */
    private void closePrompt() {
        mBinding.provinceList.requestFocus();
        mBinding.promptLayout.setVisibility(View.GONE);
    }


    /**
     * Until a city is chosen the weather is the device's own city's, which names the current city.
     */
    @Override
    public void refreshWeather(WeatherEntity weatherEntity) {
        if (mViewModel.getSelectedCity() == null) {
            mViewModel.setCurrentCity(weatherEntity.city);
        }
        mViewModel.setWeather(weatherEntity);
        mBinding.executePendingBindings();
    }
}
