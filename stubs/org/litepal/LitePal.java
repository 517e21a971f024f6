/*
 * Stand-in for LitePal (not served by any registry): the app only initialises it; no table is
 * used.
 */
package org.litepal;

import android.content.Context;

public class LitePal {

    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
