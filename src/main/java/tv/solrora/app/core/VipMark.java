package tv.solrora.app.core;

import android.content.Context;

import java.util.List;

import cn.com.dragontec.smartlog.SmartLog;
import cn.cysazo.injectdb.library.ActiveAndroid;
import cn.cysazo.injectdb.library.query.Delete;
import cn.cysazo.injectdb.library.query.Select;
import rx.Observer;
import rx.schedulers.Schedulers;
import tv.solrora.app.database.DpiTable2;
import tv.solrora.app.network.SkyService;

/**
 * The VIP badge images shown on posters, by pay type and content provider (cp): fetched from the
 * API at start and kept in the dpi2 table.
 */
public class VipMark {

    private static final String TAG = "VipMark";
    private static final VipMark instance = new VipMark();

    public static VipMark getInstance() {
        return instance;
    }

    /**
     * Replaces the stored badges with the API's (api/dpi/); a failed request keeps the old ones.
     */
    public void fetchMarks() {
        SkyService.ServiceManager.getService().apiDpi()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<List<DpiTable2>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SmartLog.errorLog(TAG, "get api/dpi error", e);
                    }

                    @Override
                    public void onNext(List<DpiTable2> marks) {
                        ActiveAndroid.beginTransaction();
                        try {
                            new Delete().from(DpiTable2.class).execute();
                            for (DpiTable2 mark : marks) {
                                mark.save();
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } finally {
                            ActiveAndroid.endTransaction();
                        }
                    }
                });
    }

    /**
     * The badge URL for the pay type and provider; null when no badge is stored for them, which
     * the posters' callers take as "no badge".
     */
    public String getImage(Context context, int payType, int cpid) {
        DpiTable2 mark = new Select().from(DpiTable2.class)
                .where("cp = ? AND pay_type = ?", cpid, payType).executeSingle();
        return mark == null ? null : mark.image;
    }
}
