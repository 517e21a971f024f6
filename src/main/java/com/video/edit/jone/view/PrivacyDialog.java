/*
 * Stores the agreement as one boolean in the "privacy" preferences file. showPrivacy reads it
 * first and builds the dialog only while it is unset. The message is a span string with two links
 * that open PrivacyActivity, with type 1 for the user agreement and 0 for the privacy policy. The
 * dialog cannot be closed by back or an outside touch, so it stays until one of its two buttons is
 * pressed. Only the positive button records agreement, before calling the listener.
 */
package com.video.edit.jone.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.video.edit.jone.R;
import com.video.edit.jone.activity.PrivacyActivity;

/**
 * The privacy agreement shown on the first start, until the user agrees once.
 */
public class PrivacyDialog {

    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /**
     * Shows the dialog and returns true while the agreement is still missing; returns false,
     * showing nothing, once it has been agreed.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, 0);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用" + activity.getString(R.string.app_name)
                + "！请您仔细阅读");
        appendLink(text, activity, "《用户协议》", 1);
        text.append("和");
        appendLink(text, activity, "《隐私政策》", 0);
        text.append("，同意后开始使用我们的服务。");
        TextView message = new TextView(activity);
        // 20 dp in pixels, so density 3.0 gives 60 px. The bottom gets no padding because the
        // buttons follow.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, 0);
        message.setText(text);
        // LinkMovementMethod makes the ClickableSpans react to taps; without it the links render
        // but do nothing.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setView(message)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so a showPrivacy call right after returns false.
                    prefs.edit().putBoolean(KEY_AGREED, true).apply();
                    listener.onPositiveClick();
                })
                .setNegativeButton("不同意", (dialog, which) -> listener.onNegtiveClick())
                .show();
        // True means the dialog is now showing and the outcome arrives later through the listener.
        return true;
    }

    private static void appendLink(SpannableStringBuilder text, Activity activity, String label, int type) {
        // start is taken before the label is appended, so the span covers exactly the label.
        // EXCLUSIVE_EXCLUSIVE keeps text appended next to it out of the link.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.start(activity, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
