/*
 * Shows a titled dialog with one text field. Its OK button hands the caller's number to a listener
 * without closing the dialog, so the caller can check the input and close it only when valid.
 * Cancel calls the exit listener and then closes.
 */
package com.example.jiajianchengchu.View;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.example.jiajianchengchu.R;

/****
 * 输入框：标题、一个输入、确定和退出
 */
public class DialogEdit extends AlertDialog {

    public interface onBtnOkClickListener {
        void onOkClick(int num);
    }

    public interface onBtnExitClickListener {
        void onExitClick();
    }

    private final int num;//创建时给的编号，确定时交回
    private final EditText etInput;
    private onBtnOkClickListener okListener;
    private onBtnExitClickListener exitListener;

    public DialogEdit(Context context, String title, int num) {
        super(context);
        this.num = num;
        setTitle(title);
        etInput = new EditText(context);
        // A fixed id lets code outside the dialog find the field among its views.
        etInput.setId(android.R.id.edit);
        setView(etInput);
        // A null listener still creates the button; its click is replaced in onCreate.
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), (OnClickListener) null);
        // Listeners are looked up at click time, so they can be set after construction but must be
        // set before a button is pressed.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) -> exitListener.onExitClick());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handled here, not by AlertDialog, OK leaves the dialog open until the listener closes it.
        getButton(BUTTON_POSITIVE).setOnClickListener(v -> okListener.onOkClick(num));
    }

    public void setBtnOkClickListener(onBtnOkClickListener listener) {
        okListener = listener;
    }

    public void setBtnExitClickListener(onBtnExitClickListener listener) {
        exitListener = listener;
    }

    public String getInput() {
        // Trimming lets input such as " 145.5 " parse as a number.
        return etInput.getText().toString().trim();
    }
}
