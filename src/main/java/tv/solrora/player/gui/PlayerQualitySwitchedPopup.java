/*
 * Shows a full-screen, non-focusable popup announcing the switched-to quality, with the quality
 * name highlighted after a fixed message, and closes it five seconds after showAtLocation. dismiss
 * clears every pending message and drops the handler. A popup shown again after dismissal
 * therefore gets no timer and stays open until the caller closes it.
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

import tv.solrora.app.entity.ClipEntity;
import tv.solrora.player.R;

public class PlayerQualitySwitchedPopup extends PopupWindow {
	private Handler mHandler = new Handler();
	
	public PlayerQualitySwitchedPopup(Context context, ClipEntity.Quality quality) {
		super();
		
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(false);
		
		View contentView = LayoutInflater.from(context).inflate(R.layout.player_quality_switched_popup, null);
		// With a null quality the text view keeps whatever text the layout gives it.
		if (contentView != null && quality != null) {
			TextView stringTextView = (TextView) contentView.findViewById(R.id.string);
			
			String switchedText = contentView.getResources().getString(R.string.player_quality_switched);
			
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(switchedText);
			
			StringBuilder sb = new StringBuilder();
			sb.append(" ");
			sb.append(ClipEntity.Quality.getString(quality));
			sb.append(" ");
			
			SpannableString ss = new SpannableString(sb.toString());
			ss.setSpan(new ForegroundColorSpan(contentView.getResources().getColor(R.color._ff881d)), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			builder.append(ss);
			
			stringTextView.setText(builder);
		}
		
		setContentView(contentView);
	}

	@Override
	public void dismiss() {
		if (mHandler != null) {
			// Removing all callbacks cancels the five-second close when the caller dismisses
			// first.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.dismiss();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The handler is null here once dismiss has run. The isShowing check then
					// avoids dismissing a popup that is already closed.
					if (mHandler != null) {
						mHandler.removeCallbacks(this);
					}
					if (isShowing()) {
						dismiss();
					}
				}
			}, 5000);
		}
	}
	
	
}
