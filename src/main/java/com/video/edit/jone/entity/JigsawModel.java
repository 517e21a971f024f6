package com.video.edit.jone.entity;

import com.video.edit.jone.R;
import com.video.edit.jone.view.VideoJigsaw;

import java.util.Arrays;
import java.util.List;

/**
 * One jigsaw layout: its VideoJigsaw model, its icons, and the ffmpeg filter graph that places
 * inputs 1..n over the background input 0 (a 1080x1080 image) exactly as the model's
 * view_jigsaw layout does. Each video is scaled to fit inside its cell (aspect kept) and centred
 * in it, as the preview's player shows it, so the background shows around it; the result ends
 * with the shortest video.
 */
public class JigsawModel {
    private static final int SIZE = 1080;

    public int model;
    public String filter;
    private final int icon;
    private final int iconSel;

    /**
     * cells holds x, y, width and height of each video's cell, in the order of the layout's
     * video_player1..n.
     */
    private JigsawModel(int model, int icon, int iconSel, int[]... cells) {
        this.model = model;
        this.icon = icon;
        this.iconSel = iconSel;
        // The still image is scaled to 1080x1080 and its one frame looped forever. Without the
        // loop it would end first and, with shortest=1, end the output.
        StringBuilder graph = new StringBuilder("[0:v]scale=" + SIZE + ":" + SIZE + ",loop=loop=-1:size=1[bg0];");
        // Input numbers are cell index + 1, so the command must pass the background first, then
        // the videos in the cells' order.
        for (int i = 1; i <= cells.length; i++) {
            int[] cell = cells[i - 1];
            // Each video fits inside its cell with its aspect kept, even side lengths and square
            // pixels. For example, 1920x1080 in a 1080x540 cell becomes 960x540.
            graph.append("[").append(i).append(":v]scale=").append(cell[2]).append(":").append(cell[3])
                    .append(":force_original_aspect_ratio=decrease:force_divisible_by=2,setsar=1[v").append(i).append("];");
        }
        for (int i = 1; i <= cells.length; i++) {
            int[] cell = cells[i - 1];
            // The overlays chain bg0 and v1 into bg1, bg1 and v2 into bg2, and so on. The offset
            // centres the video: 960 wide in a cell at x 0 gives x = 0+(1080-960)/2 = 60.
            graph.append("[bg").append(i - 1).append("][v").append(i).append("]overlay=x=")
                    .append(cell[0]).append("+(").append(cell[2]).append("-w)/2:y=")
                    .append(cell[1]).append("+(").append(cell[3]).append("-h)/2:shortest=1");
            // Only the last overlay has no label, so its yuv420p result is the graph's output.
            graph.append(i < cells.length ? "[bg" + i + "];" : ",format=yuv420p");
        }
        this.filter = graph.toString();
    }

    public int getIcon() {
        return icon;
    }

    public int getIconSel() {
        return iconSel;
    }

    private static int[] cell(int x, int y, int width, int height) {
        return new int[]{x, y, width, height};
    }

    public static List<JigsawModel> load2() {
        // Each call builds new models. The cells of every layout tile the 1080x1080 square with no
        // gap or overlap.
        return Arrays.asList(
                new JigsawModel(VideoJigsaw.TWO_V, R.mipmap.ic_jigsaw01, R.mipmap.ic_jigsaw01_sel, cell(0, 0, 540, 1080), cell(540, 0, 540, 1080)),
                new JigsawModel(VideoJigsaw.TWO_H, R.mipmap.ic_jigsaw02, R.mipmap.ic_jigsaw02_sel, cell(0, 0, 1080, 540), cell(0, 540, 1080, 540)));
    }

    public static List<JigsawModel> load3() {
        return Arrays.asList(
                new JigsawModel(VideoJigsaw.THREE_H, R.mipmap.ic_jigsaw03, R.mipmap.ic_jigsaw03_sel, cell(0, 0, 360, 1080), cell(360, 0, 360, 1080), cell(720, 0, 360, 1080)),
                new JigsawModel(VideoJigsaw.THREE_V, R.mipmap.ic_jigsaw04, R.mipmap.ic_jigsaw04_sel, cell(0, 0, 1080, 360), cell(0, 360, 1080, 360), cell(0, 720, 1080, 360)),
                new JigsawModel(VideoJigsaw.THREE_T2, R.mipmap.ic_jigsaw05, R.mipmap.ic_jigsaw05_sel, cell(0, 0, 1080, 540), cell(0, 540, 540, 540), cell(540, 540, 540, 540)),
                new JigsawModel(VideoJigsaw.THREE_B2, R.mipmap.ic_jigsaw06, R.mipmap.ic_jigsaw06_sel, cell(0, 0, 540, 540), cell(540, 0, 540, 540), cell(0, 540, 1080, 540)));
    }

    public static List<JigsawModel> load4() {
        return Arrays.asList(
                new JigsawModel(VideoJigsaw.FOUR, R.mipmap.ic_jigsaw07, R.mipmap.ic_jigsaw07_sel, cell(0, 0, 540, 540), cell(540, 0, 540, 540), cell(0, 540, 540, 540), cell(540, 540, 540, 540)));
    }

    public static List<JigsawModel> load5() {
        return Arrays.asList(
                new JigsawModel(VideoJigsaw.FIVE, R.mipmap.ic_jigsaw08, R.mipmap.ic_jigsaw08_sel, cell(0, 0, 540, 540), cell(540, 0, 540, 540), cell(0, 540, 360, 540), cell(360, 540, 360, 540), cell(720, 540, 360, 540)));
    }

    public static List<JigsawModel> load6() {
        return Arrays.asList(
                new JigsawModel(VideoJigsaw.SIX, R.mipmap.ic_jigsaw09, R.mipmap.ic_jigsaw09_sel, cell(0, 0, 360, 540), cell(360, 0, 360, 540), cell(720, 0, 360, 540), cell(0, 540, 360, 540), cell(360, 540, 360, 540), cell(720, 540, 360, 540)));
    }
}
