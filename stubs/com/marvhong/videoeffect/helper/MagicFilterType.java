/*
 * Stand-in for the video effect library's filter kinds; the first is "no filter".
 */
package com.marvhong.videoeffect.helper;

public enum MagicFilterType {
    NONE, GRAY, SEPIA, INVERT, VIVID, COOL, WARM, BLUR
}
