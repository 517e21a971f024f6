/*
 * Stand-in for the video effect library's export parameters: the source video, the chosen
 * filter's ffmpeg expression, and the file to write.
 */
package com.marvhong.videoeffect;

public class ComposerParams {
    public final String srcPath;
    public final String filter;
    public String destPath;

    public ComposerParams(String srcPath, String filter) {
        this.srcPath = srcPath;
        this.filter = filter;
    }
}
