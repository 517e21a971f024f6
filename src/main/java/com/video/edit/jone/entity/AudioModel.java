/*
 * Builds the dub catalogue from the fixed title list. The entry at index i gets the two-digit
 * number i + 1, which names both its mp3 and its cover png under the server URL from the
 * resources. The list's order and size follow TITLES.
 */
package com.video.edit.jone.entity;

import com.video.edit.jone.App;
import com.video.edit.jone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One track of the dub catalogue; the tracks and their covers are files on the app server.
 */
public class AudioModel {
    public String img;
    public String url;
    public String title;

    private static final String[] TITLES = {"清晨", "轻快", "旅行", "夏日", "雨声", "钢琴", "律动", "夜晚", "欢乐", "宁静"};

    public static List<AudioModel> getData() {
        String server = App.getContext().getString(R.string.server_url);
        List<AudioModel> list = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            // Index 0 gives "01", so that entry's url ends in audio/01.mp3 and its img in
            // img/01.png. Locale.US keeps the digits ASCII.
            String file = String.format(Locale.US, "%02d", i + 1);
            AudioModel model = new AudioModel();
            model.title = TITLES[i];
            // The path is appended with no separator of its own, so server_url must end with a
            // slash.
            model.url = server + "audio/" + file + ".mp3";
            model.img = server + "img/" + file + ".png";
            list.add(model);
        }
        return list;
    }
}
