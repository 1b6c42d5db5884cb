/*
 * Shows a full-screen, non-focusable popup with a message followed by a highlighted seconds count
 * that drops by one each second and closes the popup at zero. showAtLocation restarts the count
 * from the constructor value and posts the first tick. Each tick redraws the text and reposts
 * itself, and dismiss cancels the pending tick.
 */
package tv.solrora.player.gui;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import tv.solrora.player.R;

public class PlayerMiddleAdNoticePopup extends PopupWindow {
	private String string;
	private int countDown;
	private int defaultCountDown;
	private TextView stringTextView;
	private CountDownRunnable countDownRunnable;
	private Handler mHandler = new Handler();

	public PlayerMiddleAdNoticePopup(Context context, String string, int countDown) {
		super();
		
		this.string = string;
		this.defaultCountDown = countDown;
		
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(false);
		
		View contentView = LayoutInflater.from(context).inflate(R.layout.player_middle_ad_notice_popup, null);
		if (contentView != null) {
			stringTextView = (TextView) contentView.findViewById(R.id.string);
		}

		setContentView(contentView);
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The count is reset on every show, so reopening starts the full count again. With a count
		// of 3 the text reads 3, 2, 1, and the popup closes about three seconds after showing.
		countDown = defaultCountDown;
		
		updateString();
		super.showAtLocation(parent, gravity, x, y);
		
		// A count of zero or less posts no tick, so the message stays until the caller dismisses.
		// The null check on the runnable keeps a repeated show from posting a second tick.
		if (countDown > 0 && countDownRunnable == null && mHandler != null) {
			countDownRunnable = new CountDownRunnable();
			mHandler.postDelayed(countDownRunnable, 1000);
		}
	}
	
	@Override
	public void dismiss() {
		if (mHandler != null) {
			if (countDownRunnable != null) {
				mHandler.removeCallbacks(countDownRunnable);
				countDownRunnable = null;
			}
		}
		super.dismiss();
	}
	
	private void updateString() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(string);
		// At zero the number is dropped and only the message is shown.
		if (countDown > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(" ");
			sb.append(Integer.toString(countDown));
			
			SpannableString ss = new SpannableString(sb.toString());
			ss.setSpan(new ForegroundColorSpan(getContentView().getResources().getColor(R.color._ff881d)), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			builder.append(ss);
		}
		
		stringTextView.setText(builder);
	}
	
	private class CountDownRunnable implements Runnable {

		@Override
		public void run() {
			if (mHandler != null) {
				mHandler.removeCallbacks(this);
				
				if (countDown > 0) {
					--countDown;
					if (countDown == 0) {
						dismiss();
					} else {
						updateString();
						
						if (countDownRunnable != null) {
							mHandler.postDelayed(countDownRunnable, 1000);
						}
					}
				} else {
					dismiss();
				}
			}
		}
		
	}
}
