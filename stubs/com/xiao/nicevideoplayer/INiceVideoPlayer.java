/*
 * Stand-in for the video player library's player interface (a renderer is not rebuilt here).
 */
package com.xiao.nicevideoplayer;

public interface INiceVideoPlayer {
    long getDuration();

    long getCurrentPosition();
}
