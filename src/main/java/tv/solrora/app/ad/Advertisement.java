/*
 * Fetches the ads of one ad position from the ad server and hands them, sorted by serial, to a
 * listener. request builds the call from the device's activation data; fetchVideoStartAd cancels
 * any earlier fetch, runs the request on an io thread, then parses and sorts the answer on the
 * main thread. Delivery happens only while the activity is not finishing, and mSubscription holds
 * the one fetch in flight.
 */
package tv.solrora.app.ad;

import android.app.Activity;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.com.dragontec.smartlog.SmartLog;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import tv.solrora.account.CysazoActivator;
import tv.solrora.account.CysazoPlatform;
import tv.solrora.app.network.SkyService;
import tv.solrora.app.network.entity.AdElementEntity;
import tv.solrora.app.network.entity.ItemEntity;

/**
 * Fetches the ads of a video from the ad server: the ads for one ad position (adpid, e.g.
 * "zanting" for the pause image) of an item, handed to the listener sorted by serial.
 */
public class Advertisement {
    private static final String TAG = "Advertisement";

    /**
     * Checked before delivery so that ads are not handed to a screen that is finishing.
     */
    private Activity mActivity;
    private OnPauseVideoAdListener mOnPauseVideoAdListener;
    /**
     * The fetch in flight; replaced by each fetchVideoStartAd and cleared by stopSubscription.
     */
    private Subscription mSubscription;

    public interface OnPauseVideoAdListener {
        void loadPauseAd(List<AdElementEntity> ad);
    }

    public Advertisement(Activity activity) {
        mActivity = activity;
    }

    public void setOnPauseVideoAdListener(OnPauseVideoAdListener listener) {
        mOnPauseVideoAdListener = listener;
    }

    /** The ad server's answer for one ad position and element (item pk), with the device's data. */
    public static Observable<ResponseBody> request(String adpid, String element, String source) {
        CysazoActivator activator = CysazoActivator.getInstance();
        return SkyService.ServiceManager.getAdService()
                .fetchAdvertisement(activator.getSnToken(), CysazoPlatform.getKind(), adpid, element,
                        String.valueOf(activator.getAppVersionCode()), source, "", activator.getProvince());
    }

    public void fetchVideoStartAd(ItemEntity item, final String adpid, String source) {
        // Cancels an earlier fetch first, so its late answer cannot reach the listener after the
        // new request.
        stopSubscription();
        // A null item asks for the position's ads with an empty element.
        String element = item == null ? "" : String.valueOf(item.getPk());
        mSubscription = request(adpid, element, source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SmartLog.errorLog(TAG, "fetchVideoStartAd " + adpid, e);
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        List<AdElementEntity> ads = parse(body, adpid, AdElementEntity.class);
                        Collections.sort(ads, new Comparator<AdElementEntity>() {
                            @Override
                            public int compare(AdElementEntity a, AdElementEntity b) {
                                // Ascending serial: for serials 3 and 1 this returns 2, so the
                                // serial-1 ad comes first.
                                return a.getSerial() - b.getSerial();
                            }
                        });
                        if (mOnPauseVideoAdListener != null && mActivity != null && !mActivity.isFinishing()) {
                            mOnPauseVideoAdListener.loadPauseAd(ads);
                        }
                    }
                });
    }

    /**
     * The ads for the adpid in the ad server's answer; empty when its retcode is not "200".
     */
    public static <T> List<T> parse(ResponseBody body, String adpid, Class<T> type) {
        List<T> ads = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(body.string());
            // optString gives an empty string when retcode is missing, so such an answer also
            // yields an empty list.
            if (!"200".equals(json.optString("retcode"))) {
                return ads;
            }
            // A missing "ads" object, adpid key or bad element throws into the catch below, which
            // keeps the ads added before it.
            JSONArray array = json.getJSONObject("ads").getJSONArray(adpid);
            for (int i = 0; i < array.length(); i++) {
                ads.add(new Gson().fromJson(array.getJSONObject(i).toString(), type));
            }
        } catch (Exception e) {
            SmartLog.errorLog(TAG, "parse " + adpid, e);
        }
        return ads;
    }

    public void stopSubscription() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // Nulled even when already unsubscribed, so the next fetch starts from no subscription.
        mSubscription = null;
    }
}
