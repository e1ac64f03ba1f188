package com.example.jiajianchengchu.Util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/****
 * 应用工具
 */
public class AppUtil {
    // Sets the language of the app's strings, for this screen and the ones opened after it.
    public static void changeAppLanguage(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources res = context.getApplicationContext().getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
