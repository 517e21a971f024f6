/*
 * Holds two fixed color lists: 24 preset colors and 90 colors sampled from nine two-color ramps.
 * Each getter fills its static list on the first call and then returns that same list instance
 * every time. A caller that changes the returned list therefore changes it for every later caller.
 */
package com.video.edit.jone.media;

import android.graphics.Color;

import com.qmuiteam.qmui.util.QMUIColorHelper;

import java.util.ArrayList;

public class ColorPalette {

    private static final ArrayList<Integer> presetColors = new ArrayList<>();
    private static final ArrayList<Integer> gradientColors = new ArrayList<>();

    public static ArrayList<Integer> getPresetColors() {
        // The emptiness check makes the fill happen once. If a caller clears the shared list, the
        // next call refills it.
        if (presetColors.isEmpty()) {
            // All 24 entries are opaque and stay in the order added, so an index means the same
            // color on every call.
            presetColors.add(0xFF000000);
            presetColors.add(0xFFFFFFFF);
            presetColors.add(Color.parseColor("#333333"));
            presetColors.add(Color.parseColor("#666666"));
            presetColors.add(Color.parseColor("#999999"));
            presetColors.add(Color.parseColor("#DDAEA4"));
            presetColors.add(Color.parseColor("#C67670"));
            presetColors.add(Color.parseColor("#B5607D"));
            presetColors.add(Color.parseColor("#B83B5D"));
            presetColors.add(Color.parseColor("#D6447D"));
            presetColors.add(Color.parseColor("#D64431"));
            presetColors.add(Color.parseColor("#B7574C"));
            presetColors.add(Color.parseColor("#7F3728"));
            presetColors.add(Color.parseColor("#B66233"));
            presetColors.add(Color.parseColor("#D59D65"));
            presetColors.add(Color.parseColor("#F6E668"));
            presetColors.add(Color.parseColor("#F4E4B4"));
            presetColors.add(Color.parseColor("#74BD4E"));
            presetColors.add(Color.parseColor("#7EC681"));
            presetColors.add(Color.parseColor("#4B6B77"));
            presetColors.add(Color.parseColor("#6CB0F1"));
            presetColors.add(Color.parseColor("#2E51EC"));
            presetColors.add(Color.parseColor("#0000EA"));
            presetColors.add(Color.parseColor("#4E13EA"));
        }
        return presetColors;
    }

    public static ArrayList<Integer> getGradientColors() {
        if (gradientColors.isEmpty()) {
            // Each of the ten steps appends one color from each of the nine ramps, so the 90
            // entries are grouped by step. Indices 0 to 8 hold the ramp starts and 81 to 89 the
            // ramp ends. Entry step*9 + ramp is that ramp at that step; for example, index 20 is
            // ramp 2 at step 2.
            for (int i2 = 0; i2 < 10; i2++) {
                // The fraction i2 / 9.0f runs from 0 to 1 in ninths: 0, 0.111 and so on up to 1.
                // Dividing by a float matters here, because integer division i2 / 9 would give 0
                // for every step but the last.
                gradientColors.add(QMUIColorHelper.computeColor(0xFFFFFFFF, 0xFF000000, i2 / 9.0f));
                gradientColors.add(QMUIColorHelper.computeColor(Color.parseColor("#F2D4D4"), Color.parseColor("#F20909"), i2 / 9.0f));
                gradientColors.add(QMUIColorHelper.computeColor(Color.parseColor("#F2DBC9"), Color.parseColor("#F26E09"), i2 / 9.0f));
                gradientColors.add(QMUIColorHelper.computeColor(Color.parseColor("#F2EFCE"), Color.parseColor("#F2DF09"), i2 / 9.0f));
                gradientColors.add(QMUIColorHelper.computeColor(Color.parseColor("#D8F2CE"), Color.parseColor("#5EF209"), i2 / 9.0f));
                gradientColors.add(QMUIColorHelper.computeColor(Color.parseColor("#CEF2E2"), Color.parseColor("#09F295"), i2 / 9.0f));
                gradientColors.add(QMUIColorHelper.computeColor(Color.parseColor("#CEDEF2"), Color.parseColor("#097EF2"), i2 / 9.0f));
                gradientColors.add(QMUIColorHelper.computeColor(Color.parseColor("#CECEF2"), Color.parseColor("#2009F2"), i2 / 9.0f));
                gradientColors.add(QMUIColorHelper.computeColor(Color.parseColor("#EACEF2"), Color.parseColor("#EA09F2"), i2 / 9.0f));
            }
        }
        return gradientColors;
    }
}
