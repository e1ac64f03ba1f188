/*
 * Shows a short toast with the given text in the given context.
 */
package com.example.jiajianchengchu.Util;

import android.content.Context;

/****
 * 提示
 */
public class ToastUtil {
    public static void Toast(Context context, String text) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }
}
