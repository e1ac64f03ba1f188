/*
 * Shows a message with OK and Cancel, each forwarding to a listener set after construction;
 * AlertDialog closes the dialog after either button runs its listener.
 */
package com.example.jiajianchengchu.View;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.example.jiajianchengchu.R;

/****
 * 提示框：定位权限说明，确定、取消
 */
public class DialogHint extends AlertDialog {

    public interface onBtnOkClickListener {
        void onOneClick();
    }

    public interface onBtnCancelClickListener {
        void onTwoClick();
    }

    private onBtnOkClickListener okListener;
    private onBtnCancelClickListener cancelListener;

    public DialogHint(Context context) {
        super(context);
        setMessage(context.getString(R.string.hint));
        // The listener fields are read at click time, so both setters must be called before the
        // user can press a button.
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), (dialog, which) -> okListener.onOneClick());
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) -> cancelListener.onTwoClick());
    }

    public void setBtnOkClickListener(onBtnOkClickListener listener) {
        okListener = listener;
    }

    public void setBtnCancelClickListener(onBtnCancelClickListener listener) {
        cancelListener = listener;
    }
}
