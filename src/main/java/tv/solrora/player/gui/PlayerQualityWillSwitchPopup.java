/*
 * Shows a full-screen, non-focusable popup with a fixed message that the quality is about to
 * change, reusing the switched-popup layout, and closes it five seconds after showAtLocation.
 * dismiss cancels the pending close and drops the handler, so showing the popup again after
 * dismissal posts no timer.
 */
package tv.solrora.player.gui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import tv.solrora.app.entity.ClipEntity;
import tv.solrora.player.R;

public class PlayerQualityWillSwitchPopup extends PopupWindow {
	private Handler mHandler = new Handler();
	
	public PlayerQualityWillSwitchPopup(Context context, ClipEntity.Quality quality) {
		super();
		
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(false);
		
		View contentView = LayoutInflater.from(context).inflate(R.layout.player_quality_switched_popup, null);
		if (contentView != null) {
			TextView stringTextView = (TextView) contentView.findViewById(R.id.string);
			stringTextView.setText(contentView.getResources().getString(R.string.player_quality_will_switch));
		}
		
		setContentView(contentView);
	}

	@Override
	public void dismiss() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.dismiss();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		
		// This is skipped once dismiss has nulled the handler, so a reshown popup stays open until
		// the caller dismisses it.
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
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
