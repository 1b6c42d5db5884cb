/*
 * Holds the state that decides whether a float ad may be shown: the current FloatAdConfig, the
 * last reset-day string, the time of the last display and a display count. The last three are
 * persisted in SharedPreferences under "reset_date", "pre_display_date" and "display_count", and
 * the constructor reloads them. updateYymmddTime zeroes the count when the day string changes, and
 * updatePreDisplayData and updateDisplayCount record a display. The query methods check the count
 * cap, the interval since the last show, each config ad's date and time window, and its source and
 * channel lists. They match a result ad to its config ad by adId == mediaId.
 */
package tv.solrora.app.alert;

import android.content.SharedPreferences;

import cn.com.dragontec.smartlog.SmartLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import tv.solrora.app.core.Source;
import tv.solrora.app.network.entity.FloatAdConfig;
import tv.solrora.app.network.entity.FloatAdResult;

public class AlertControllerData {

    private final String TAG = "FloatAdvertisement";

    private final String DisplayPerChannelDelim = ":";

    /**
     * Store for the three persisted values; each write uses apply(), which returns before the
     * write reaches disk.
     */
    private SharedPreferences preferences;

    /**
     * Compared only by equality, so its format is whatever the caller passes to updateYymmddTime.
     */
    private String yymmddTime;
    private FloatAdConfig mFloatAdConfig; //推广资源配置

    /**
     * Stays null until the first display or when the stored string fails to parse; null lets
     * isOverPutInterval pass.
     */
    private Date preDisplayDate;
    private int displayCount;

    public AlertControllerData(SharedPreferences preferences) {
        this.preferences = preferences;
        //取上次重置时间
        yymmddTime = this.preferences.getString("reset_date", "");
        mFloatAdConfig = new FloatAdConfig();

        //上一次浮层显示时间
        String preDisplayDateStr = this.preferences.getString("pre_display_date", "");
        // The pattern and time zone match updateSharedReference(Date), so a stored value parses
        // back to the same second. On a parse failure the date stays null.
        if (!preDisplayDateStr.isEmpty()) {
            try {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                preDisplayDate = dateFormat.parse(preDisplayDateStr);
            } catch (Exception e) {
                SmartLog.errorLog(TAG, "parse pre_display_date error", e);
            }
        }

        //浮层显示计数
        this.displayCount = this.preferences.getInt("display_count", 0);

        SmartLog.debugLog(TAG, "sharedPreferences reset_date:" + yymmddTime
                + " preDisplayDate:" + preDisplayDate
                + " displayCount:" + displayCount);
    }

    /**
     * Writes into whatever config object is current; a later updateAdConf replaces that object and
     * these two values with it.
     */
    public void updateIntervalAndTime(int loadInterval, int loadTime) {
        mFloatAdConfig.loadInterval = loadInterval;
        mFloatAdConfig.loadRetryTime = loadTime;
    }

    /**
     * Must not be null: the getters and isOverDisplayCount dereference the config without a check.
     */
    public void updateAdConf(FloatAdConfig floatAdConfig) {
        this.mFloatAdConfig = floatAdConfig;
    }

    public int getAdConfLoadInterval() {
        return mFloatAdConfig.loadInterval;
    }

    public int getAdConfLoadTime() {
        return mFloatAdConfig.loadRetryTime;
    }

    public int getAdConfNextReqTime() {
        return mFloatAdConfig.nextRequestTime;
    }

    public int getAdConfPutInterval() {
        return mFloatAdConfig.putInterval;
    }

    /**
     * Returns true only when a stored day exists and differs from the new one, and only then is
     * the display count reset. An equal day changes nothing, and a null stored day is just stored.
     */
    public boolean updateYymmddTime(String yymmddTime) {
        boolean yymmddChanged = false;

        if (null == this.yymmddTime) {
            this.yymmddTime = yymmddTime;
            updateSharedReference(this.yymmddTime);
        } else if (!this.yymmddTime.equals(yymmddTime)) {
            this.yymmddTime = yymmddTime;
            updateSharedReference(this.yymmddTime);
            resetForYymmddUpdate();
            yymmddChanged = true;
        }

        return yymmddChanged;
    }

    /**
     * The code field is a string parsed with Integer.valueOf. A null or non-numeric code throws,
     * is logged, and yields false.
     */
    public boolean hasAdConfData() {
        try {
            if (null != mFloatAdConfig) {
                int retCode = Integer.valueOf(mFloatAdConfig.code);
                if (retCode == FloatAdConfig.SuccessCode) {
                    return true;
                }
            }
        } catch (Exception e) {
            SmartLog.errorLog(TAG, "hasAdConfData error", e);
        }

        return false;
    }

    /**
     * One count is kept across all channels. With totalCount 3, the fourth check after three
     * displays returns true.
     */
    public boolean isOverDisplayCount(String channel) {
        boolean overCount = false;

        if (displayCount >= mFloatAdConfig.totalCount) {
            overCount = true;
        }

        return overCount;
    }

    /**
     * putInterval is in seconds and is scaled to milliseconds. With putInterval 600 and a last
     * show 9 minutes ago, 540000 < 600000, so the result is false.
     */
    public boolean isOverPutInterval(Date currentDate) {
        boolean overPutInterval = false;

        if (null == preDisplayDate || currentDate.getTime() - preDisplayDate.getTime() >= mFloatAdConfig.putInterval * 1000) {
            overPutInterval = true;
        }
        SmartLog.debugLog(TAG, "put interval:" + mFloatAdConfig.putInterval +
                " preDisplayDate:" + preDisplayDate);

        return overPutInterval;
    }

    /**
     * Milliseconds are dropped so the value in memory equals what the seconds-precision stored
     * string restores after a restart.
     */
    public void updatePreDisplayData(Date currentDate) {

        //去掉毫秒
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        cal.set(Calendar.MILLISECOND, 0);
        preDisplayDate = cal.getTime();

        updateSharedReference(preDisplayDate);
    }

    /**
     * Raises the shared count and persists it at once; only updateYymmddTime lowers it.
     */
    public void updateDisplayCount(String channel) {
        ++displayCount;
        updateSharedReference(displayCount);
    }

    /**
     * All four fields must be present. The day range and the time-of-day range are each checked
     * inclusively, comparing zero-padded formatted strings that sort in time order. With a window
     * of 08:00:00 to 22:00:00, "23:10:00" fails even on a valid day. A start time later than the
     * end time never matches.
     */
    private boolean isFitShowDuration(Date currentTime, FloatAdConfig.Ad singleAd) {
        boolean fit = false;

        if (null != singleAd) {

            if (null != singleAd.startDate
                    && null != singleAd.endDate
                    && null != singleAd.startTime
                    && null != singleAd.endTime) {
                try {
                    DateFormat ymdFormatDate = new SimpleDateFormat("yyyy-MM-dd");
                    ymdFormatDate.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                    Date startYmdDate = ymdFormatDate.parse(singleAd.startDate);
                    Date endYmdDate = ymdFormatDate.parse(singleAd.endDate);
                    String currentYmdDateStr = ymdFormatDate.format(currentTime);
                    String startYmdDateStr = ymdFormatDate.format(startYmdDate);
                    String endYmdDateStr = ymdFormatDate.format(endYmdDate);

                    DateFormat hmsFormatDate = new SimpleDateFormat("HH:mm:ss");
                    hmsFormatDate.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                    Date startHmsDate = hmsFormatDate.parse(singleAd.startTime);
                    Date endHmsDate = hmsFormatDate.parse(singleAd.endTime);
                    String currentHmsDateStr = hmsFormatDate.format(currentTime);
                    String startHmsDateStr = hmsFormatDate.format(startHmsDate);
                    String endHmsDateStr = hmsFormatDate.format(endHmsDate);
                    SmartLog.debugLog(TAG, "isSingleAdFitShowDuration currentYmdDateStr:" + currentYmdDateStr +
                            " startYmdDateStr:" + startYmdDateStr +
                            " endYmdDateStr:" + endYmdDateStr +
                            " currentHmsDateStr:" + currentHmsDateStr +
                            " startHmsDateStr:" + startHmsDateStr +
                            " endHmsDateStr:" + endHmsDateStr);

                    if (currentYmdDateStr.compareTo(startYmdDateStr) >= 0 &&
                            (currentYmdDateStr.compareTo(endYmdDateStr) <= 0) &&
                            (currentHmsDateStr.compareTo(startHmsDateStr) >= 0) &&
                            (currentHmsDateStr.compareTo(endHmsDateStr) <= 0)) {
                        fit = true;
                    }

                } catch (Exception e) {
                    SmartLog.errorLog(TAG, "isSingleAdFitShowDuration parse date and time error", e);
                }
            }
        }

        return fit;
    }

    /**
     * True if any config ad's window contains the given time; a missing or empty ad list gives
     * false.
     */
    public boolean isAllAdFitOneShowDuration(Date currentTime) {
        boolean fitOne = false;
        boolean fit = false;

        if (null != mFloatAdConfig && null != mFloatAdConfig.adDataList) {
            for (FloatAdConfig.Ad singleAd : mFloatAdConfig.adDataList) {
                fit = isFitShowDuration(currentTime, singleAd);
                if (fit) {
                    break;
                }
            }
        }

        if (fit) {
            fitOne = true;
        }

        return fitOne;
    }

    /**
     * The first config ad whose adId equals the result's mediaId decides. No match, or any null
     * argument, gives false.
     */
    public boolean isAdShowDuration(Date currentTime, FloatAdResult.Ad adResult) {
        boolean inDuration = false;

        if (null != currentTime && null != adResult && null != mFloatAdConfig && null != mFloatAdConfig.adDataList) {
            FloatAdConfig.Ad configAd = null;

            for (FloatAdConfig.Ad tempConfigAd : mFloatAdConfig.adDataList) {
                if (tempConfigAd.adId == adResult.mediaId) {
                    configAd = tempConfigAd;
                    break;
                }
            }

            if (null == configAd) {
                SmartLog.debugLog(TAG, "find float ad config failed, media id:" + adResult.mediaId);
            } else {
                inDuration = isFitShowDuration(currentTime, configAd);
            }
        }
        SmartLog.debugLog(TAG, "isAdShowDuration:" + inDuration);

        return inDuration;
    }

    /**
     * A null source or channel, or a null source or channel list, gives false before the source
     * branch is chosen, so even TOP needs a non-null channel. TOP and other sources need only the
     * source listed; HOMEPAGE also needs the channel listed.
     */
    private boolean isFitSourceAndChannel(FloatAdConfig.Ad singleAd, String source, String channel) {
        boolean fit = false;
        if (null != singleAd) {
            if (null != singleAd.sources && null != singleAd.channels && null != source && null != channel) {
                if (source.equals(AlertConstant.SOURCE.TOP.getValue())) {
                    /**
                     * 如果广告来源是“榜单”，不需要判断栏目
                     */
                    if (singleAd.sources.contains(source)) {
                        fit = true;
                    }
                } else if (source.equals(AlertConstant.SOURCE.HOMEPAGE.getValue())) {
                    /**
                     * 如果广告来源是“首页推荐”位，还需判断栏目
                     */
                    if (singleAd.sources.contains(source)
                            && singleAd.channels.contains(channel)) {
                        fit = true;
                    }
                } else {
                    if (singleAd.sources.contains(source)) {
                        fit = true;
                    }
                }
            }
        }
        SmartLog.debugLog(TAG, "isFitSourceAndChannel inSource:" + source + " inChannel:" + channel
                + " sources:" + (null != singleAd ? singleAd.sources : null)
                + " channels:" + (null != singleAd ? singleAd.channels : null));
        return fit;
    }

    /**
     * True as soon as one config ad matches; a missing or empty list gives false.
     */
    public boolean isAllAdFitOneSourceAndChannel(String source, String channel) {
        boolean fitOne = false;
        boolean fit = false;

        if (null != mFloatAdConfig && null != mFloatAdConfig.adDataList) {
            for (FloatAdConfig.Ad singleAd : mFloatAdConfig.adDataList) {
                fit = isFitSourceAndChannel(singleAd, source, channel);
                if (fit) {
                    break;
                }
            }
        }

        if (fit) {
            fitOne = true;
        }

        return fitOne;
    }

    public boolean isSingleAdFitSourceAndChannel(FloatAdResult.Ad adResult, String source, String channel) {
        boolean fit = false;
        if (null != adResult && null != mFloatAdConfig && null != mFloatAdConfig.adDataList) {
            FloatAdConfig.Ad configAd = null;

            for (FloatAdConfig.Ad tempConfigAd : mFloatAdConfig.adDataList) {
                if (tempConfigAd.adId == adResult.mediaId) {
                    configAd = tempConfigAd;
                    break;
                }
            }

            if (null == configAd) {
                SmartLog.debugLog(TAG, "find float ad config failed, media id:" + adResult.mediaId);
            }
            // Runs even when no config ad matched; a null configAd makes isFitSourceAndChannel
            // return false.
            fit = isFitSourceAndChannel(configAd, source, channel);
        }

        SmartLog.debugLog(TAG, "isSupported:" + fit);

        return fit;
    }

    /**
     * Uses the core Source enum, not AlertConstant.SOURCE. True only for the detail or player
     * value.
     */
    public boolean isFitPlayerSource(String source) {
        boolean fit = false;
        if (null != source) {
            if (source.equals(Source.DETAIL.getValue()) || source.equals(Source.PLAYER.getValue())) {
                fit = true;
            }
        }

        return fit;
    }

    /**
     * 更新sharedpreference中的时间值
     */
    private void updateSharedReference(String resetYyyymmddStr) {
        preferences.edit().putString("reset_date", resetYyyymmddStr).apply();
    }

    /**
     * The pattern and time zone match the parse in the constructor, so the stored string reads
     * back to the same instant.
     */
    private void updateSharedReference(Date preDisplayData) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

        preferences.edit().putString("pre_display_date", dateFormat.format(preDisplayData)).apply();
    }

    private void updateSharedReference(int count) {
        preferences.edit().putInt("display_count", count).apply();
    }


    /**
     * Only the count resets; preDisplayDate is kept, so the put interval still applies across a
     * day change.
     */
    private void resetForYymmddUpdate() {
        displayCount = 0;
        updateSharedReference(displayCount);
    }

}
