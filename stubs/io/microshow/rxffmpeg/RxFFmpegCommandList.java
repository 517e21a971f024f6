/*
 * Stand-in for RxFFmpeg's command builder (the library is not served by any registry): collects
 * the arguments of one ffmpeg run.
 */
package io.microshow.rxffmpeg;

import java.util.ArrayList;

/**
 * This list starts empty, unlike RxFFmpeg's, whose constructor adds "ffmpeg" and "-y"; here
 * runCommandRxJava adds them.
 */
public class RxFFmpegCommandList extends ArrayList<String> {

    public RxFFmpegCommandList append(String argument) {
        add(argument);
        return this;
    }

    public String[] build() {
        return toArray(new String[0]);
    }
}
