/*
 * Reads the screen size from the context's display metrics. pxToDp divides by the density, so 1080
 * px at density 3.0 gives 360 dp.
 */
package com.video.edit.jone.common;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return pxToDp(context, getScreenWidthPx(context));
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
