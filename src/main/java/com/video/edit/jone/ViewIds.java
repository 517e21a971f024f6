package com.video.edit.jone;

/**
 * The view ids that the screens look up by name; each equals the R.id of that name.
 */
public final class ViewIds {
    public static final int ad_bottom = R.id.ad_bottom;
    public static final int ad_container = R.id.ad_container;
    public static final int ad_container2 = R.id.ad_container2;
    public static final int ad_layout1 = R.id.ad_layout1;
    public static final int ad_layout2 = R.id.ad_layout2;
    public static final int ad_top = R.id.ad_top;
    public static final int cl_music = R.id.cl_music;
    public static final int cut_audio_view = R.id.cut_audio_view;
    public static final int cut_video_view = R.id.cut_video_view;
    public static final int dialogProgressBar = R.id.dialogProgressBar;
    public static final int dialogTitle = R.id.dialogTitle;
    public static final int fl_bottom = R.id.fl_bottom;
    public static final int fl_top = R.id.fl_top;
    public static final int frame_primary = R.id.frame_primary;
    public static final int frame_secondary = R.id.frame_secondary;
    public static final int ib_add_video = R.id.ib_add_video;
    public static final int ll_add_music = R.id.ll_add_music;
    public static final int ll_splicing = R.id.ll_splicing;
    public static final int qib_add_music = R.id.qib_add_music;
    public static final int qib_division = R.id.qib_division;
    public static final int qib_play = R.id.qib_play;
    public static final int rb_quality_low = R.id.rb_quality_low;
    public static final int rb_quality_medium = R.id.rb_quality_medium;
    public static final int rb_quality_very_low = R.id.rb_quality_very_low;
    public static final int recycler_bg = R.id.recycler_bg;
    public static final int recycler_color = R.id.recycler_color;
    public static final int recycler_compress = R.id.recycler_compress;
    public static final int recycler_division = R.id.recycler_division;
    public static final int recycler_filter = R.id.recycler_filter;
    public static final int recycler_jigsaw = R.id.recycler_jigsaw;
    public static final int rg_frame = R.id.rg_frame;
    public static final int rg_jigsaw = R.id.rg_jigsaw;
    public static final int rg_loop = R.id.rg_loop;
    public static final int scroll_splicing = R.id.scroll_splicing;
    public static final int topBar = R.id.topBar;
    public static final int tv_music = R.id.tv_music;
    public static final int tv_time1 = R.id.tv_time1;
    public static final int tv_time2 = R.id.tv_time2;
    public static final int tv_time_change = R.id.tv_time_change;
    public static final int tv_time_count = R.id.tv_time_count;
    public static final int video_jigsaw = R.id.video_jigsaw;
    public static final int video_player = R.id.video_player;
    public static final int wheel_view_speed = R.id.wheel_view_speed;
}
