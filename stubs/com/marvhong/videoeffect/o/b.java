/*
 * Stand-in for the video effect library's filter kinds; the first is "no filter".
 */
package com.marvhong.videoeffect.o;

public enum b {
    NONE, GRAY, SEPIA, INVERT, VIVID, COOL, WARM, BLUR
}
