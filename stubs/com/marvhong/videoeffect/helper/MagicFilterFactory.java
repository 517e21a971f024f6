/*
 * Stand-in for the video effect library's filter catalogue: each kind's name, a plain
 * placeholder icon (a solid colour), and the ffmpeg expression that applies it.
 */
package com.marvhong.videoeffect.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MagicFilterFactory {

    private static final String[] NAMES = {"原图", "黑白", "怀旧", "反色", "鲜艳", "冷色", "暖色", "模糊"};
    private static final int[] ICONS = {android.R.color.white, android.R.color.darker_gray, android.R.color.holo_orange_dark,
            android.R.color.black, android.R.color.holo_red_light, android.R.color.holo_blue_light,
            android.R.color.holo_orange_light, android.R.color.holo_purple};
    private static final String[] EXPRESSIONS = {"null", "hue=s=0",
            "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131", "negate", "eq=saturation=1.8:contrast=1.1",
            "colorbalance=bs=0.3:rs=-0.2", "colorbalance=rs=0.3:bs=-0.2", "boxblur=4:1"};

    public static List<MagicFilterType> getFilterTypes() {
        return new ArrayList<>(Arrays.asList(MagicFilterType.values()));
    }

    public static String filterType2Name(MagicFilterType kind) {
        return NAMES[kind.ordinal()];
    }

    public static int filterType2Thumb(MagicFilterType kind) {
        return ICONS[kind.ordinal()];
    }

    public static String getFilter(MagicFilterType kind) {
        return EXPRESSIONS[kind.ordinal()];
    }
}
