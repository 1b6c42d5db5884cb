/*
 * A full-screen, focusable popup inflated from module_message_popwindow, with a message and
 * confirm and cancel buttons whose texts callers set before showing. The six-argument
 * showAtLocation resets isConfirmClick, wires both buttons to set that flag and call the given
 * listeners, shows the popup and moves focus to confirm. The click handlers here do not dismiss
 * the popup; that is left to the listeners or the owner, who can then read the flag.
 */
package tv.solrora.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import tv.solrora.app.R;

/**
 * A message popup with a confirm and a cancel button. isConfirmClick tells, once dismissed,
 * whether it was closed by the confirm button.
 */
public class ModuleMessagePopWindow extends PopupWindow {

    public interface ConfirmListener {
        void confirmClick(View view);
    }

    public interface CancelListener {
        void cancelClick(View view);
    }

    /**
     * Public, and written only by showAtLocation and the two button handlers.
     */
    public boolean isConfirmClick;
    private final TextView message;
    private final Button confirmBtn;
    private final Button cancelBtn;

    /**
     * type 1: a message with its buttons (the only type the app uses).
     */
    public ModuleMessagePopWindow(Context context, int type) {
        // focusable true lets the popup take key events so the remote's keys reach its buttons;
        // MATCH_PARENT on both sides makes it cover the whole window.
        super(LayoutInflater.from(context).inflate(R.layout.module_message_popwindow, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        message = (TextView) view.findViewById(R.id.module_pop_message);
        confirmBtn = (Button) view.findViewById(R.id.module_pop_confirm);
        cancelBtn = (Button) view.findViewById(R.id.module_pop_cancel);
        // A translucent black backdrop (alpha 0x99, about 60%) dims the screen behind the message.
        setBackgroundDrawable(new ColorDrawable(0x99000000));
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setConfirmBtn(String text) {
        confirmBtn.setText(text);
    }

    public void setCancelBtn(String text) {
        cancelBtn.setText(text);
    }

    public void hideCancelBtn() {
        cancelBtn.setVisibility(View.GONE);
    }

    public void showAtLocation(View parent, int gravity, int x, int y, final ConfirmListener confirmListener,
                               final CancelListener cancelListener) {
        // Reset on each show so a confirm from an earlier showing cannot carry over into this one.
        isConfirmClick = false;
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isConfirmClick = true;
                if (confirmListener != null) {
                    confirmListener.confirmClick(v);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set false explicitly as well, since a confirm click followed by cancel while the
                // popup stays open must end as not confirmed.
                isConfirmClick = false;
                if (cancelListener != null) {
                    cancelListener.cancelClick(v);
                }
            }
        });
        // Calls PopupWindow's four-argument overload, not this method.
        showAtLocation(parent, gravity, x, y);
        // Focus moves to confirm only after showing, so the confirm button is what the remote's OK
        // key presses first.
        confirmBtn.requestFocus();
    }
}
