package tv.solrora.app.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import tv.solrora.app.R;

/**
 * A full-screen, focusable popup that shows update progress as a bar and a percentage text. It
 * consumes every key, including Back, so the user cannot close it. dismiss does nothing until
 * callDismiss sets canDismiss; after that, plain dismiss calls also close it. setMax should be
 * called before setProgress, because the percentage text is only written while max is nonzero.
 * canRecycle is only stored and returned for callers.
 */
public class UpdatingPopupWindow extends PopupWindow {
    private ProgressBar progress;
    private TextView totalProgress;
    /**
     * These are longs while the bar holds ints, so values beyond the int range are truncated when
     * passed to the bar.
     */
    private long max, current;

    private boolean canRecycle = false;
    private boolean canDismiss = false;

    public UpdatingPopupWindow(Context context) {

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.updating_popup, null);
        totalProgress = (TextView) view.findViewById(R.id.total_progress);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        setContentView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Returning true for every key code consumes the event, so Back never reaches the window's
        // default handling.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return true;
            }
        });
        setFocusable(true);
    }

    public void setMax(long max) {
        this.max = max;
        progress.setMax((int) max);
    }

    public void setProgress(long progress) {
        current = progress;
        this.progress.setProgress((int) current);
        if (max != 0) {
            // Example: current 30 of max 120 gives 100 * 30 / 120 = 25. Integer division
            // truncates, so 119 of 120 shows 99.
            int total = (int) (100 * current / max);

            // Progress above max is capped at 100 percent.
            if (total> 100)
                total =100;
            // The number is followed by the popup_updating_percent string resource and formatted
            // with the default locale.
            String percent = String.format(
                    Locale.getDefault(),
                    "%d"
                            + getContentView().getResources().getString(
                            R.string.popup_updating_percent), total);
            totalProgress.setText(percent);
        }
    }

    public void callDismiss() {
        this.canDismiss = true;
        this.dismiss();
    }

    @Override
    public void dismiss() {
        if (this.canDismiss) {
            super.dismiss();
        }
    }

    public void setCanRecycle(boolean recycl){
        this.canRecycle = recycl;
    }

    public boolean isCanRecycle(){
        return this.canRecycle;
    }


}
