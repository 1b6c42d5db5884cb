/*
 * Shows a focusable, full-screen popup with a title naming a playback quality, an optional
 * countdown tip, and confirm and cancel buttons, and reports through OnPopupWindowDismissListener
 * which button closed it. Before showAtLocation the caller sets the quality and, for an automatic
 * choice, a countdown in seconds. The show then starts a one-second CountDownRunnable that redraws
 * the tip and, when the count runs out, performs a confirm click. countDownLock guards the count
 * and the runnable, and dismiss cancels the tick and turns the countdown off, so each show needs a
 * fresh setCountdown.
 */
package tv.solrora.player.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import tv.solrora.app.entity.ClipEntity;
import tv.solrora.player.R;

public class PlayerQualityPopupWindow extends PopupWindow {
	/**
	 * Tells which button closed the popup; an expired countdown reports Confirm.
	 */
	public enum ButtonIndex {
		Confirm,
		Cancel
	}

	public static final int PlayerQualityPopupDefaultCountDownTime = 9;
	
	private TextView title;
	private TextView tip;
	private Button confirmButton;
	private Button cancelButton;
	
	private ClipEntity.Quality quality;
	/**
	 * Seconds left; -1 means no countdown, which hides the tip and posts no tick.
	 */
	private int countdown = -1;
	private final Object countDownLock = new Object();
	
	private OnPopupWindowDismissListener onPopupWindowDismissListener;
	private CountDownRunnable countDownRunnable;
	private Handler mHandler = new Handler();
	
	/**
	 * While the popup is showing this only changes the tip text, because ticking starts only in
	 * showAtLocation. A count set after a show that had none is displayed but never counts down.
	 */
	public void setCountdown(int countdown) {
		synchronized(countDownLock) {
			this.countdown = countdown;//参数为秒
			
			if (isShowing()) {
				updateTips();
			}
		}
	}
	
	public void setQuality(ClipEntity.Quality quality) {
		this.quality = quality;
		
		if (isShowing()) {
			updateTitle();
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		
		// The monitor is reentrant, so this block also runs when dismiss is reached from the
		// tick's confirm click while that tick still holds the lock.
		synchronized(countDownLock) {
			if (countDownRunnable != null) {
				if (mHandler != null) {
					mHandler.removeCallbacks(countDownRunnable);
				}
				countDownRunnable = null;
			}
			
			//关闭时，禁用倒计时
			countdown = -1;
		}
	}
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		synchronized(countDownLock) {
			updateTitle();
			// With setCountdown(PlayerQualityPopupDefaultCountDownTime) the tip first reads 9, and
			// the first tick is posted one second later.
			if (countdown != -1) {
				updateTips();

				if (countDownRunnable == null && mHandler != null) {
					countDownRunnable = new CountDownRunnable();
					mHandler.postDelayed(countDownRunnable, 1000);
				}
			}
		}
		super.showAtLocation(parent, gravity, x, y);
	}
	
	private void updateTitle() {
		if (quality != null) {
			// The title reads the first string, then the quality name padded with spaces,
			// highlighted and enlarged, then the second string. With no quality the title is
			// cleared.
			String startStr = getContentView().getResources().getString(R.string.player_buffering_long_1);
			String endStr = getContentView().getResources().getString(R.string.player_buffering_long_2);
			
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(startStr);
			
			StringBuilder sb = new StringBuilder();
			sb.append(" ");
			sb.append(ClipEntity.Quality.getString(quality));
			sb.append(" ");
			
			SpannableString ss = new SpannableString(sb.toString());
			ss.setSpan(new ForegroundColorSpan(getContentView().getResources().getColor(R.color._ff881d)), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(getContentView().getResources().getDimensionPixelSize(R.dimen.player_text_size_32)), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			builder.append(ss);
			
			builder.append(endStr);
			
			title.setText(builder);
		} else {
			title.setText("");
		}
	}
	
	private void updateTips() {
		// A count of 0 still shows the tip; only -1 hides it.
		if (countdown >= 0) {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			SpannableString ss = new SpannableString(Integer.toString(countdown) + " ");
			ss.setSpan(new ForegroundColorSpan(getContentView().getResources().getColor(R.color._ff881d)), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			builder.append(ss);
			builder.append(getContentView().getResources().getText(R.string.player_buffering_long_count_down));
			tip.setText(builder);
			
			tip.setVisibility(View.VISIBLE);
		} else {
			tip.setVisibility(View.GONE);
		}
	}
	
	public void setOnPopupWindowDismissListener(OnPopupWindowDismissListener onPopupWindowDismissListener) {
		this.onPopupWindowDismissListener = onPopupWindowDismissListener;
	}

	public PlayerQualityPopupWindow(Context context) {
		super();
		
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		View contentView = LayoutInflater.from(context).inflate(R.layout.player_popup_window, null);
		if (contentView != null) {
			title = (TextView) contentView.findViewById(R.id.title);
			confirmButton = (Button) contentView.findViewById(R.id.confirm_button);
			cancelButton = (Button) contentView.findViewById(R.id.cancel_button);
			tip = (TextView) contentView.findViewById(R.id.tip);
		}
		
		setContentView(contentView);
		
		// Hovering moves key focus onto the button, so pointer hover and key focus highlight the
		// same button. Leaving clears focus unless the primary button is held, and returning true
		// consumes the hover event.
		confirmButton.setOnHoverListener(new View.OnHoverListener() {

			@Override
			public boolean onHover(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_HOVER_ENTER:
				case MotionEvent.ACTION_HOVER_MOVE:
					if (!v.isFocused()) {
						v.requestFocus();
					}
					break;
				case MotionEvent.ACTION_HOVER_EXIT:
					if (v.hasFocus() && event.getButtonState() != MotionEvent.BUTTON_PRIMARY) {
						v.clearFocus();
					}
					break;
				}
				return true;
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is called before dismiss, while the popup is still showing and the
				// countdown is not yet reset.
				if (onPopupWindowDismissListener != null) {
					onPopupWindowDismissListener.onDismiss(ButtonIndex.Confirm);
				}
				dismiss();
			}
		});
		
		cancelButton.setOnHoverListener(new View.OnHoverListener() {

			@Override
			public boolean onHover(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_HOVER_ENTER:
				case MotionEvent.ACTION_HOVER_MOVE:
					if (!v.isFocused()) {
						v.requestFocus();
					}
					break;
				case MotionEvent.ACTION_HOVER_EXIT:
					if (v.hasFocus() && event.getButtonState() != MotionEvent.BUTTON_PRIMARY) {
						v.clearFocus();
					}
					break;
				}
				return true;
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onPopupWindowDismissListener != null) {
					onPopupWindowDismissListener.onDismiss(ButtonIndex.Cancel);
				}
				dismiss();
			}
		});
		
		// Focusable so the buttons can take key focus.
		setFocusable(true);
	}
	
	private class CountDownRunnable implements Runnable {

		@Override
		public void run() {
			if (mHandler != null) {
				// Starting from 9 the tip shows 9 down to 1, and the tick that takes 1 to 0 falls
				// to the else branch. A count of 0 becomes -1 after one second and also confirms.
				mHandler.removeCallbacks(this);
				
				synchronized(countDownLock) {
					if (countdown != -1) {
						--countdown;
					}
					if (countdown > 0) {
						updateTips();
						if (countDownRunnable != null) {
							mHandler.postDelayed(countDownRunnable, 1000);
						}
					} else {
						// The runnable is cleared before the simulated confirm click, which
						// notifies the listener with Confirm and dismisses the popup, resetting
						// the count to -1.
						countDownRunnable = null;
						
						//模拟点击确认按钮
						confirmButton.performClick();
					}
				}
			}
		}
		
	}

	public interface OnPopupWindowDismissListener {
		void onDismiss(ButtonIndex index);
	}
}
