/*
 * Stand-in for the media picker library's screen: lists the media files of the asked kind in the
 * device's shared folders (Movies, Music, Pictures, DCIM, Download), newest first, and returns
 * the tapped one with the request code. Without a title it names the kind of media.
 */
package com.doris.media.picker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaPickerActivity extends Activity {
    public static final String EXTRA_PARAMETER = "parameter";
    public static final String EXTRA_PICKED = "picked";
    public static final String EXTRA_REQUEST_CODE = "requestCode";

    private static final List<List<String>> EXTENSIONS = Arrays.asList(
            Arrays.asList("jpg", "jpeg", "png", "webp", "gif", "bmp"),
            Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi", "ts"),
            Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr"));
    private static final String[] TITLES = {"选择图片", "选择视频", "选择音频"};
    private static final String[] FOLDERS = {Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC,
            Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_DOWNLOADS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaPickerParameter parameter = (MediaPickerParameter) getIntent().getSerializableExtra(EXTRA_PARAMETER);
        if (parameter == null) {
            parameter = new MediaPickerParameter();
        }
        int textColor = parameter.light ? Color.BLACK : Color.WHITE;
        List<File> media = findMedia(EXTENSIONS.get(parameter.type));

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(parameter.pageColor);
        String titleText = parameter.title.isEmpty() ? TITLES[parameter.type] : parameter.title;
        TextView title = new TextView(this);
        title.setText(media.isEmpty() ? titleText + "（没有找到媒体文件）" : titleText);
        title.setTextColor(textColor);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        page.addView(title);

        List<String> names = new ArrayList<>();
        for (File file : media) {
            names.add(file.getName());
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(Math.max(1, parameter.spanCount));
        grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setTextColor(textColor);
                return item;
            }
        });
        int requestCode = parameter.requestCode;
        grid.setOnItemClickListener((parent, view, position, id) -> {
            File file = media.get(position);
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_PICKED, new MediaModel(file.getAbsolutePath(), file.getName()))
                    .putExtra(EXTRA_REQUEST_CODE, requestCode));
            finish();
        });
        page.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
    }

    private static List<File> findMedia(List<String> extensions) {
        List<File> found = new ArrayList<>();
        for (String folder : FOLDERS) {
            collect(Environment.getExternalStoragePublicDirectory(folder), extensions, found);
        }
        found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return found;
    }

    private static void collect(File dir, List<String> extensions, List<File> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                collect(file, extensions, found);
            } else if (extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US))) {
                found.add(file);
            }
        }
    }
}
