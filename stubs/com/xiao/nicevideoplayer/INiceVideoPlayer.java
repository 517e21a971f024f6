/*
 * Stand-in for the video player library's player interface (a renderer is not rebuilt here).
 */
package com.xiao.nicevideoplayer;

public interface a {
    long getDuration();

    long getCurrentPosition();
}
