/*
 * Builds a floating ad overlay from one SpotAdElementEntity.Ad and shows it as a full-screen
 * translucent system alert window. The constructor only stores its inputs, and prepareAlertDialog
 * does the work: initData turns the ad's template type and media type into a layout style and a
 * display type, a horizontal or vertical layout is inflated, and the poster, gif, video or HTML
 * media is loaded into it. The window is attached through showAlert when the media is ready, after
 * the AdAlertCallback agrees. A one-second CountDownHandler then reads the shared mCountDownTime
 * until it runs out, and dismissAlert removes the window. Video ads start as a 1x1 view and finish
 * showing through onPrepared and updateAlert.
 */
package tv.solrora.app.alert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import android.widget.Toast;

import cn.com.dragontec.smartlog.SmartLog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import tv.solrora.account.CysazoPlatform;
import tv.solrora.account.db.FloatAdDbData;
import tv.solrora.account.db.FloatAdDbDataManager;
import tv.solrora.app.R;
import tv.solrora.app.network.entity.SpotAdElementEntity;
import tv.solrora.app.player.CallaPlay;
import tv.solrora.app.video.DaisyVideoView;

public class SignalPlayerAdAlertPopupWindow {

    private final String TAG = "SignalPlayerAdAlertPopupWindow";

    /**
     * Tick length of the countdown in milliseconds. Each tick consumes one unit of mCountDownTime,
     * so ad.duration is counted in seconds.
     */
    private final int UPDATE_COUNTDOWN_DELAY = 1000;
    /**
     * The only message code CountDownHandler acts on. dismissAlert removes pending messages with
     * this code.
     */
    private final int MSG_UPDATE_COUNTDOWN = 100;
    /**
     * initData maps templateType "1" to HorizontalUIStyle and "2" to VerticalUIStyle. Any other
     * value keeps UnknownUIStyle, and prepareAlertDialog then inflates no layout and returns
     * early.
     */
    public static final int UnknownUIStyle = 3;
    public static final int HorizontalUIStyle = 0;
    public static final int VerticalUIStyle = 1;
    /**
     * Chosen by initData from ad.media_type, ignoring case: "image", "gif", "video" and "html".
     * Anything else, or null, gives DisplayTypeUnknown, which loads no media.
     */
    public static final int DisplayTypePoster = 0;
    public static final int DisplayTypeGif = 1;
    public static final int DisplayTypeVideo = 2;
    public static final int DisplayTypeHtml5 = 3;
    public static final int DisplayTypeUnknown = 4;
    /**
     * Default left and top margins of fullView in pixels for each style. prepareAlertDialog
     * replaces them when ad.coordinate parses completely.
     */
    private final int Default_H_View_Left = 1355;
    private final int Default_H_View_Top = 75;
    private final int Default_V_View_Left = 1457;
    private final int Default_V_View_Top = 75;

    /**
     * Root view that is added to and removed from the WindowManager. isShowing tests its window
     * token.
     */
    private AdLayout mView;           // main view
    /**
     * Left and top margins applied to fullView inside the full-screen window.
     */
    private int mLeft;
    private int mTop;
    private WindowManager windowManager;
    /**
     * Size of fullView. It starts from the style's dimension resources and is replaced by
     * materialSize when both parsed values are positive. resizeAdMargin uses it as the box the
     * media must fit.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Remaining countdown seconds. getCountDownTime returns this value and then decrements it, so
     * every read uses up one second.
     */
    private int mCountDownTime;
    private CountDownHandler mCountDownHandler;
    /**
     * The one custom view that showCustomView may hold at a time, with its callback for
     * hideCustomView.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private TextView mAlertCountTextView;
    private ImageView mAlertAdTagImageView;
    /**
     * Both values are set by initData and drive every style or media branch that follows.
     */
    private int mUiStyle;
    private int mDisplayType;
    private SpotAdElementEntity.Ad mFloatAdDetail;
    private Context mContext;
    private View mFullView;
    private View mFullPosterView;
    private ImageView mPosterImageView;
    private DaisyVideoView mVideoView;
    private AdAlertCallback mAdAlertCallback;
    /**
     * Media size parsed from ad.materialSize. It is used for fullPosterView only when both values
     * are positive.
     */
    private int mPosterWidth;
    private int mPosterHeight;
    private NoTouchWebView mWebView;
    private String mChannel;
    /**
     * mPage is sent as the sub channel in floatAdShowLog.
     */
    private String mPage;
    private String mSource;
    /**
     * Spacer views that resizeAdMargin resizes so the media sits centred inside fullView.
     */
    private View mTopPaddingView;
    private View mBottomPaddingView;
    private View mRightPaddingView;

    /**
     * canShowAdAlert is asked before the window is attached or updated. onFloatAdActualShown runs
     * once the ad is really visible, which for video is after onPrepared. onFloatAdActualDismiss
     * runs from onDismiss.
     */
    public interface AdAlertCallback {
        boolean canShowAdAlert(SpotAdElementEntity.Ad ad);
        void onFloatAdActualShown(SpotAdElementEntity.Ad ad);
        void onFloatAdActualDismiss();
    }

    /**
     * Only stores its arguments and looks up the WindowManager. No view or handler exists until
     * prepareAlertDialog runs.
     */
    public SignalPlayerAdAlertPopupWindow(Context context, SpotAdElementEntity.Ad ad, String from,
                                          String channel, String page, AdAlertCallback adAlertCallback) {
        mContext = context;
        mFloatAdDetail = ad;
        mSource = from;
        mChannel = channel;
        mPage = page;
        mAdAlertCallback = adAlertCallback;

        // 获取WindowManager
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 初始化所需数据
     * @param ad
     */
    private void initData(SpotAdElementEntity.Ad ad) {
        // Parses the numeric template type. A value such as "abc" makes Integer.valueOf throw,
        // which is caught, so the style stays UnknownUIStyle.
        mUiStyle = UnknownUIStyle;
        if (ad.templateType != null) {
            try {
                int templateType = Integer.valueOf(ad.templateType);
                if (templateType == 1) {
                    mUiStyle = HorizontalUIStyle;
                } else if (templateType == 2) {
                    mUiStyle = VerticalUIStyle;
                }
            } catch (Exception e) {
                SmartLog.errorLog(TAG, "parse template type error", e);
            }
        }

        // Matching ignores case, so "GIF" or "Image" select DisplayTypeGif or DisplayTypePoster.
        mDisplayType = DisplayTypeUnknown;
        if (ad.media_type != null) {
            if (ad.media_type.compareToIgnoreCase("image") == 0) {
                mDisplayType = DisplayTypePoster;
            } else if (ad.media_type.compareToIgnoreCase("gif") == 0) {
                mDisplayType = DisplayTypeGif;
            } else if (ad.media_type.compareToIgnoreCase("video") == 0) {
                mDisplayType = DisplayTypeVideo;
            } else if (ad.media_type.compareToIgnoreCase("html") == 0) {
                mDisplayType = DisplayTypeHtml5;
            }
        }

        // The handler is created here, so showAlert, updateAlert and dismissAlert all depend on
        // initData having run first through prepareAlertDialog.
        initCountDownTime(ad.duration);
        mCountDownHandler = new CountDownHandler();

        // Sets the default position and size for each style. For UnknownUIStyle nothing is set,
        // but prepareAlertDialog returns before these fields are used.
        if (mUiStyle == HorizontalUIStyle ) {
            mLeft = Default_H_View_Left;
            mTop =  Default_H_View_Top;
			mViewWidth = mContext.getResources().getDimensionPixelSize(R.dimen.alert_view_h_view_width);
            mViewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.alert_view_h_view_height);
        } else if (mUiStyle == VerticalUIStyle) {
            mLeft = Default_V_View_Left;
            mTop =  Default_V_View_Top;
			mViewWidth = mContext.getResources().getDimensionPixelSize(R.dimen.alert_view_v_view_width);;
            mViewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.alert_view_v_view_height);
		}

        SmartLog.debugLog(TAG, "mUiStyle:" + mUiStyle + " mDisplayType:" + mDisplayType);
    }

    /**
     * Centres media inside mViewWidth x mViewHeight by comparing aspect ratios. For a 400x300 box
     * and an 800x400 poster, the poster is wider (2.0 > 1.33). Its scaled height is 400*400/800 =
     * 200, so the top and bottom spacers each get (300-200)/2 = 50. A 300x400 poster is narrower
     * and scales to 225 wide, so only the right spacer gets (400-225)/2 = 87. Equal ratios change
     * nothing.
     */
    private void resizeAdMargin(int posterWidth, int posterHeight) {
        if (((float)posterWidth/posterHeight > (float)mViewWidth/mViewHeight)) {
            // The multiplication happens before the integer division, so precision is lost only
            // once, at the end.
            int deltaY = (mViewHeight - posterHeight * mViewWidth/posterWidth)/2;
            SmartLog.debugLog(TAG, "delta y = " + deltaY);

            if (mTopPaddingView != null) {
                mTopPaddingView.getLayoutParams().height = deltaY;
                mTopPaddingView.requestLayout();
            }

            if (mBottomPaddingView != null) {
                mBottomPaddingView.getLayoutParams().height = deltaY;
                mBottomPaddingView.requestLayout();
            }
        } else if ((float)posterWidth/posterHeight < (float)mViewWidth/mViewHeight) {
            int deltaX = (mViewWidth - posterWidth * mViewHeight/posterHeight)/2;
            SmartLog.debugLog(TAG, "delta y = " + deltaX);

            if (mRightPaddingView != null) {
                mRightPaddingView.getLayoutParams().width = deltaX;
                mRightPaddingView.requestLayout();
            }
        }
    }

    /**
     * 自定义的布局
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void prepareAlertDialog() {
        // With a null ad nothing is prepared, and isShowing stays false.
        if (mFloatAdDetail != null) {
            initData(mFloatAdDetail);

            // The layout is picked by style. An unknown style leaves mView null, and the method
            // returns at the next check.
            if (mUiStyle == HorizontalUIStyle) {
                mView = (AdLayout) View.inflate(mContext, R.layout.alert_view_h, null);
            } else if (mUiStyle == VerticalUIStyle) {
                mView = (AdLayout) View.inflate(mContext, R.layout.alert_view_v, null);
            }

            if (mView == null) {
                return;
            }

            // Every lookup may return null if the inflated layout lacks that id, so most later
            // uses are guarded by null checks.
            mFullView = mView.findViewById(R.id.fullView);
            mFullPosterView = mView.findViewById(R.id.fullPosterView);
            mPosterImageView = (ImageView) mView.findViewById(R.id.posterImageView);
            mVideoView = (DaisyVideoView) mView.findViewById(R.id.videoView);
            mAlertCountTextView = (TextView) mView.findViewById(R.id.alert_count_down_text);
            mAlertAdTagImageView = (ImageView) mView.findViewById(R.id.adTextImageView);
            mWebView = (NoTouchWebView) mView.findViewById(R.id.webView);
            mTopPaddingView = mView.findViewById(R.id.topPaddingView);
            mBottomPaddingView = mView.findViewById(R.id.bottomPaddingView);
            mRightPaddingView = mView.findViewById(R.id.rightPaddingView);

            if (mAlertAdTagImageView != null) {
                if (mFloatAdDetail.adTag) {
                    mAlertAdTagImageView.setVisibility(View.VISIBLE);
                } else {
                    mAlertAdTagImageView.setVisibility(View.GONE);
                }
            }

            // Touch is enabled on the web view only for HTML ads, which are also the only ads
            // shown with needFocus true.
            if (mDisplayType == DisplayTypeHtml5 && mWebView != null) {
                mWebView.setEnableTouch(true);
            }

            // All three media views are hidden first. The display-type branch below then makes
            // exactly the matching one visible.
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }

            if (mPosterImageView != null) {
                mPosterImageView.setVisibility(View.GONE);
            }

            if (mVideoView != null) {
                mVideoView.setVisibility(View.GONE);
                mVideoView.setZOrderMediaOverlay(true);
            }

            // The poster goes to loadPosterTarget, and the window appears only in onBitmapLoaded.
            // A failed load therefore never shows the ad. Both memory policies keep the bitmap out
            // of Picasso's memory cache.
            if (mDisplayType == DisplayTypePoster) {
                if (mPosterImageView != null){
                    mPosterImageView.setVisibility(View.VISIBLE);

                    if (mUiStyle == HorizontalUIStyle || mUiStyle == VerticalUIStyle) {
                        Picasso.with(mContext).load(mFloatAdDetail.media_url)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .memoryPolicy(MemoryPolicy.NO_STORE)
                                .into(loadPosterTarget);
                    }
                }
            } else if (mDisplayType == DisplayTypeGif) {
                // A gif is first preloaded with a listener so its first frame can be measured.
                // Only then is it loaded into the image view and the window shown.
                // DiskCacheStrategy.SOURCE keeps the downloaded data on disk, so the second load
                // can be served from disk without fetching the url again.
                if (mPosterImageView != null) {
                    mPosterImageView.setVisibility(View.VISIBLE);
                    Glide.with(mContext.getApplicationContext()).load(mFloatAdDetail.media_url)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFirstResource) {
                                    // Returning false leaves the failure to Glide's default
                                    // handling. The window is not shown on this path.
                                    SmartLog.errorLog(TAG, "Glide load gif url:" + mFloatAdDetail.media_url, e);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    SmartLog.debugLog(TAG, "onResourceReady");
                                    // The instanceof test alone already excludes null. A non-gif
                                    // drawable skips the margin resize but is still displayed.
                                    if (resource != null && resource instanceof GifDrawable) {
                                        GifDrawable gifDrawable = (GifDrawable) resource;
                                        Bitmap firstBitmap = gifDrawable.getFirstFrame();
                                        if (firstBitmap != null) {
                                            resizeAdMargin(firstBitmap.getWidth(), firstBitmap.getHeight());
                                        }
                                    }

                                    Glide.with(mContext.getApplicationContext())
                                            .load(mFloatAdDetail.media_url)
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .into(mPosterImageView);

                                    // The overlay is shown without focus or touch, so input keeps
                                    // reaching whatever is underneath.
                                    showAlert(false);
                                    return false;
                                }
                            }).preload();
                }
            } else if (mDisplayType == DisplayTypeVideo) {
                // Only the view is made visible here. Playback begins later in startVideo, once
                // showAlert has attached the window.
                if (mVideoView != null) {
                    mVideoView.setVisibility(View.VISIBLE);
                }
            } else if (mDisplayType == DisplayTypeHtml5) {
                // JavaScript is on, and media may autoplay without a user gesture, for the HTML ad
                // page.
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                    // Every navigation is loaded inside this web view, and returning true stops
                    // the default handling. A link on the same scheme, host and port as media_url
                    // gets the device query appended, unless it already carries device_token.
                    // Links to other origins are loaded unchanged.
                    mWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            SmartLog.debugLog(TAG, "shouldOverrideUrlLoading in url:" + maskTokens(url));
                            if (url != null) {
                                if (!url.contains("device_token") && isAdOrigin(url)) {
                                    url = AdAlertPopupWindow.appendQuery(url, getUrlAppendingString());
                                }
                            }
                            SmartLog.debugLog(TAG, "shouldOverrideUrlLoading out url:" + maskTokens(url));
                            view.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            SmartLog.debugLog(TAG, "onPageFinished url:" + maskTokens(url));
                        }

                        @Override
                        public void onUnhandledInputEvent(WebView view, InputEvent event) {
                            super.onUnhandledInputEvent(view, event);
                            SmartLog.debugLog(TAG, "onUnhandledInputEvent event:" + event);
                        }
                    });

                    // The chrome client only logs. Custom view requests are not routed to
                    // showCustomView here.
                    WebChromeClient webChromeClient = new WebChromeClient()
                    {
                        @Override
                        public void onShowCustomView(View view, CustomViewCallback callback)
                        {
                            SmartLog.debugLog(TAG, "onShowCustomView");
                        }

                        @Override
                        public void onHideCustomView()
                        {
                            SmartLog.debugLog(TAG, "onHideCustomView");
                        }

                        @Override
                        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                            SmartLog.debugLog(TAG, "onJsAlert message:" + message);
                            return super.onJsAlert(view, url, message, result);
                        }
                    };
                    mWebView.setWebChromeClient(webChromeClient);
                    // BACK is consumed on both key down and key up, but the alert is dismissed
                    // only on ACTION_UP, so one press dismisses once.
                    mWebView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            boolean b = false;
                            SmartLog.debugLog(TAG, "web view onKey keyCode:" + keyCode + ", event:" + event);
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    b = true;
                                    if (event.getAction() == KeyEvent.ACTION_UP) {
                                        dismissAlert();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return b;
                        }
                    });

                    // The first page always gets the device query, whatever its origin. The origin
                    // test applies only to later navigations.
                    String loadUrl = mFloatAdDetail.media_url;
                    loadUrl = AdAlertPopupWindow.appendQuery(loadUrl, getUrlAppendingString());
                    SmartLog.debugLog(TAG, "web view load url:" + maskTokens(loadUrl));
                    mWebView.loadUrl(loadUrl);
                }
            }

            if (mFullPosterView != null) {
                // The click listener only logs the clicked view.
                mFullPosterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SmartLog.debugLog(TAG, "onClick view:" + v);
                    }
                });
            }

            if (mView != null) {
                // Root key handling: BACK or ESCAPE dismisses on ACTION_UP, and only that event is
                // consumed. The window receives keys only when it was added without
                // FLAG_NOT_FOCUSABLE, which happens on the HTML path.
                mView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean b = false;
                        SmartLog.debugLog(TAG, "onKey keyCode:" + keyCode + ", event:" + event);
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                            case KeyEvent.KEYCODE_ESCAPE:
                                if (event.getAction() == KeyEvent.ACTION_UP) {
                                    b = true;
                                    dismissAlert();
                                }
                                break;
                            default:
                                break;
                        }
                        return b;
                    }
                });

                // ACTION_UP is turned into performClick and consumed. Other touch actions are not
                // consumed. Touches arrive only when the window is not flagged NOT_TOUCHABLE.
                mView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean b = false;
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            b = true;
                            mView.performClick();
                        }
                        return b;
                    }
                });
            }

            // Expects a coordinate such as "(100,200)", which gives left 100 and top 200. A space
            // as in "(100, 200)" makes Integer.valueOf throw. A missing ")" makes substring throw
            // before mLeft is assigned. In both cases the defaults stay.
            try {
                if (mFloatAdDetail.coordinate != null) {
                    int index0 = mFloatAdDetail.coordinate.indexOf("(");
                    int index1 = mFloatAdDetail.coordinate.indexOf(",");
                    int index2 = mFloatAdDetail.coordinate.indexOf(")");
                    int left = Integer.valueOf(mFloatAdDetail.coordinate.substring(index0 + 1, index1));
                    int top = Integer.valueOf(mFloatAdDetail.coordinate.substring(index1 + 1, index2));
                    SmartLog.debugLog(TAG, "left:" + left + " top:" + top);
                    mLeft = left;
                    mTop = top;
                }
            } catch (Exception e) {
                SmartLog.errorLog(TAG, "parse coordinate error", e);
            }

            // Same "(width,height)" format, for example "(640,360)". mPosterWidth is stored before
            // the height parses, but the view size changes only when both values are positive.
            try {
                if (mFloatAdDetail.materialSize != null) {
                    int index0 = mFloatAdDetail.materialSize.indexOf("(");
                    int index1 = mFloatAdDetail.materialSize.indexOf(",");
                    int index2 = mFloatAdDetail.materialSize.indexOf(")");
                    mPosterWidth = Integer.valueOf(mFloatAdDetail.materialSize.substring(index0 + 1, index1));
                    mPosterHeight = Integer.valueOf(mFloatAdDetail.materialSize.substring(index1 + 1, index2));
                    if (mPosterWidth > 0 && mPosterHeight > 0) {
                        mViewWidth = mPosterWidth;
                        mViewHeight = mPosterHeight;
                        if (mFullPosterView != null) {
                            ViewGroup.LayoutParams mPosterLayoutParams = mFullPosterView.getLayoutParams();
                            mPosterLayoutParams.width = mPosterWidth;
                            mPosterLayoutParams.height = mPosterHeight;
                            mFullPosterView.setLayoutParams(mPosterLayoutParams);
                        }
                    }
                    SmartLog.debugLog(TAG, "posterWidth:" + mPosterWidth + " posterHeight:" + mPosterHeight);
                }
            } catch (Exception e) {
                SmartLog.errorLog(TAG, "parse size error", e);
            }

            // fullView is placed by margins inside the MATCH_PARENT window, so mLeft and mTop act
            // as screen offsets.
            RelativeLayout.LayoutParams mFullViewLayoutParams = (RelativeLayout.LayoutParams) mFullView.getLayoutParams();
            mFullViewLayoutParams.leftMargin = mLeft;
            mFullViewLayoutParams.topMargin = mTop;
            mFullViewLayoutParams.width = mViewWidth;
            mFullViewLayoutParams.height = mViewHeight;
            mFullView.setLayoutParams(mFullViewLayoutParams);

            SmartLog.debugLog(TAG, "mLeft:" + mLeft + " mTop:" + mTop);
            SmartLog.debugLog(TAG, "width:" + mViewWidth + " height:" + mViewHeight);

            // Video is attached at 1x1 with the tag and countdown hidden, so its surface exists
            // before playback. showAlert skips the countdown and shown callback for video.
            // startVideo runs only if the window was really added, and onPrepared later enlarges
            // the view.
            if (mDisplayType == DisplayTypeVideo) {
                RelativeLayout.LayoutParams mVideoLayoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                mVideoLayoutParams.width = 1;
                mVideoLayoutParams.height = 1;
                mVideoView.setLayoutParams(mVideoLayoutParams);

                mAlertAdTagImageView.setVisibility(View.GONE);
                mAlertCountTextView.setVisibility(View.GONE);

                boolean alertRet = showAlert(false);
                Toast.makeText(mContext, "Video start to load", Toast.LENGTH_SHORT).show();

                if (alertRet) {
                    startVideo(mFloatAdDetail.media_url);
                }
            } else if (mDisplayType == DisplayTypeHtml5) {
                // HTML is the only type shown with focus, so the web view can take keys and
                // touches.
                showAlert(true);
            }
        }
    }

    /**
     * Hides token values in a url before it is written to the log.
     */
    private static String maskTokens(String url) {
        // Replaces each token value up to the next "&". For example "p?device_token=abc&x=1" is
        // logged as "p?device_token=***&x=1".
        if (url == null) {
            return null;
        }
        return url.replaceAll("(access_token|device_token)=[^&]*", "$1=***");
    }

    /**
     * Whether the url has the same scheme and host as the ad page itself.
     */
    private boolean isAdOrigin(String url) {
        if (url == null || mFloatAdDetail == null || mFloatAdDetail.media_url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri origin = Uri.parse(mFloatAdDetail.media_url);
        String targetHost = target.getHost();
        String targetScheme = target.getScheme();
        return targetHost != null && targetScheme != null
                && targetHost.equalsIgnoreCase(origin.getHost())
                && targetScheme.equalsIgnoreCase(origin.getScheme())
                && target.getPort() == origin.getPort();
    }

    /**
     * Builds the device query from the stored FloatAdDbDataManager record, starting with "?". It
     * returns an empty string when no record exists. access_token is added only when it is
     * non-empty.
     */
    private String getUrlAppendingString() {
        String appendStr = "";
        FloatAdDbData dbData = FloatAdDbDataManager.queryData(mContext);
        if (dbData != null) {
            String sn = dbData.sn;
            String modelName = CysazoPlatform.getKind();
            String deviceToken = dbData.deviceToken;
            String accessToken = dbData.accessToken;
            appendStr = "?" + "sn=" + sn + "&" + "modelName=" + modelName + "&" + "device_token=" + deviceToken;

            if (!TextUtils.isEmpty(accessToken)) {
                appendStr += "&" + "access_token=" + accessToken;
            }
        }
        return appendStr;
    }

    /**
     * Returns true only when this call actually added the window. For non-video types the
     * countdown text and the first tick are set up once the callback allows the ad, before the
     * attach conditions are checked.
     */
    private boolean showAlert(boolean needFocus) {
        boolean success = false;
        SmartLog.debugLog(TAG, "showAlert needFocus:" + needFocus);
        if (mAdAlertCallback != null) {
            boolean canShowFloatAd = mAdAlertCallback.canShowAdAlert(mFloatAdDetail);
            SmartLog.debugLog(TAG, "showAlert can show float ad:" + canShowFloatAd);
            if (canShowFloatAd) {
                try {
                    if (mDisplayType != DisplayTypeVideo) {
                        if (mAlertCountTextView != null) {
                            mAlertCountTextView.setText(String.valueOf(getCountDownTime()));
                            mAlertCountTextView.setVisibility(View.VISIBLE);
                        }
                        mCountDownHandler.sendEmptyMessageDelayed(MSG_UPDATE_COUNTDOWN, UPDATE_COUNTDOWN_DELAY);
                        SmartLog.debugLog(TAG, "start ad config auto dismiss countdown:" + mFloatAdDetail.duration);
                    }

                    if (mDisplayType == DisplayTypeVideo) {

                    } else if (mDisplayType == DisplayTypeHtml5) {

                    }

                    // The window is added only once. hasShowAlertPermission also blocks the add on
                    // API 23 and later without overlay permission.
                    if (!isShowing() && (mView != null) && (windowManager != null) && hasShowAlertPermission()) {
                        WindowManager.LayoutParams para = new WindowManager.LayoutParams(); // 创建LayoutParams
                        para.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        para.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        // A full-screen translucent alert window. Without needFocus, NOT_TOUCHABLE
                        // and NOT_FOCUSABLE let touches and keys pass to windows below.
                        para.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        if (!needFocus) {
                            para.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                            para.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        }
                        para.gravity = Gravity.START | Gravity.TOP;
                        para.format = PixelFormat.TRANSLUCENT;

                        // If addView throws, the catch below logs it, success stays false, and no
                        // shown callback is sent.
                        windowManager.addView(mView, para);
                        if (mDisplayType == DisplayTypeHtml5) {
                            if (mWebView != null) {
                                mWebView.requestFocus();
                            }
                        }

                        success = true;

                        // For video, the shown callback and show log wait for updateAlert, after
                        // the media is prepared.
                        if (mDisplayType != DisplayTypeVideo) {
                            mAdAlertCallback.onFloatAdActualShown(mFloatAdDetail);

                            floatAdShowLog(mFloatAdDetail);
                        }
                    }
                } catch (Exception e) {
                    SmartLog.errorLog(TAG, "showAlertDialog error", e);
                }
            }
        }
        return success;
    }

    /**
     * Used only from the video onPrepared path, when the window is already attached. It re-applies
     * the window params with updateViewLayout and starts the countdown and shown callbacks that
     * showAlert skipped for video. If the callback now refuses, the video is stopped and the alert
     * dismissed.
     */
    private void updateAlert(boolean needFocus) {
        SmartLog.debugLog(TAG, "updateAlert needFocus:" + needFocus);
        if (mAdAlertCallback != null) {
            boolean canShowFloatAd = mAdAlertCallback.canShowAdAlert(mFloatAdDetail);
            SmartLog.debugLog(TAG, "updateAlert can show float ad:" + canShowFloatAd);
            if (canShowFloatAd) {
                // If the window has meanwhile been removed, nothing is updated and no callback is
                // sent.
                if (isShowing() && (mView != null) && (windowManager != null) && hasShowAlertPermission()) {
                    if (mAlertCountTextView != null) {
                        mAlertCountTextView.setText(String.valueOf(getCountDownTime()));
                        mAlertCountTextView.setVisibility(View.VISIBLE);
                    }
                    mCountDownHandler.sendEmptyMessageDelayed(MSG_UPDATE_COUNTDOWN, UPDATE_COUNTDOWN_DELAY);
                    SmartLog.debugLog(TAG, "start ad config auto dismiss countdown:" + mFloatAdDetail.duration);

                    WindowManager.LayoutParams para = new WindowManager.LayoutParams(); // 创建LayoutParams
                    para.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    para.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    para.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    if (!needFocus) {
                        para.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                        para.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    }
                    para.gravity = Gravity.START | Gravity.TOP;
                    para.format = PixelFormat.TRANSLUCENT;

                    // Re-applies the same window params to the view that is already attached.
                    windowManager.updateViewLayout(mView, para);

                    mAdAlertCallback.onFloatAdActualShown(mFloatAdDetail);

                    floatAdShowLog(mFloatAdDetail);
                }
            } else {
                stopVideo();
                dismissAlert();
            }
        }
    }

    /**
     * Picasso keeps only a weak reference to a Target, so holding it in a field keeps it alive
     * until the load ends.
     */
    private Target loadPosterTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Measures the real bitmap so the spacers centre it before the window appears.
            resizeAdMargin(bitmap.getWidth(), bitmap.getHeight());
            mPosterImageView.setImageBitmap(bitmap);

            showAlert(false);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Only logs. The ad is never shown when the poster fails to load.
            SmartLog.errorLog(TAG, "Picasso load picture url:" + mFloatAdDetail.media_url);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * 倒计时的handler
     */
    private class CountDownHandler extends Handler {

        /**
         * Each tick reads and decrements the counter. With duration 5, showAlert displays 5, then
         * ticks display 4, 3, 2 and 1, and the tick at about five seconds reads 0 and dismisses.
         * With duration 0, 0 is displayed and the first tick reads -1 and dismisses.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_COUNTDOWN:
                    int time = getCountDownTime();
                    if (time <= 0) {
                        dismissAlert();
                    } else {
                        if (mAlertCountTextView != null) {
                            mAlertCountTextView.setText(String.valueOf(time));
                        }
                        // The next tick is posted only while time remains. Removing
                        // MSG_UPDATE_COUNTDOWN in dismissAlert ends the chain.
                        sendEmptyMessageDelayed(MSG_UPDATE_COUNTDOWN, UPDATE_COUNTDOWN_DELAY);
                    }
                    break;
            }
        }
    }

    /**
     * Acts only while the window is attached. Pending ticks are removed first so none fire after
     * removal, and onDismiss releases the media and notifies the callback before the view leaves
     * the WindowManager.
     */
    public void dismissAlert() {
        SmartLog.debugLog(TAG, "dismissAlert");
        if (isShowing()) {
            mCountDownHandler.removeMessages(MSG_UPDATE_COUNTDOWN);
            onDismiss();
            windowManager.removeView(mView);
        }
    }

    /**
     * Holds one custom view at a time. A second request is refused at once through its own
     * callback, and the current view stays.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (mCustomView != null) {
            callback.onCustomViewHidden();
        } else {
            mView.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
        }
    }

    /**
     * Removes the held custom view and notifies the stored callback. Without a held view it does
     * nothing.
     */
    private void hideCustomView() {
        if (mCustomView != null) {
            mView.removeView(mCustomView);
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
        }
    }

    private void initCountDownTime(int duration) {
        mCountDownTime = duration;
    }

    /**
     * A post-decrement with a side effect: each call uses up one second, so reading the value for
     * display also advances the countdown.
     */
    private int getCountDownTime() {
        int time = mCountDownTime;
        mCountDownTime--;
        return time;
    }

    /**
     * Attached means the root view currently has a window token.
     */
    public boolean isShowing() {
        return mView != null && mView.getWindowToken() != null;
    }

    /**
     * Listeners are set before start, so the prepared, completion and error callbacks are in place
     * from the first frame. A view that is already playing is left alone.
     */
    private void startVideo(String url) {
        SmartLog.debugLog(TAG, "startVideo dataSource:" + url);
        if (mVideoView != null) {
            if (!mVideoView.isPlaying()) {
                mVideoView.setVisibility(View.VISIBLE);
                mVideoView.setVideoPath(url);
                mVideoView.setOnPreparedListener(mVideoOnPreparedListener);
                mVideoView.setOnCompletionListener(mVideoOnCompletionListener);
                mVideoView.setOnErrorListener(mVideoOnErrorListener);
                mVideoView.start();
            }
        }
    }

    /**
     * Listeners are cleared first so teardown triggers no callbacks. The field is then nulled,
     * which makes later stopVideo, startVideo or onPrepared calls do nothing.
     */
    private void stopVideo() {
        SmartLog.debugLog(TAG, "stopVideo mVideoView:" + mVideoView);
        if (mVideoView != null) {
            mVideoView.setOnPreparedListener(null);
            mVideoView.setOnCompletionListener(null);
            mVideoView.setOnErrorListener(null);
            mVideoView.stopPlayback();
            mVideoView.setVisibility(View.GONE);
            mVideoView.release(true);
            mVideoView = null;
        }
    }

    /**
     * Runs only while the window is still attached. It expands the video from 1x1 to full size,
     * restores the tag and countdown views, and lets updateAlert start the countdown and send the
     * shown callback.
     */
    private MediaPlayer.OnPreparedListener mVideoOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            SmartLog.debugLog(TAG, "MediaPlayer onPrepared");
            Toast.makeText(mContext, "Video on prepared", Toast.LENGTH_SHORT).show();

            if (isShowing()) {
                if (mVideoView != null) {
                    mVideoView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mVideoView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                    if (mFloatAdDetail.adTag) {
                        mAlertAdTagImageView.setVisibility(View.VISIBLE);
                    }
                    mAlertCountTextView.setVisibility(View.VISIBLE);

                    updateAlert(false);
                }
            }
        }
    };

    /**
     * onDismiss also calls stopVideo, but mVideoView is already null by then, so that second call
     * does nothing.
     */
    private MediaPlayer.OnCompletionListener mVideoOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            SmartLog.debugLog(TAG, "onCompletion");
            stopVideo();
            dismissAlert();
        }
    };

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener.
     */
    private MediaPlayer.OnErrorListener mVideoOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            SmartLog.debugLog(TAG, "MediaPlayer onError what:" + what + " extra:" + extra);
            stopVideo();
            dismissAlert();
            return true;
        }
    };

    /**
     * Frees the media of the current type and then tells the callback. The web view is detached
     * from its parent before destroy, and any failure in that teardown is only logged, so the
     * dismiss callback still runs.
     */
    private void onDismiss() {
        if (mDisplayType == DisplayTypeVideo) {
            stopVideo();
        } else if (mDisplayType == DisplayTypeHtml5) {
            if (mWebView != null) {
                try {
                    ViewParent viewParent = mWebView.getParent();
                    if (viewParent != null) {
                        ((ViewGroup) viewParent).removeView(mWebView);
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
        }

        if (mAdAlertCallback != null) {
            mAdAlertCallback.onFloatAdActualDismiss();
        }
    }

    /**
     * Below API 23 the overlay permission is taken as granted. From API 23 on,
     * Settings.canDrawOverlays decides.
     */
    private boolean hasShowAlertPermission() {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= 23) {
            hasPermission = Settings.canDrawOverlays(mContext);
        }
        SmartLog.debugLog(TAG, "hasShowAlertPermission:" + hasPermission);
        return hasPermission;
    }

    /**
     * Reports one display to CallaPlay.supernatantShow with the ad's media id, description, title
     * and duration, and mPage as the sub channel. The url and source fields are sent empty. It is
     * called once per display, from showAlert for non-video ads and from updateAlert for video
     * ads.
     */
    private void floatAdShowLog(SpotAdElementEntity.Ad floatAdDetail) {
        if (floatAdDetail != null) {
            String url = "";
            int content_id = floatAdDetail.media_id;
            String content_model = floatAdDetail.description;
            String content_title = floatAdDetail.title;
            long validity_time = floatAdDetail.duration;
            String sub_channel = mPage;
            String source_ch = "";
            String source_pos = "";
            CallaPlay.supernatantShow(url, content_id, content_model,
                    content_title, validity_time, sub_channel, source_ch, source_pos);
        }
    }
}
