/*
 * Shows one floating advertisement from a FloatAdResult.Ad in a full-screen, translucent system
 * overlay window placed above other apps. After construction the caller invokes
 * prepareAlertDialog, which sorts the ad into a UI style and a display type, inflates the matching
 * layout, loads a poster (Picasso), GIF (Glide), video or HTML page, and hands off to showAlert,
 * which adds the window only if the AdAlertCallback agrees and overlay permission is granted. A
 * Handler ticks once per second and shares mCountDownTime with the on-screen counter and the click
 * log, dismissing the ad at zero. Key presses and clicks either dismiss the ad or launch the jump
 * target as an intent, and show and click events are reported through CallaPlay.
 */
package tv.solrora.app.alert;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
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
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import tv.solrora.account.CysazoPlatform;
import tv.solrora.account.db.FloatAdDbData;
import tv.solrora.account.db.FloatAdDbDataManager;
import tv.solrora.app.R;
import tv.solrora.app.core.Action;
import tv.solrora.app.core.Page;
import tv.solrora.app.network.entity.FloatAdResult;
import tv.solrora.app.player.CallaPlay;
import tv.solrora.app.video.DaisyVideoView;

/**
 * One instance drives one ad through its whole life. Its view fields are filled only by
 * prepareAlertDialog, and the Handler is created there too, so that call must come first and must
 * run on a thread with a Looper, normally the main thread.
 */
public class AdAlertPopupWindow {
    /**
     * initData picks a display type from mediaType. With DisplayTypeUnknown every media view stays
     * hidden and showAlert is never reached, so the ad never appears.
     */
    public static final int DisplayTypePoster = 0;
    public static final int DisplayTypeGif = 1;
    public static final int DisplayTypeVideo = 2;
    public static final int DisplayTypeHtml5 = 3;
    public static final int DisplayTypeUnknown = 4;
	/**
	 * initData maps templateType "1" and "2" to these styles. Any other value leaves
	 * UnknownUIStyle, no layout is inflated and prepareAlertDialog returns early.
	 */
	public static final int HorizontalUIStyle = 0;
	public static final int VerticalUIStyle = 1;
	public static final int UnknownUIStyle = 3;

    private final String TAG = "FloatAdvertisement";
    /**
     * Each tick lowers mCountDownTime by one, so the ad's duration is measured in seconds.
     */
    private final int UPDATE_COUNTDOWN_DELAY = 1000;/*millisecond*/
    private final int MSG_UPDATE_COUNTDOWN = 100;

    /**
     * Margins used for the ad box when the ad has no coordinate, or when its coordinate cannot be
     * parsed.
     */
    private final int Default_H_View_Left = 1355;
    private final int Default_H_View_Top = 75;

    private final int Default_V_View_Left = 1457;
    private final int Default_V_View_Top = 75;
    
    /**
     * Root of the overlay window. It is null until prepareAlertDialog inflates a layout, and
     * isShowing checks its window token.
     */
    private AdLayout mView;
    private View mFullView;
    private View mFullPosterView;
    private ImageView mPosterImageView;
    private DaisyVideoView mVideoView;
    private TextView mAlertCountTextView;
    private ImageView mAlertAdTagImageView;
    private NoTouchWebView mWebView;
    private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * mCountDownTime holds the seconds left. Reading it through getCountDownTime also decrements
     * it, so every read uses up one second.
     */
    private CountDownHandler mCountDownHandler;
    private int mCountDownTime;

    private Context mContext;
    private AdAlertCallback mAdAlertCallback;
    private FloatAdResult.Ad mFloatAdDetail;
	private WindowManager windowManager;
	/**
	 * Size of the ad box. It starts from the style's dimension resources and is replaced by
	 * materialSize when both of its values are positive.
	 */
	private int mViewWidth,mViewHeight;
	private int mLeft,mTop;
	private int mPosterWidth, mPosterHeight;
	private int mDisplayType;
    private int mUiStyle;
    private View mTopPaddingView,mRightPaddingView,mBottomPaddingView;
    private String mSource;
    private String mChannel;
    /**
     * Used as the from-page in the show and click logs unless another app's task is on top.
     */
    private String mPage;

    /**
     * Only stores its arguments and looks up the WindowManager. Nothing is parsed, inflated or
     * shown until prepareAlertDialog runs.
     */
    public AdAlertPopupWindow(Context context, FloatAdResult.Ad adData, String source, String channel, String page, AdAlertCallback adAlertCallback) {
    	mContext = context;
    	mFloatAdDetail = adData;
        mSource = source;
        mChannel = channel;
        mPage = page;
    	mAdAlertCallback = adAlertCallback;
    	windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Turns the ad's text fields into style and display codes, seeds the countdown, creates the
     * tick Handler and sets default geometry for the style. For example, templateType "x" fails to
     * parse, is logged and leaves UnknownUIStyle, and "3" also leaves it.
     */
    private void initData(FloatAdResult.Ad adData) {
    	mUiStyle = UnknownUIStyle;
        if (adData.templateType != null) {
            try {
                int templateType = Integer.valueOf(adData.templateType);
                if (templateType == 1) {
                    mUiStyle = HorizontalUIStyle;
                } else if (templateType == 2) {
                    mUiStyle = VerticalUIStyle;
                }
            } catch (Exception e) {
                SmartLog.errorLog(TAG, "parse template type error", e);
            }
        }

    	// Matching ignores case, so "GIF" becomes DisplayTypeGif. Any unlisted value, or a null
    	// mediaType, stays DisplayTypeUnknown.
    	mDisplayType = DisplayTypeUnknown;
        if (adData.mediaType != null) {
            if (adData.mediaType.compareToIgnoreCase("image") == 0) {
                mDisplayType = DisplayTypePoster;
            } else if (adData.mediaType.compareToIgnoreCase("gif") == 0) {
                mDisplayType = DisplayTypeGif;
            } else if (adData.mediaType.compareToIgnoreCase("video") == 0) {
                mDisplayType = DisplayTypeVideo;
            } else if (adData.mediaType.compareToIgnoreCase("html") == 0) {
                mDisplayType = DisplayTypeHtml5;
            }
        }

        // With duration 5, showAlert displays "5", the ticks show 4, 3, 2 and 1, and the fifth
        // tick reads 0 and dismisses, so the ad stays up for about five seconds. A duration of
        // zero or less is dismissed by the first tick.
        initCountDownTime(adData.duration);
        // new Handler() binds to the calling thread's Looper, so the ticks run on the thread that
        // called prepareAlertDialog.
        mCountDownHandler = new CountDownHandler();

    	// With an unknown style the geometry stays zero, but prepareAlertDialog returns before
    	// using it.
    	if (mUiStyle == HorizontalUIStyle) {
    		mLeft = Default_H_View_Left;
    		mTop = Default_H_View_Top;
    		mViewWidth = mContext.getResources().getDimensionPixelSize(R.dimen.alert_view_h_view_width);
    		mViewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.alert_view_h_view_height);
    	} else if (mUiStyle == VerticalUIStyle) {
    		mLeft = Default_V_View_Left;
    		mTop = Default_V_View_Top;
    		mViewWidth = mContext.getResources().getDimensionPixelSize(R.dimen.alert_view_v_view_width);
    		mViewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.alert_view_v_view_height);
    	}

        SmartLog.debugLog(TAG, "mUiStyle:" + mUiStyle + " mDisplayType:" + mDisplayType);
    }
    
    private void resizeAdMargin(int realWidth, int realHeight) {
		float adRatio = (float) realWidth / realHeight;
		float viewRatio = (float) mViewWidth / mViewHeight;
		if (adRatio > viewRatio) {
			int deltaY = (mViewHeight - mViewWidth * realHeight / realWidth) / 2;
			SmartLog.debugLog(TAG, "delta y = " + deltaY);
			if (mTopPaddingView != null) {
				mTopPaddingView.getLayoutParams().height = deltaY;
				mTopPaddingView.requestLayout();
			}
			if (mBottomPaddingView != null) {
				mBottomPaddingView.getLayoutParams().height = deltaY;
				mBottomPaddingView.requestLayout();
			}
		} else if (adRatio < viewRatio) {
			int deltaY = (mViewWidth - mViewHeight * realWidth / realHeight) / 2;
			SmartLog.debugLog(TAG, "delta y = " + deltaY);
			if (mRightPaddingView != null) {
				mRightPaddingView.getLayoutParams().width = deltaY;
				mRightPaddingView.requestLayout();
			}
		}
	}

    /**
     * Public entry point. The steps run in a fixed order: parse data, inflate, find views, set up
     * the media for the display type, wire keys and clicks, apply coordinate and size, and for
     * video and HTML show the window. Poster and GIF ads are shown later, from their loader
     * callbacks, after the image arrives.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void prepareAlertDialog() {
        if (mFloatAdDetail == null) {
            return;
        }

        initData(mFloatAdDetail);

    	// Only the two known styles inflate a layout, so mView stays null for anything else.
    	if (mUiStyle == HorizontalUIStyle) {
    		mView = (AdLayout)View.inflate(mContext, R.layout.alert_view_h, null);
    	} else if (mUiStyle == VerticalUIStyle) {
    		mView = (AdLayout)View.inflate(mContext, R.layout.alert_view_v, null);
    	}
    	if (mView == null) {
    		return;
    	}

		// Views that a layout lacks come back null, which is why most uses are guarded. mFullView
		// is used without a check further down, so both layouts must contain fullView.
		mFullView = mView.findViewById(R.id.fullView);
		mFullPosterView = mView.findViewById(R.id.fullPosterView);
		mPosterImageView = (ImageView)mView.findViewById(R.id.posterImageView);
		mVideoView = (DaisyVideoView)mView.findViewById(R.id.videoView);
		mAlertCountTextView = (TextView)mView.findViewById(R.id.alert_count_down_text);
		mAlertAdTagImageView = (ImageView)mView.findViewById(R.id.adTextImageView);
		mWebView = (NoTouchWebView)mView.findViewById(R.id.webView);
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

        // Only HTML ads switch on touch for the NoTouchWebView. Other types leave it at its
        // default setting.
        if (mDisplayType == DisplayTypeHtml5) {
        	if (mWebView != null) {
        		mWebView.setEnableTouch(true);
        	}
        }

        // Every media view is hidden first, and the branches below reveal only the one that
        // matches the display type.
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

		// Picasso reads from and writes to the memory cache under neither policy, so each prepare
		// fetches the poster again. The window is shown only on success, focusable when isJump so
		// Enter can open the jump target. On error the ad is only logged and never shown.
		if (mDisplayType == DisplayTypePoster) {
            if (mPosterImageView != null) {
        		mPosterImageView.setVisibility(View.VISIBLE);
        		if ((mUiStyle == HorizontalUIStyle) || (mUiStyle == VerticalUIStyle)) {
        			Picasso.with(mContext).load(mFloatAdDetail.mediaUrl).memoryPolicy(MemoryPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_STORE).into(mPosterImageView, new Callback() {
                             @Override
                             public void onSuccess() {
                                 showAlert(mFloatAdDetail.isJump);
                             }

                             @Override
                             public void onError() {
                                 SmartLog.errorLog(TAG, "Picasso load picture url:" + mFloatAdDetail.mediaUrl);
                             }
                         });
        		}
        	}
        } else if (mDisplayType == DisplayTypeGif) {
        	if (mPosterImageView != null) {
        		mPosterImageView.setVisibility(View.VISIBLE);
        		// preload() fetches the GIF into Glide's disk cache (SOURCE keeps the original
        		// data). When it is ready, a second request loads the same URL from that cache
        		// into the poster view, and then the window is shown. Returning false leaves
        		// Glide's default handling in place.
        		Glide.with(mContext.getApplicationContext()).load(mFloatAdDetail.mediaUrl)
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, GlideDrawable>() {
                             @Override
                             public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                 SmartLog.errorLog(TAG, "Glide load gif url:" + mFloatAdDetail.mediaUrl, e);
                                 return false;
                             }

                             @Override
                             public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                 SmartLog.debugLog(TAG, "onResourceReady");
                                 Glide.with(mContext.getApplicationContext()).load(mFloatAdDetail.mediaUrl)
                                         .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                         .into(mPosterImageView);
                                 showAlert(mFloatAdDetail.isJump);
                                 return false;
                             }
                         }).preload();
        	}
        } else if (mDisplayType == DisplayTypeVideo) {
        	// Playback does not start here. It begins at the end of prepareAlertDialog, after the
        	// window has been added.
        	if (mVideoView != null) {
        		mVideoView.setVisibility(View.VISIBLE);
        	}
        } else if (mDisplayType == DisplayTypeHtml5) {
            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);

                // JavaScript and autoplay without a user gesture let the ad page run its own
                // scripts and media as soon as it loads.
                mWebView.getSettings().setJavaScriptEnabled(true); // to enable JS
                mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);

                // Every navigation inside the WebView passes through here. A URL on the same host
                // as the ad's media URL gets the device parameters, unless it already contains
                // device_token, so links back to the ad host carry them only once.
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        SmartLog.debugLog(TAG, "shouldOverrideUrlLoading in url:" + url);

                        String outUrl = url;
                        if (url != null && !url.contains("device_token") && isAdMediaHost(url)) {
                            outUrl = appendQuery(url, getUrlAppendingString());
                        }

                        // the appended device and access tokens are kept out of the log
                        SmartLog.debugLog(TAG, "shouldOverrideUrlLoading out url:" + url);
                        // Returning true after calling loadUrl on the rewritten URL stops the
                        // WebView from also loading the original one.
                        view.loadUrl(outUrl);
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

                // Custom-view requests and JS alerts are only logged, and alerts fall back to the
                // default behaviour.
                WebChromeClient webChromeClient = new WebChromeClient() {
                    @Override
                    public void onShowCustomView(View view, CustomViewCallback callback) {
                        SmartLog.debugLog(TAG, "onShowCustomView");
                    }

                    @Override
                    public void onHideCustomView() {
                        SmartLog.debugLog(TAG, "onHideCustomView");
                    }

                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                        SmartLog.debugLog(TAG, "onJsAlert message:" + message);
                        return super.onJsAlert(view, url, message, result);
                    }

                };

                mWebView.setWebChromeClient(webChromeClient);

                // Back is consumed on both key-down and key-up but dismisses only on key-up. Every
                // other key returns false, so the page receives it.
                mWebView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        boolean result = true;
                        SmartLog.debugLog(TAG, "web view onKey keyCode:" + keyCode + ", event:" + event);
                        if(keyCode == KeyEvent.KEYCODE_BACK) {
                            if(event.getAction() == KeyEvent.ACTION_UP) {
                                dismissAlert();
                            }
                        } else {
                            result = false;
                        }

                        return result;
                    }
                });

                // The first page load also carries the device parameters, joined by appendQuery so
                // an existing query string is kept.
                String loadUrl = mFloatAdDetail.mediaUrl;
                loadUrl = appendQuery(loadUrl, getUrlAppendingString());
                // the appended device and access tokens are kept out of the log
                SmartLog.debugLog(TAG, "web view load url:" + mFloatAdDetail.mediaUrl);
                mWebView.loadUrl(loadUrl);
            }
        }

		// A click opens the jump target only for ads with isJump. The view check always passes,
		// because this listener is attached only to mFullPosterView.
		if (mFullPosterView != null) {
			mFullPosterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    SmartLog.debugLog(TAG, "onClick view:" + view);
					if (mFloatAdDetail != null) {
						if (mFloatAdDetail.isJump && view == mFullPosterView) {
							actionAlertDialogPress();
						}
					}
				}
			});
		}

        // Only key-up events are handled here. Enter or DPAD center opens the jump target when
        // isJump, and Back or Escape dismisses. A window shown without focus, such as a non-jump
        // poster, gets no keys at all and closes only through the countdown.
        if (mView != null) {
            mView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    boolean result = true;
                    SmartLog.debugLog(TAG, "onKey keyCode:" + keyCode + ", event:" + event);
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            if (mFloatAdDetail != null && mFloatAdDetail.isJump) {
                                actionAlertDialogPress();
                            } else {
                                result = false;
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                            dismissAlert();
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                    return result;
                }
            });

            // A touch release on the root is consumed and turned into performClick on the root.
            // Every other action returns false.
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean result = true;
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        mView.performClick();
                    } else {
                        result = false;
                    }
                    return result;
                }
            });
        }

		// The coordinate has the form "(left,top)", so "(100,50)" places the box at 100, 50. For
		// "100,50", the missing ")" makes substring throw, and the defaults are kept because mLeft
		// and mTop are assigned only after both numbers parse.
		try {
			if (mFloatAdDetail.coordinate != null) {
				int beginIndex = mFloatAdDetail.coordinate.indexOf("(");
				int splitIndex = mFloatAdDetail.coordinate.indexOf(",");
				int endIndex = mFloatAdDetail.coordinate.indexOf(")");
				int left = Integer.valueOf(mFloatAdDetail.coordinate.substring(beginIndex + 1, splitIndex));
				int top = Integer.valueOf(mFloatAdDetail.coordinate.substring(splitIndex + 1, endIndex));
				SmartLog.debugLog(TAG, "left:" + left + " top:" + top);
				mLeft = left;
				mTop = top;
			}
		} catch (Exception e) {
			SmartLog.errorLog(TAG, "parse coordinate error", e);
		}

		// materialSize has the same "(w,h)" form. "(400,300)" sizes both the ad box and the poster
		// view to 400 by 300, while "(0,300)" is stored but keeps the style dimensions.
		try {
			if (mFloatAdDetail.materialSize != null) {
				int beginIndex = mFloatAdDetail.materialSize.indexOf("(");
				int splitIndex = mFloatAdDetail.materialSize.indexOf(",");
				int endIndex = mFloatAdDetail.materialSize.indexOf(")");
				mPosterWidth = Integer.valueOf(mFloatAdDetail.materialSize.substring(beginIndex + 1, splitIndex));
				mPosterHeight = Integer.valueOf(mFloatAdDetail.materialSize.substring(splitIndex + 1, endIndex));
				if (mPosterWidth > 0 && mPosterHeight > 0) {
					mViewWidth = mPosterWidth;
					mViewHeight = mPosterHeight;
					if (mFullPosterView != null) {
						ViewGroup.LayoutParams layoutParams = mFullPosterView.getLayoutParams();
						layoutParams.width = mPosterWidth;
						layoutParams.height = mPosterHeight;
						mFullPosterView.setLayoutParams(layoutParams);
					}
				}
				SmartLog.debugLog(TAG, "posterWidth:" + mPosterWidth + " posterHeight:" + mPosterHeight);
			}
		} catch (Exception e) {
			SmartLog.errorLog(TAG, "parse size error", e);
		}

    	// The ad box is placed inside the full-screen root through RelativeLayout margins, so
    	// fullView's parent must be a RelativeLayout for this cast to work.
    	RelativeLayout.LayoutParams fullViewParams = (RelativeLayout.LayoutParams)mFullView.getLayoutParams();
		fullViewParams.leftMargin = mLeft;
		fullViewParams.topMargin = mTop;
    	fullViewParams.width = mViewWidth;
		fullViewParams.height = mViewHeight;
		mFullView.setLayoutParams(fullViewParams);
		
    	SmartLog.debugLog(TAG, "mLeft:" + mLeft + " mTop:" + mTop);
    	SmartLog.debugLog(TAG, "width:" + mViewWidth + " height:" + mViewHeight);

		// Video starts as a 1x1 view with its tag and counter hidden, in a window without focus.
		// Once the player is prepared, onPrepared enlarges it and updateAlert starts the
		// countdown, sets focus by isJump and reports the show. Playback starts only if the window
		// was actually added.
		if (mDisplayType == DisplayTypeVideo) {
            RelativeLayout.LayoutParams videoViewParams = (RelativeLayout.LayoutParams)mVideoView.getLayoutParams();
            videoViewParams.width = 1;
            videoViewParams.height = 1;
            mVideoView.setLayoutParams(videoViewParams);

            mAlertAdTagImageView.setVisibility(View.GONE);
            mAlertCountTextView.setVisibility(View.GONE);

            boolean showSuccess = showAlert(false);

            Toast.makeText(mContext, "Video start to load", Toast.LENGTH_SHORT).show();
            if (showSuccess) {
                startVideo(mFloatAdDetail.mediaUrl);
            }
        } else if (mDisplayType == DisplayTypeHtml5) {
            // HTML ads are always shown focusable, whatever isJump is, so the page can take key
            // input.
            showAlert(true);
        }
    }

    /**
     * Hosts are compared ignoring case. A URL without a host, or an ad without a media URL, never
     * matches.
     */
    private boolean isAdMediaHost(String url) {
        if (url == null || mFloatAdDetail == null || mFloatAdDetail.mediaUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String adHost = Uri.parse(mFloatAdDetail.mediaUrl).getHost();
        return host != null && host.equalsIgnoreCase(adHost);
    }

    /**
     * Appends the device parameters, which start with "?", joining with "&" when the url already
     * has a query. The player popups use it too.
     */
    static String appendQuery(String url, String query) {
        // For example, url "p?x=1" with query "?sn=1" gives "p?x=1&sn=1", while url "p" gives
        // "p?sn=1". An empty query leaves a non-null url unchanged.
        if (url != null && url.contains("?") && query.startsWith("?")) {
            return url + "&" + query.substring(1);
        }
        return url + query;
    }

    /**
     * Builds "?sn=…&modelName=…&device_token=…" from the stored float-ad record and the platform
     * kind, adding access_token only when it is non-empty. With no stored record it returns an
     * empty string, and URLs load unchanged.
     */
    private String getUrlAppendingString() {
        String appendStr = "";
        FloatAdDbData floatAdData = FloatAdDbDataManager.queryData(mContext);
        if(floatAdData != null) {
            String sn = floatAdData.sn;
            String modelName = CysazoPlatform.getKind();
            String deviceToken = floatAdData.deviceToken;
            String accessToken = floatAdData.accessToken;
            appendStr = "?sn=" + sn +
                    "&modelName=" + modelName +
                    "&device_token=" + deviceToken;
            if(!TextUtils.isEmpty(accessToken)) {
                appendStr += ("&access_token=" + accessToken);
            }
        }

        return appendStr;
    }

    /**
     * Returns true only when the window was really added in this call. The callback's
     * canShowAdAlert is asked first, and a refusal leaves the ad hidden. For non-video ads this
     * also shows the first counter value and schedules the first tick.
     */
    private boolean showAlert(boolean isCanFocus) {
        boolean isShowSuccess = false;
        SmartLog.debugLog(TAG, "showAlert needFocus:" + isCanFocus);
        if (mAdAlertCallback != null) {
            boolean isCanShowFloatAd = mAdAlertCallback.canShowAdAlert(mFloatAdDetail);
            SmartLog.debugLog(TAG, "showAlert can show float ad:" + isCanShowFloatAd);
            if (isCanShowFloatAd) {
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

                    // The window is added once and only with overlay permission. It covers the
                    // whole screen as a translucent TYPE_SYSTEM_ALERT, and the ad box sits inside
                    // it through fullView's margins. Without focus, the flags let keys and touches
                    // pass through to the app below.
                    if (!isShowing() && mView != null && windowManager != null && hasShowAlertPermission()) {
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        params.height = WindowManager.LayoutParams.MATCH_PARENT;
                        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        if (!isCanFocus) {
                            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                        }

                        params.gravity = Gravity.TOP | Gravity.START;
                        params.format = PixelFormat.TRANSLUCENT;

                        windowManager.addView(mView, params);

                        // Focus moves to the page so its own key handling, including Back,
                        // receives input.
                        if (mDisplayType == DisplayTypeHtml5 && mWebView != null) {
                            mWebView.requestFocus();
                        }

                        isShowSuccess = true;
                        // For video, the shown callback and the show log wait until updateAlert
                        // runs after the player is prepared.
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

        return isShowSuccess;
    }

    /**
     * Called once the video is prepared. It asks canShowAdAlert again and, on refusal, stops the
     * video and dismisses. If the window is already gone it returns without changes. Otherwise it
     * starts the countdown, reapplies window flags with focus chosen by isCanFocus, and reports
     * the show.
     */
    private void updateAlert(boolean isCanFocus) {
        SmartLog.debugLog(TAG, "updateAlert needFocus:" + isCanFocus);
        if (mAdAlertCallback != null) {
            boolean isCanShowFloatAd = mAdAlertCallback.canShowAdAlert(mFloatAdDetail);
            SmartLog.debugLog(TAG, "updateAlert can show float ad:" + isCanShowFloatAd);
            if (isCanShowFloatAd) {
                if (!isShowing() || mView == null || windowManager == null || !hasShowAlertPermission()) {
                    return;
                }

                if (mAlertCountTextView != null) {
                    mAlertCountTextView.setText(String.valueOf(getCountDownTime()));
                    mAlertCountTextView.setVisibility(View.VISIBLE);
                }

                mCountDownHandler.sendEmptyMessageDelayed(MSG_UPDATE_COUNTDOWN, UPDATE_COUNTDOWN_DELAY);
                SmartLog.debugLog(TAG, "start ad config auto dismiss countdown:" + mFloatAdDetail.duration);

                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                if (!isCanFocus) {
                    params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                }
                params.gravity = Gravity.TOP | Gravity.START;
                params.format = PixelFormat.TRANSLUCENT;

                // updateViewLayout swaps the parameters of the window that already exists, for
                // example making a video ad focusable when isJump is true.
                windowManager.updateViewLayout(mView, params);

                mAdAlertCallback.onFloatAdActualShown(mFloatAdDetail);
                floatAdShowLog(mFloatAdDetail);
            } else {
                stopVideo();
                dismissAlert();
            }
        }
    }

    /**
     * Acts only while the window is attached. It cancels pending ticks first so none fire during
     * teardown, then releases the media and notifies the callback in onDismiss, and finally
     * removes the root view.
     */
    public void dismissAlert() {
    	SmartLog.debugLog(TAG, "dismissAlert");
        if (isShowing()) {
            mCountDownHandler.removeMessages(MSG_UPDATE_COUNTDOWN);
            onDismiss();
            windowManager.removeView(mView);
        }
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if(mCustomView != null) {
            callback.onCustomViewHidden();
        } else {
            mView.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
        }
    }

    private void hideCustomView() {
        if(mCustomView != null) {
            mView.removeView(mCustomView);
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
        }
    }

	private void initCountDownTime(int countDown) {
		mCountDownTime = countDown;
	}
	
	/**
	 * Post-decrement: it returns the current value and lowers the stored one. Starting from 3, it
	 * returns 3 and leaves 2.
	 */
	private int getCountDownTime() {
		int tmp = mCountDownTime;
    	mCountDownTime -= 1;
    	return tmp;
	}

	/**
	 * True while the root view is attached to a window, which becomes the case after a successful
	 * addView.
	 */
	public boolean isShowing() {
		return (mView != null && mView.getWindowToken() != null);
	}

    /**
     * Does nothing if the video view has been released or is already playing. Listeners are set
     * before start so prepare, completion and error all reach this class.
     */
    private void startVideo(String url) {
        SmartLog.debugLog(TAG, "startVideo dataSource:" + url);
        if(mVideoView != null && !mVideoView.isPlaying()) {
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setVideoPath(url);
            mVideoView.setOnPreparedListener(mVideoOnPreparedListener);
            mVideoView.setOnCompletionListener(mVideoOnCompletionListener);
            mVideoView.setOnErrorListener(mVideoOnErrorListener);
            mVideoView.start();
        }
    }

    /**
     * Enlarges the 1x1 video view to fill the ad box and brings back the tag and the counter.
     * updateAlert then starts the countdown and applies focus by isJump. If the window was
     * dismissed in the meantime, or the view released, nothing happens.
     */
    private MediaPlayer.OnPreparedListener mVideoOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            SmartLog.debugLog(TAG, "MediaPlayer onPrepared");
            Toast.makeText(mContext, "Video on prepared", Toast.LENGTH_SHORT).show();

            if (isShowing() && mVideoView != null) {
                mVideoView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                mVideoView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                if (mFloatAdDetail.adTag) {
                    mAlertAdTagImageView.setVisibility(View.VISIBLE);
                }
                mAlertCountTextView.setVisibility(View.VISIBLE);
                updateAlert(mFloatAdDetail.isJump);
            }
        }
    };

    /**
     * dismissAlert calls onDismiss, which calls stopVideo again. That second call finds mVideoView
     * null and does nothing.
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
     * Listeners are removed before stopping so no callback fires during teardown. mVideoView is
     * then set to null, so this instance cannot play video again and later null checks skip the
     * video steps.
     */
    private void stopVideo() {
        SmartLog.debugLog(TAG, "stopVideo mVideoView:" + mVideoView);
        if(mVideoView != null) {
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
     * Releases what the display type holds. The WebView is taken out of its parent before destroy,
     * as WebView requires. The callback's onFloatAdActualDismiss runs for every type, but only
     * when dismissAlert finds the window showing.
     */
    private void onDismiss() {
        if (mDisplayType == DisplayTypeVideo) {
            stopVideo();
        } else if (mDisplayType == DisplayTypeHtml5) {
            if(mWebView != null) {
                try {
                    ViewParent viewParent = mWebView.getParent();
                    if(viewParent != null) {
                        ((ViewGroup)viewParent).removeView(mWebView);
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
     * Each tick reads and decrements the counter. At zero or below it dismisses and does not
     * reschedule; otherwise it updates the text and posts the next tick one second later.
     * dismissAlert removes any pending tick.
     */
    private class CountDownHandler extends Handler {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case MSG_UPDATE_COUNTDOWN:
    			int countdownTime = getCountDownTime();
    			if (countdownTime <= 0) {
    				dismissAlert();
    			} else {
    				if (mAlertCountTextView != null) {
    					mAlertCountTextView.setText(String.valueOf(countdownTime));
    				}
    				sendEmptyMessageDelayed(MSG_UPDATE_COUNTDOWN, UPDATE_COUNTDOWN_DELAY);
    			}
    			break;
    		default:
    			break;
    		}
    	}
    }

    /**
     * Builds an implicit intent from jumpInfo.action, adding extras only for fields that are set,
     * after sending a FloatAdJumpPageBroadcast. The ad is dismissed and the click logged only when
     * startActivity succeeds. If it fails, for example because no activity handles the action, the
     * error is logged and the ad stays up.
     */
    private void actionAlertDialogPress() {
        try {
            boolean isNeedDismiss = false;
            if (mFloatAdDetail.isJump) {
                FloatAdResult.JumpInfo jumpInfo = mFloatAdDetail.mJumpInfo;
                if (jumpInfo != null && jumpInfo.action != null) {
                    Intent intent = new Intent();
                    try {
                        if (!TextUtils.isEmpty(jumpInfo.action)) {

                            mContext.sendBroadcast(new Intent("FloatAdJumpPageBroadcast"));

                            // A jump to the home page also clears the target task, while every
                            // other action only starts a new task.
                            boolean isJumpToHomePage = jumpInfo.action.equals(Action.HOMEPAGE.getValue());

                            intent.setAction(jumpInfo.action);
                            if (isJumpToHomePage) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            } else {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }

                            if (!TextUtils.isEmpty(jumpInfo.channel)) {
                                intent.putExtra("channel", jumpInfo.channel);
                            }
                            // Both channelTitle and title go under the "title" key, so when both
                            // are set the later title value wins.
                            if (!TextUtils.isEmpty(jumpInfo.channelTitle)) {
                                intent.putExtra("title", jumpInfo.channelTitle);
                            }
                            if (!TextUtils.isEmpty(jumpInfo.url)) {
                                intent.putExtra("url", jumpInfo.url);
                            }
                            // A numeric portraitFlag such as "0" is passed as 0, and non-numeric
                            // text falls back to 1.
                            if (!TextUtils.isEmpty(jumpInfo.portraitFlag)) {
                                try {
                                    intent.putExtra("portraitflag", Integer.valueOf(jumpInfo.portraitFlag));
                                } catch (NumberFormatException e) {
                                    intent.putExtra("portraitflag", 1);
                                }
                            }

                            if (!TextUtils.isEmpty(jumpInfo.gatherType)) {
                                intent.putExtra("gather_type", jumpInfo.gatherType);
                            }
                            if (jumpInfo.itemId > 0) {
                                intent.putExtra("itemid", jumpInfo.itemId);
                            }
                            if (!TextUtils.isEmpty(jumpInfo.itemTitle)) {
                                intent.putExtra("itemtitle", jumpInfo.itemTitle);
                            }
                            if (!TextUtils.isEmpty(jumpInfo.homepageTemplate)) {
                                intent.putExtra("homepage_template", jumpInfo.homepageTemplate);
                            }
                            if (!TextUtils.isEmpty(jumpInfo.homepageUrl)) {
                                intent.putExtra("homepage_url", jumpInfo.homepageUrl);
                            }
                            if (!TextUtils.isEmpty(jumpInfo.title)) {
                                intent.putExtra("title", jumpInfo.title);
                            }
                            if (jumpInfo.pk > 0) {
                                intent.putExtra("pk", jumpInfo.pk);
                            }
                            if (jumpInfo.subItemPk > 0) {
                                intent.putExtra("sub_item_pk", jumpInfo.subItemPk);
                            }

                            // fromPage is set to the launcher only when another app's task is on
                            // top.
                            if (!isISmartAtTop(mContext)) {
                                intent.putExtra("fromPage", Page.LAUNCHER.getValue());
                            }

                            intent.putExtra("isqiyi", jumpInfo.isQiyi);

                            mContext.startActivity(intent);
                            floatAdClickLog(mFloatAdDetail);
                            isNeedDismiss = true;

                        }
                    } catch (Exception e) {
                        SmartLog.errorLog(TAG, "can not go this action : " + intent.toString(), e);
                    }
                }
            }

            if (isNeedDismiss) {
                dismissAlert();
            }

        } catch (Exception e) {
            SmartLog.errorLog(TAG, "actionAlertDialogPress error", e);
        }
    }

    private void toSubject(String action, Context context, String gather_type,
    		int id, String title, String frompage, String channel){
    	Intent intent = new Intent();
    	intent.setAction(action);
    	intent.putExtra("gather_type", gather_type);
    	intent.putExtra("itemid", id);
    	intent.putExtra("itemtitle", title);
    	intent.putExtra("fromPage", frompage);
    	intent.putExtra("channel", channel);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(intent);
        floatAdClickLog(mFloatAdDetail);
    }
    
    private void toHomePage(String action, Context context, String url){
    	Intent intent = new Intent();
    	intent.setAction(action);
    	intent.putExtra("homepage_url", url);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	context.startActivity(intent);
        floatAdClickLog(mFloatAdDetail);
    }
    
    private void toChannelPage(String action, Context context, String url, 
    		String title, String channel, int portraitFlag, String fromPage){
    	Intent intent = new Intent();
    	intent.setAction(action);
    	intent.putExtra("url", url);
    	intent.putExtra("title", title);
    	intent.putExtra("channel", channel);
    	intent.putExtra("portraitFlag", portraitFlag);
    	intent.putExtra("fromPage", fromPage);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(intent);
        floatAdClickLog(mFloatAdDetail);
    }
    
    private void toDetailPage(String action, Context context, String source, int pk){
    	Intent intent = new Intent();
    	intent.setAction(action);
    	intent.putExtra("pk", pk);
    	intent.putExtra("fromPage", source);
        intent.putExtra("type", 55);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(intent);
        floatAdClickLog(mFloatAdDetail);
    }
    
    private void toPackageItemPage(String action, Context context, String url){
    	Intent intent = new Intent();
    	intent.setAction(action);
    	intent.putExtra("url", url);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(intent);
        floatAdClickLog(mFloatAdDetail);
    }
    
    private void toPlayPage(String action, Context context, int pk, int sub_item_pk, String source){
        SmartLog.infoLog("toPlayPage","startpalyer");
    	Intent intent = new Intent();
    	intent.setAction(action);
    	intent.putExtra("pk", pk);
        intent.putExtra("sub_item_pk", sub_item_pk);
    	intent.putExtra("fromPage", source);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(intent);
        floatAdClickLog(mFloatAdDetail);
    }

    /**
     * On API 23 and later, showing the overlay needs the draw-over-other-apps permission that
     * Settings.canDrawOverlays reports. Earlier versions always return true.
     */
    private boolean hasShowAlertPermission() {
        boolean hasPermission;
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(mContext)) {
                hasPermission = false;
            } else {
                hasPermission = true;
            }
        } else {
            hasPermission = true;
        }

        SmartLog.debugLog(TAG, "hasShowAlertPermission:" + hasPermission);
        return hasPermission;
    }

    /**
     * canShowAdAlert is asked in both showAlert and updateAlert. onFloatAdActualShown follows a
     * successful show, which for video comes after prepare. onFloatAdActualDismiss comes from
     * onDismiss.
     */
    public interface AdAlertCallback {
        boolean canShowAdAlert(FloatAdResult.Ad adDetail);
        void onFloatAdActualShown(FloatAdResult.Ad adDetail);
        void onFloatAdActualDismiss();
    }

    /**
     * Maps the jump action to the page name used in logs. It returns an empty string when the ad
     * does not jump, has no jump info or action, or has an action not listed here.
     */
    private String getLogToPage(FloatAdResult.Ad adDetail) {
        String toPage = "";
        if(adDetail != null) {
            if (adDetail.isJump && adDetail.mJumpInfo != null) {
                FloatAdResult.JumpInfo jumpInfo = adDetail.mJumpInfo;
                if (jumpInfo.action != null) {
                    Action action = Action.getAction(jumpInfo.action);
                    switch (action) {
                        case LIST:
                            toPage = Page.LIST.getValue();
                            break;
                        case DETAIL:
                        case MOVIE_DETAIL:
                        case ENTERTAINMENT_DETAIL:
                        case STORE_DETAIL:
                            toPage = Page.DETAIL.getValue();
                            break;
                        case HOMEPAGE:
                            toPage = Page.HOMEPAGE.getValue();
                            break;
                        case SUBJECT:
                        case STORE_SUBJECT:
                            toPage = Page.GATHER.getValue();
                            break;
                        case PLAYER:
                        case PACKAGE:
                            toPage = Page.DETAIL.getValue();
                            break;
                    }
                }
            }
        }
        return toPage;
    }

    /**
     * fduration is the seconds already used: duration minus the remaining counter, with the
     * counter clamped at zero. With duration 10, a click just after the third tick leaves the
     * counter at 6 and logs 4.
     */
    private void floatAdClickLog(FloatAdResult.Ad adDetail) {
        if (adDetail != null) {
            String to_page = getLogToPage(adDetail);
            if(!adDetail.isJump) {
                to_page = "";
            }

            int locate = adDetail.mediaId;
            String content = adDetail.description;
            String fcontent = adDetail.title;
            long fduration = adDetail.duration - (mCountDownTime < 0 ? 0 : mCountDownTime);
            String from_page = mPage;
            if (!isISmartAtTop(mContext)) {
                from_page = Page.LAUNCHER.getValue();
            }
            String item = "", itemClazz = "";
            if (adDetail.isJump && adDetail.mJumpInfo != null) {
                item = getItem(adDetail.mJumpInfo.action, adDetail.mJumpInfo.url,adDetail.mJumpInfo.itemId,adDetail.mJumpInfo.pk);
                itemClazz = getItemClazz(adDetail.mJumpInfo.action,adDetail.mJumpInfo.gatherType,adDetail.mJumpInfo.channel);
            }
            CallaPlay.supernatantInfoClick(to_page, locate, content, fcontent, fduration, from_page,item,itemClazz);
        }
    }

    /**
     * The show log always reports the ad's full configured duration, because it runs before any
     * tick.
     */
    private void floatAdShowLog(FloatAdResult.Ad adDetail) {
        if (adDetail != null) {
            String to_page = getLogToPage(adDetail);
            int locate = adDetail.mediaId;
            String content = adDetail.description;
            String fcontent = adDetail.title;
            long fduration = adDetail.duration;
            String from_page = mPage;
            if (!isISmartAtTop(mContext)) {
                from_page = Page.LAUNCHER.getValue();
            }
            String item = "", itemClazz = "";
            if (adDetail.isJump && adDetail.mJumpInfo != null) {
                item = getItem(adDetail.mJumpInfo.action, adDetail.mJumpInfo.url,adDetail.mJumpInfo.itemId,adDetail.mJumpInfo.pk);
                itemClazz = getItemClazz(adDetail.mJumpInfo.action,adDetail.mJumpInfo.gatherType,adDetail.mJumpInfo.channel);
            }

            CallaPlay.supernatantShow(to_page, locate, content, fcontent, fduration, from_page,item,itemClazz);
        }
    }

    /**
     * Compares the package of the top running task with a fixed package name. Any exception, such
     * as an empty task list, counts as being on top.
     */
    private boolean isISmartAtTop(Context context){
        boolean iSamrtIsTopTask = false;
        try{
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
            ComponentName topActivity = runningTaskInfo.topActivity;
            String packageName = topActivity.getPackageName();
            if (packageName.equals("tv.solrora.daisy")) {
                iSamrtIsTopTask = true;
            }
        } catch (Exception e){
            iSamrtIsTopTask = true;
        }
        SmartLog.debugLog(TAG, "iSmartIsTop:"+iSamrtIsTopTask);
        return iSamrtIsTopTask;
    }

    /**
     * For detail-like, store-subject and package actions, the item is the last path segment of the
     * URL, so "detail/123" gives "123" and a URL without "/" gives "". Subject uses itemId, player
     * uses pk when positive, and other actions give "".
     */
    private String getItem(String action,String url,int itemId, int pk){
        String item = "";
        if (action != null) {
            Action tmpAction = Action.getAction(action);
            switch (tmpAction) {
                case LIST:
                    break;
                case DETAIL:
                case MOVIE_DETAIL:
                case ENTERTAINMENT_DETAIL:
                case STORE_DETAIL:
                case STORE_SUBJECT:
                    if (!TextUtils.isEmpty(url)) {
                        String[] tmpStr = url.split("/");
                        if (tmpStr.length>1) {
                            try{
                                item = tmpStr[tmpStr.length-1];
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                                SmartLog.debugLog("Information", "jump info url has no id");
                            }
                        }
                    }

                    break;
                case HOMEPAGE:
                    break;
                case SUBJECT:
                    item = String.valueOf(itemId);
                    break;
                case PACKAGE:
                    if (!TextUtils.isEmpty(url)) {
                        String[] tmpStr = url.split("/");
                        if (tmpStr.length>1) {
                            try{
                                item = tmpStr[tmpStr.length-1];
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                                SmartLog.debugLog("Information", "jump info url has no id");
                            }
                        }
                    }

                    break;
                case PLAYER:
                    if (pk > 0) {
                        item = String.valueOf(pk);
                    }
                    break;
            }

        }
        return item;
    }

    /**
     * Maps the jump action to a category label for the logs. A list action with channel "movie"
     * gives "movie-list", subject uses the gather type, and unlisted actions give "".
     */
    private String getItemClazz(String action,String gatherType,String channel){
        String itemClazz = "";
        if (action != null) {
            Action tmpAction = Action.getAction(action);
            switch (tmpAction) {
                case LIST:
                    if (channel!=null) {
                        itemClazz = channel + "-list";
                    }
                    break;
                case DETAIL:
                case MOVIE_DETAIL:
                case ENTERTAINMENT_DETAIL:
                    itemClazz = "video";
                    break;
                case HOMEPAGE:
                    itemClazz = "homepage";
                    break;
                case SUBJECT:
                    if (gatherType!=null) {
                        itemClazz = gatherType;
                    }
                    break;
                case PACKAGE:
                    itemClazz = "package";
                    break;
                case PLAYER:
                    itemClazz = "video";
                    break;
                case STORE_DETAIL:
                    itemClazz = "shopdetail";
                    break;
                case STORE_SUBJECT:
                    itemClazz = "shopgather";
                    break;

            }
        }
        return itemClazz;
    }
}
