/*
 * Shows the ads of one spot ad element as a full-screen system overlay window, loading a poster,
 * GIF or HTML page into a box placed inside one shared layout. The constructor turns every ad into
 * a DisplayData entry (style, media type, position, size, duration) and adds all durations into a
 * single countdown. prepareAlertDialog(index) then loads one ad's media and, once it has loaded or
 * failed (or at once for HTML), calls showAlert. showAlert asks the callback for leave, starts the
 * one-second countdown and adds the layout to the WindowManager. The countdown's end, the back and
 * escape keys, and outside calls all go through dismissAllAlert, which stops the countdown,
 * destroys the web view, notifies the callback and removes the window; the layout, web view and
 * remaining seconds are shared by all these calls.
 */
package tv.solrora.app.alert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dragontec.smartlog.SmartLog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import tv.solrora.account.CysazoPlatform;
import tv.solrora.account.db.FloatAdDbData;
import tv.solrora.account.db.FloatAdDbDataManager;
import tv.solrora.app.R;
import tv.solrora.app.network.entity.SpotAdElementEntity;
import tv.solrora.app.player.CallaPlay;

/**
 * One instance holds one element and one overlay window; prepareAlertDialog may be called for any
 * of its ads, and each call reuses the same inflated layout.
 */
public class PlayerAdAlertPopupWindow  {
    private final String TAG = "PlayerAdAlertPopupWindow";
    /**
     * Codes chosen in initAllData from the ad's media_type text; DisplayTypeUnknown is kept when
     * no known type matches.
     */
    public static final int DisplayTypePoster = 0;
    public static final int DisplayTypeGif = 1;
    public static final int DisplayTypeVideo = 2;
    public static final int DisplayTypeHtml5 = 3;
    public static final int DisplayTypeUnknown = 4;

    /**
     * Codes chosen from the ad's numeric templateType: 1 gives horizontal, 2 gives vertical, and
     * anything else gives UnknownUIStyle.
     */
    public static final int HorizontalUIStyle = 0;
    public static final int VerticalUIStyle = 1;
    public static final int UnknownUIStyle = 3;

    private Context mContext;
    private AdAlertCallback mAdAlertCallback;

    /**
     * Root of the overlay window, inflated once in initAllData; every other view field is looked
     * up inside it by prepareAlertDialog.
     */
    private AdLayout mView;
    private ImageView mPosterImageView;
    private TextView mAlertCountTextView;
    private ImageView mAlertAdTagImageView;
    private NoTouchWebView mWebView;
    private View mFullView;
    private View mFullPosterView;
    /**
     * Tick interval in milliseconds, so the countdown text drops by one each second.
     */
    private final int UPDATE_COUNTDOWN_DELAY = 1000;
    private final int MSG_UPDATE_COUNTDOWN = 100;
    private CountDownHandler mCountDownHandler;
    /**
     * Seconds left for the whole window, starting at the sum of all ad durations; each read
     * through getCountDownTime also decrements it.
     */
    private int mCountDownTime;
    private WindowManager windowManager;

    private SpotAdElementEntity mSpotAdElementEntity;
    /**
     * Holds one entry per ad in the same order as mSpotAdElementEntity.ads, so one index selects
     * both the parsed data and the raw ad.
     */
    private List<DisplayData> mDisplayDataList;
    private int mDisplayIndex;

    private String mSource;
    private String mChannel;
    private String mPage;

    /**
     * Pixel margins for the ad box when an ad has no parseable coordinate; the horizontal pair is
     * used for template 1 and the vertical pair for template 2.
     */
    private final int Default_H_View_Left = 1355;
    private final int Default_H_View_Top = 75;
    private final int Default_V_View_Left = 1457;
    private final int Default_V_View_Top = 75;

    /**
     * canShowAdAlert is asked before every show and can veto it; the two notifications fire when
     * the window is actually added for a non-video ad and when it is torn down.
     */
    public interface AdAlertCallback {
        public boolean canShowAdAlert(SpotAdElementEntity.Ad adResult);
        public void onFloatAdActualShown();
        public void onFloatAdActualDismiss();
    }

    /**
     * Per-ad layout values: mLeft and mTop become margins inside the full-screen window, and the
     * sizes are in pixels; the poster size stays 0 when the ad gives no materialSize.
     */
    private class DisplayData {
        public int mUiStyle;
        public int mDisplayType;
        public int mLeft;
        public int mTop;
        public int mViewWidth;
        public int mViewHeight;
        public int mPosterWidth;
        public int mPosterHeight;
        public int mDuration;
    }

    public PlayerAdAlertPopupWindow(Context context, SpotAdElementEntity elementEntity, String source, String channel, String page,
                                    AdAlertCallback callback) {
        mContext = context;
        mSpotAdElementEntity = elementEntity;
        mSource = source;
        mChannel = channel;
        mPage = page;
        mAdAlertCallback = callback;
        windowManager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);

        mDisplayDataList = new ArrayList<>();
        mDisplayIndex = 0;

        // When the entity has no ads, initAllData returns early, so the countdown handler and
        // mView stay null and no prepare or show can proceed.
        initAllData(mSpotAdElementEntity);
    }

    private void initAllData(SpotAdElementEntity elementEntity) {
        if (elementEntity == null || elementEntity.ads == null ||
                elementEntity.ads.isEmpty()) {
            return;
        }

        // Every ad's duration feeds one shared countdown; for example, ads of 5 and 10 seconds
        // keep the window up for 15 seconds in total.
        int totalDuration = 0;
        for (SpotAdElementEntity.Ad ad : elementEntity.ads) {
            DisplayData displayData = new DisplayData();

            displayData.mUiStyle = UnknownUIStyle;
            if (ad.templateType != null) {
                try {
                    // A non-numeric templateType makes Integer.valueOf throw; the exception is
                    // logged and the style stays UnknownUIStyle.
                    int t = Integer.valueOf(ad.templateType);
                    if (t == 1) {
                        displayData.mUiStyle = HorizontalUIStyle;
                    } else if (t == 2) {
                        displayData.mUiStyle = VerticalUIStyle;
                    }
                } catch (Exception e) {
                    SmartLog.errorLog(TAG, "parse template type error", e);
                }
            }

            displayData.mDisplayType = DisplayTypeUnknown;
            if (ad.media_type != null) {
                // Matching ignores case, so "IMAGE" and "image" both give a poster.
                if (ad.media_type.compareToIgnoreCase("image") == 0) {
                    displayData.mDisplayType = DisplayTypePoster;
                } else if (ad.media_type.compareToIgnoreCase("gif") == 0) {
                    displayData.mDisplayType = DisplayTypeGif;
                } else if (ad.media_type.compareToIgnoreCase("video") == 0) {
                    displayData.mDisplayType = DisplayTypeVideo;
                } else if (ad.media_type.compareToIgnoreCase("html") == 0) {
                    displayData.mDisplayType = DisplayTypeHtml5;
                }
            }

            // An unknown style sets nothing here, so left, top and view size stay 0 unless a
            // coordinate or materialSize supplies them.
            if (displayData.mUiStyle == HorizontalUIStyle) {
                displayData.mLeft = Default_H_View_Left;
                displayData.mTop = Default_H_View_Top;
                displayData.mViewWidth = mContext.getResources().getDimensionPixelSize(R.dimen.alert_view_h_view_width);
                displayData.mViewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.alert_view_h_view_height);
            } else if (displayData.mUiStyle == VerticalUIStyle) {
                displayData.mLeft = Default_V_View_Left;
                displayData.mTop = Default_V_View_Top;
                displayData.mViewWidth = mContext.getResources().getDimensionPixelSize(R.dimen.alert_view_v_view_width);
                displayData.mViewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.alert_view_v_view_height);
            }

            // The duration is counted down in one-second ticks by CountDownHandler.
            displayData.mDuration = ad.duration;
            totalDuration = totalDuration + ad.duration;
            SmartLog.debugLog(TAG, "mUiStyle:" + displayData.mUiStyle + " mDisplayType:" +
                    displayData.mDisplayType + " duration:" + ad.duration);

            // Expects "(left,top)"; for "(100,200)" the indexes are 0, 4 and 8, so substring(1,4)
            // gives 100 and substring(5,8) gives 200.
            try {
                if (ad.coordinate != null) {
                    int left = Default_H_View_Left;
                    int top = Default_H_View_Top;
                    int l = ad.coordinate.indexOf("(");
                    int c = ad.coordinate.indexOf(",");
                    int r = ad.coordinate.indexOf(")");
                    //left
                    left = Integer.valueOf(ad.coordinate.substring(l + 1, c));
                    //top
                    top = Integer.valueOf(ad.coordinate.substring(c + 1, r));
                    SmartLog.debugLog(TAG, "left:" + left + " top:" + top);

                    // Both fields are assigned only after both numbers have parsed, so a malformed
                    // coordinate leaves the style defaults unchanged.
                    displayData.mLeft = left;
                    displayData.mTop = top;
                }
            } catch (Exception e) {
                SmartLog.errorLog(TAG, "parse coordinate error", e);
            }

            try {
                // Same "(width,height)" shape as the coordinate; "(300,200)" gives a 300 by 200
                // poster and view.
                if (ad.materialSize != null) {
                    //(width,height)
                    int si = ad.materialSize.indexOf("(");
                    int c = ad.materialSize.indexOf(",");
                    int ei = ad.materialSize.indexOf(")");

                    // If the width parses but the height throws, the width is kept and the height
                    // stays 0, so the view size is not replaced below.
                    displayData.mPosterWidth = Integer.valueOf(ad.materialSize.substring(si + 1, c));
                    displayData.mPosterHeight = Integer.valueOf(ad.materialSize.substring(c + 1, ei));

                    // The view box takes the material size only when both sides are positive;
                    // otherwise it keeps the style's dimension resources.
                    if (displayData.mPosterWidth > 0 && displayData.mPosterHeight > 0) {
                        displayData.mViewWidth = displayData.mPosterWidth;
                        displayData.mViewHeight = displayData.mPosterHeight;
                    }
                    SmartLog.debugLog(TAG, "posterWidth:" + displayData.mPosterWidth + " posterHeight:" + displayData.mPosterHeight);
                }
            } catch (Exception e) {
                SmartLog.errorLog(TAG, "parse size error", e);
            }

            mDisplayDataList.add(displayData);
        }
        initCountDownTime(totalDuration);
        // The no-argument Handler binds to the Looper of the constructing thread, so the
        // constructor must run on a thread with a Looper, and ticks arrive on that thread.
        mCountDownHandler = new CountDownHandler();

        // The horizontal layout is inflated for every style; the box's position and size come from
        // DisplayData in prepareAlertDialog.
        mView = (AdLayout) View.inflate(mContext, R.layout.alert_view_h, null);
    }

    /**
     * Wires the shared layout for one ad, starts loading its media and sizes the box; posters and
     * GIFs reach showAlert from their loader callbacks, while HTML reaches it at the end of this
     * method.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void prepareAlertDialog(final int index) {
        SmartLog.debugLog(TAG, "prepareAlertDialog index:" + index);
        if (mSpotAdElementEntity == null || mSpotAdElementEntity.ads == null ||
                index >= mSpotAdElementEntity.ads.size() ||
                index >= mDisplayDataList.size()) {
            return;
        }

        final DisplayData displayData = mDisplayDataList.get(index);
        final SpotAdElementEntity.Ad adDetail = mSpotAdElementEntity.ads.get(index);

        // Views are looked up again on each call because they all live in the one shared mView.
        mFullView = mView.findViewById(R.id.fullView);
        mFullPosterView = mView.findViewById(R.id.fullPosterView);
        mPosterImageView = (ImageView)mView.findViewById(R.id.posterImageView);
        mAlertCountTextView = (TextView) mView.findViewById(R.id.alert_count_down_text);
        mAlertAdTagImageView = (ImageView) mView.findViewById(R.id.adTextImageView);
        mWebView = (NoTouchWebView) mView.findViewById(R.id.webView);

        if (mAlertAdTagImageView != null) {
            if (adDetail.adTag) {
                mAlertAdTagImageView.setVisibility(View.VISIBLE);
            } else {
                mAlertAdTagImageView.setVisibility(View.GONE);
            }
        }

        if (displayData.mDisplayType == DisplayTypeHtml5 && mWebView != null) {
            mWebView.setEnableTouch(true);
        }
        // Both media views are hidden first, so only the branch for this ad's type makes its own
        // view visible again.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        if (mPosterImageView != null) {
            mPosterImageView.setVisibility(View.GONE);
        }

        if (displayData.mDisplayType == DisplayTypePoster) {
            if (mPosterImageView != null) {
                mPosterImageView.setVisibility(View.VISIBLE);

                // Posters with an unknown style are never loaded, so showAlert is not reached for
                // them.
                if (displayData.mUiStyle == HorizontalUIStyle ||
                        displayData.mUiStyle == VerticalUIStyle) {
                    // The memory policies keep the poster out of Picasso's memory cache.
                    Picasso.with(mContext)
                            .load(adDetail.media_url)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_STORE)
                            .into(mPosterImageView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    // The alert shows after a success and after an error alike;
                                    // needFocus false makes the window neither focusable nor
                                    // touchable, so input goes to the windows beneath.
                                    showAlert(index, false, displayData, adDetail);
                                }

                                @Override
                                public void onError() {
                                    SmartLog.errorLog(TAG , "Picasso load " +
                                            "picture url:" + adDetail.media_url);
                                    showAlert(index, false, displayData, adDetail);
                                }
                            });
                }
            }
        } else if(displayData.mDisplayType == DisplayTypeGif) {
            if (mPosterImageView != null) {
                mPosterImageView.setVisibility(View.VISIBLE);
                // The GIF is preloaded first and only then loaded into the view, so the alert
                // appears once the data is available; the SOURCE disk strategy lets the second
                // load read the cached original data.
                Glide.with(mContext.getApplicationContext())
                        .load(adDetail.media_url)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                                       boolean isFirstResource) {
                                SmartLog.errorLog(TAG , "Glide load gif url:"
                                        + adDetail.media_url, e);
                                // On failure the alert still shows, with whatever the image view
                                // holds, and takes focus like a loaded GIF.
                                showAlert(index, true, displayData, adDetail);
                                // Returning false leaves Glide's normal completion handling in
                                // place.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model,
                                                           Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache, boolean isFirstResource) {
                                SmartLog.debugLog(TAG, "onResourceReady");
                                Glide.with(mContext.getApplicationContext())
                                        .load(adDetail.media_url)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .into(mPosterImageView);

                                showAlert(index, true, displayData, adDetail);
                                return false;
                            }
                        })
                        .preload();
            }
        } else if(displayData.mDisplayType == DisplayTypeHtml5) {
            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        SmartLog.debugLog(TAG, "shouldOverrideUrlLoading in url:" + url);
                        boolean appended = false;
                        // The query is added only for pages on the ad's own host that do not
                        // already carry device_token, so other hosts never receive the tokens and
                        // repeated navigations do not stack the query.
                        if (url != null && !url.contains("device_token")
                                && isSameHost(url, adDetail.media_url)) {
                            url = AdAlertPopupWindow.appendQuery(url, getUrlAppendingString());
                            appended = true;
                        }
                        // The appended query carries device and access tokens, so it is not logged
                        SmartLog.debugLog(TAG, "shouldOverrideUrlLoading out url appended:" + appended);
                        // The URL is loaded here, possibly with the appended query, and true is
                        // returned so the original navigation does not continue.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        SmartLog.debugLog(TAG, "onPageFinished url:" + url);
                    }

                    @Override
                    public void onUnhandledInputEvent(WebView view, InputEvent event) {
                        super.onUnhandledInputEvent(view, event);
                        SmartLog.debugLog(TAG, "onUnhandledInputEvent event:" + event);
                    }
                });

                WebChromeClient webChromeClient = new WebChromeClient() {
                    @Override
                    public void onShowCustomView(View view, CustomViewCallback callback){
                        SmartLog.debugLog(TAG, "onShowCustomView");
                    }

                    @Override
                    public void onHideCustomView(){
                        SmartLog.debugLog(TAG, "onHideCustomView");
                    }

                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                        SmartLog.debugLog(TAG, "onJsAlert message:" + message);
                        return super.onJsAlert(view, url, message, result);
                    }
                };

                mWebView.setWebChromeClient(webChromeClient);
                // Back is consumed on both down and up so that neither event travels further; the
                // window closes only on the up event.
                mWebView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean consume = false;
                        SmartLog.debugLog(TAG, "web view onKey keyCode:" + keyCode + ", event:" + event);
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            consume = true;
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                dismissAllAlert();
                            }
                        }
                        return consume;
                    }
                });

                String url = adDetail.media_url;
                // The first load always gets the query, unlike later navigations, which pass the
                // host check first.
                url = AdAlertPopupWindow.appendQuery(url, getUrlAppendingString());
                // Only the URL without the query is logged, so the tokens stay out of the log.
                SmartLog.debugLog(TAG, "web view load url:" + adDetail.media_url);
                mWebView.loadUrl(url);
            }
        }

        if (mView != null) {
            // Only the ACTION_UP of back or escape is acted on and consumed; down events and all
            // other keys pass through.
            mView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean consume = false;
                    SmartLog.debugLog(TAG, "onKey keyCode:" + keyCode + ", event:" + event);
                    if (event.getAction() == KeyEvent.ACTION_UP &&
                            (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                        consume = true;
                        dismissAllAlert();
                    }
                    return consume;
                }
            });
        }

        // The full poster view takes the material size exactly, so it is 0 by 0 when the ad gave
        // no materialSize.
        if (mFullPosterView != null) {
            ViewGroup.LayoutParams adAlertTagLayoutParams = mFullPosterView.getLayoutParams();
            adAlertTagLayoutParams.width = displayData.mPosterWidth;
            adAlertTagLayoutParams.height = displayData.mPosterHeight;
            mFullPosterView.setLayoutParams(adAlertTagLayoutParams);
        }

        // The cast requires fullView to sit in a RelativeLayout in alert_view_h; its margins are
        // screen pixels because the window fills the screen from the top-left corner, so
        // "(100,200)" places the box 100 px from the left and 200 px from the top.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFullView.getLayoutParams();
        layoutParams.leftMargin = displayData.mLeft;
        layoutParams.topMargin = displayData.mTop;
        layoutParams.width = displayData.mViewWidth;
        layoutParams.height = displayData.mViewHeight;
        mFullView.setLayoutParams(layoutParams);

        SmartLog.debugLog(TAG, "mLeft:" + displayData.mLeft + " mTop:" + displayData.mTop);
        SmartLog.debugLog(TAG, "width:" + displayData.mViewWidth + " height:" + displayData.mViewHeight);

        // HTML is shown at once, without waiting for the page to finish loading.
        if (displayData.mDisplayType == DisplayTypeHtml5) {
            showAlert(index, true, displayData, adDetail);
        }
    }

    /**
     * Compares hosts without regard to case; it returns false when either URL is null or the first
     * has no host.
     */
    private static boolean isSameHost(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * Builds a query that starts with "?" and holds the stored serial, model name and device
     * token; it returns an empty string when no row is stored.
     */
    private String getUrlAppendingString() {
        String appendStr = "";
        FloatAdDbData floatAdDbData = FloatAdDbDataManager.queryData(mContext);
        if (floatAdDbData != null) {
            String sn = floatAdDbData.sn;
            String modelName = CysazoPlatform.getKind();
            String deviceToken = floatAdDbData.deviceToken;
            String accessToken = floatAdDbData.accessToken;
            appendStr = "?sn=" + sn + "&modelName=" +
                    modelName + "&device_token=" + deviceToken;
            // access_token is added only when a non-empty token is stored.
            if (!TextUtils.isEmpty(accessToken)) {
                appendStr = appendStr + "&access_token=" + accessToken;
            }
        }
        return appendStr;
    }

    /**
     * Returns true only when this call added the window; a missing callback, a veto, an already
     * shown window, a missing permission or an exception all give false.
     */
    private boolean showAlert(int index, boolean needFocus,
                                      DisplayData displayData, final SpotAdElementEntity.Ad adDetail) {
        boolean showed = false;
        SmartLog.debugLog(TAG, "showAlert needFocus:" + needFocus);
        if (mAdAlertCallback == null) {
            return false;
        }
        boolean canShow = mAdAlertCallback.canShowAdAlert(adDetail);
        SmartLog.debugLog(TAG, "showAlert can show float ad:" + canShow);
        if (!canShow) {
            return false;
        }

        try {
            if (displayData.mDisplayType != DisplayTypeVideo) {
                if (mAlertCountTextView != null) {
                    // The first value shown is the full total, and the read leaves one less; with
                    // a total of 3 the text reads 3 here, then 2 and 1 on the next ticks, and the
                    // third tick dismisses.
                    mAlertCountTextView.setText(String.valueOf(getCountDownTime()));
                    mAlertCountTextView.setVisibility(View.VISIBLE);
                }

                // The countdown is posted before the window checks below, so it runs whenever the
                // callback allows the show.
                mCountDownHandler.sendEmptyMessageDelayed(MSG_UPDATE_COUNTDOWN, UPDATE_COUNTDOWN_DELAY);
                SmartLog.debugLog(TAG, "start ad config auto dismiss countdown:" + adDetail.duration);
            }

            if (displayData.mDisplayType == DisplayTypeVideo) {
            } else if (displayData.mDisplayType == DisplayTypeHtml5) {
            }

            // When the window is already attached, it is not added again and the shown callback
            // and show log do not fire again.
            if (!isShowing()) {
                if (mView == null || windowManager == null ||
                        !hasShowAlertPermission()) {
                    return showed;
                }

                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.width=WindowManager.LayoutParams.MATCH_PARENT;
                params.height=WindowManager.LayoutParams.MATCH_PARENT;
                // TYPE_SYSTEM_ALERT needs the overlay permission, which hasShowAlertPermission
                // checked just above.
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                // Posters pass both keys and touches to the windows beneath; GIF and HTML windows
                // take focus so that the back key listeners receive keys.
                if (!needFocus) {
                    params.flags |= (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                // With MATCH_PARENT and top-start gravity, the window covers the screen from its
                // origin, so fullView's margins act as screen coordinates.
                params.gravity = Gravity.TOP | Gravity.START;

                // A translucent format keeps the layout's transparent parts showing whatever lies
                // beneath the window.
                params.format = PixelFormat.TRANSLUCENT;
                windowManager.addView(mView,params);
                if (displayData.mDisplayType == DisplayTypeHtml5 && mWebView != null) {
                    mWebView.requestFocus();
                }

                showed = true;

                if (displayData.mDisplayType != DisplayTypeVideo) {
                    mAdAlertCallback.onFloatAdActualShown();
                    floatAdShowLog(adDetail);
                }
            }
        } catch (Exception e) {
            SmartLog.errorLog(TAG, "showAlertDialog error", e);
        }

        return showed;
    }

    /**
     * Does nothing unless the window is attached; stopping the countdown first keeps a pending
     * tick from calling back in while the teardown runs.
     */
    public void dismissAllAlert() {
        SmartLog.debugLog(TAG, "dismissAllAlert");
        if (isShowing()) {
            mCountDownHandler.removeMessages(MSG_UPDATE_COUNTDOWN);
            onAllDismiss();
            windowManager.removeView(mView);

        }
    }

    private void initCountDownTime(int countDownSeconds) {
        mCountDownTime = countDownSeconds;
    }

    /**
     * Post-decrement read: it returns the current value and leaves one less, so each caller sees
     * the next lower number.
     */
    private int getCountDownTime() {
        int countTime = mCountDownTime;
        mCountDownTime--;
        return countTime;
    }

    /**
     * mView has a window token only while it is attached to a window, so this tracks whether
     * addView has taken effect and removeView has not yet run.
     */
    public boolean isShowing() {
        return (mView != null && mView.getWindowToken()!=null );
    }

    /**
     * Tears down the HTML content and notifies the callback; the web view is detached before it is
     * destroyed, so later prepareAlertDialog calls on this instance find no web view and skip HTML
     * ads.
     */
    private void onAllDismiss() {
        //html
        if (mWebView != null) {
            try {
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                }
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                mWebView.clearView();
                mWebView.removeAllViews();
                mWebView.destroy();
            } catch (Exception e) {
                SmartLog.warningLog(TAG, "onDismiss html error", e);
            }
        }

        if (mAdAlertCallback != null) {
            mAdAlertCallback.onFloatAdActualDismiss();
        }
    }

    /**
     * From API 23 the overlay permission is checked at run time; below that, true is returned
     * without a check.
     */
    private boolean hasShowAlertPermission() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(mContext)) {
                result = false;
            }
        } else {
            result = true;
        }
        SmartLog.debugLog(TAG, "hasShowAlertPermission:" + result);
        return result;
    }

    /**
     * Each tick reads and decrements the shared count; a positive value is shown and the next tick
     * is posted one second later, while zero or less closes the window.
     */
    private class CountDownHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_COUNTDOWN:
                    int count = getCountDownTime();
                    // A total of 0 shows "0" at first, then reads -1 on the first tick and closes
                    // the window one second after it appeared.
                    if (count <= 0) {
                        dismissAllAlert();
                    } else {
                        if (mAlertCountTextView != null) {
                            mAlertCountTextView.setText(String.valueOf(count));
                        }
                        sendEmptyMessageDelayed(MSG_UPDATE_COUNTDOWN, UPDATE_COUNTDOWN_DELAY);
                    }
                    break;
            }
        }
    }

    // Reports the float ad show log
    private void floatAdShowLog(SpotAdElementEntity.Ad adResult) {
        // Called only after a non-video window is added; the ad's description is passed as the
        // content title and its title as the content model, with an empty page info.
        if (adResult != null) {
            String pageInfo = "";
            int contentId = adResult.media_id;
            String contentTitle = adResult.description;
            String contentModel = adResult.title;
            long duration = adResult.duration;
            String nextPage = mPage;
            CallaPlay.supernatantShow(pageInfo, contentId, contentTitle, contentModel, duration, nextPage,
                    "", "");
        }
    }
}
