/*
 * Relays key events and pointer hover entry or movement to one optional listener before normal
 * dispatch continues, so a caller can react to user activity inside this layout.
 */
package tv.solrora.player.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SettingMenuRelativeLayout extends RelativeLayout {

	private DispatchKeyListener dispatchKeyListener;

	public SettingMenuRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public SettingMenuRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public SettingMenuRelativeLayout(Context context) {
		super(context);
		
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Fires for every key event reaching this layout, so one press usually notifies twice, on
		// down and on up.
		if (dispatchKeyListener != null) {
			dispatchKeyListener.onDispatchKey();
		}
		return super.dispatchKeyEvent(event);
	}
	
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
    	// Hover exit is excluded.
    	if ((event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) && dispatchKeyListener != null){
    		dispatchKeyListener.onDispatchKey();
    	}
        return super.dispatchHoverEvent(event);
    }


	/**
	 * Replaces any earlier listener; null disables notifications.
	 */
	public void setDispatchKeyListener(DispatchKeyListener dispatchKeyListener) {
		this.dispatchKeyListener = dispatchKeyListener;
	}

	
	public interface DispatchKeyListener {
		public void onDispatchKey();
	}
}
