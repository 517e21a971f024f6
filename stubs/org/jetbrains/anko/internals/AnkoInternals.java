/*
 * Stand-in for Anko's internals (not served by any registry): starts an activity with the pairs
 * as intent extras.
 */
package org.jetbrains.anko.internals;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import kotlin.Pair;

public final class AnkoInternals {

    public static void internalStartActivity(Context context, Class<?> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(context, activity);
        for (Pair<String, ?> param : params) {
            // This stub casts every value to Serializable, so a Parcelable-only value throws
            // ClassCastException; Anko puts it as Parcelable.
            intent.putExtra(param.getFirst(), (Serializable) param.getSecond());
        }
        context.startActivity(intent);
    }
}
