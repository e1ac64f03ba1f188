/*
 * Rescales the display density so that 360 dp spans the screen width.
 */
package com.example.jiajianchengchu.Util;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/****
 * 屏幕适配：以360dp为屏幕宽度
 */
public class ScreenFitUtil {
    public static void setCustomDensity(Activity activity, Application application) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        // E.g. a screen 1080 px wide gives density 3.0 and densityDpi 480.
        float density = appMetrics.widthPixels / 360f;
        // The old scaledDensity/density ratio is applied to the new density, so the user's font
        // scale is kept.
        float scaledDensity = density * appMetrics.scaledDensity / appMetrics.density;
        for (DisplayMetrics metrics : new DisplayMetrics[]{appMetrics, activity.getResources().getDisplayMetrics()}) {
            metrics.density = density;
            metrics.scaledDensity = scaledDensity;
            metrics.densityDpi = (int) (160 * density);
        }
    }
}
