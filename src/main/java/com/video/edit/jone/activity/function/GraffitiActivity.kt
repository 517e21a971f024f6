/*
 * Plays a video in a loop under a drawing canvas and burns the drawing into a new video file. When
 * the player is first prepared, the canvas is fitted once to the video's aspect ratio inside the
 * space graffiti_view occupies, with sizeReady guarding against a second fit. The colour list,
 * eraser toggle and seek bar pass colour, tool and stroke width to graffiti_view. On save, the
 * canvas bitmap is scaled to the video's real resolution on a background thread, written as a PNG
 * and handed to FFmpeg as an overlay. savedPosition is shared by the play button, onPause,
 * onResume and the prepared listener, so playback resumes where it stopped.
 */
package com.video.edit.jone.activity.function

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.video.edit.jone.App
import com.video.edit.jone.R
import com.video.edit.jone.adapter.GraffitiColorAdapter
import com.video.edit.jone.media.BitmapUtils
import com.video.edit.jone.media.FileNameUtil
import kotlinx.android.synthetic.main.activity_fun_graffiti.*
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

/**
 * 视频涂鸦（可书写、擦除、调色、调整画笔及橡皮尺寸）
 */
class GraffitiActivity : BaseFunctionActivity2() {

    companion object {
        fun start(context: Context, path: String) {
            // The path travels as the "videoPath" extra.
            context.startActivity<GraffitiActivity>("videoPath" to path)
        }
    }

    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Set once the canvas has been fitted, so later prepares, such as each loop restart, leave the
     * canvas size alone.
     */
    private var sizeReady = false
    /**
     * Playback position in milliseconds, stored on pause and used as the seek target on each
     * restart.
     */
    private var savedPosition = 0

    override fun getLayoutId(): Int = R.layout.activity_fun_graffiti

    override fun initViews() {
        setupTopBar(topBar, "添加涂鸦")
        // The player and the ad containers are set up only when checkVideoPath returns true.
        if (checkVideoPath()) {
            initVideoPlayer()
            setupAdContainers(adContainerTop, adContainerBottom)
        }
    }

    private fun initVideoPlayer() {
        video_view.setOnPreparedListener { mp ->
            if (!video_view.isPlaying) {
                video_view.seekTo(savedPosition)
                video_view.start()
            }
            // 画布尺寸只计算一次
            if (sizeReady) return@setOnPreparedListener
            videoWidth = mp.videoWidth
            videoHeight = mp.videoHeight
            // 按视频宽高比设置画布尺寸
            val layoutParams = graffiti_view.layoutParams
            // Compares aspect ratios to pick the side that fills the view. For example, a
            // 1920x1080 video (1.78) in a 1080x1440 view (0.75) is the wider one, so the width
            // stays 1080 and the height becomes 1080 / 1.78 ≈ 607, leaving empty space above and
            // below.
            if (videoWidth / videoHeight.toFloat() > graffiti_view.width / graffiti_view.height.toFloat()) {
                layoutParams.width = graffiti_view.width
                layoutParams.height = (layoutParams.width / (videoWidth / videoHeight.toFloat())).toInt()
            } else {
                layoutParams.width = (graffiti_view.height * (videoWidth / videoHeight.toFloat())).toInt()
                layoutParams.height = graffiti_view.height
            }
            graffiti_view.layoutParams = layoutParams
            // 设置涂鸦画布尺寸
            graffiti_view.setGraffitiSize(layoutParams.width, layoutParams.height)
            sizeReady = true
        }
        playLoop(video_view, videoPath)
        // 播放/暂停
        ibPlay.setOnClickListener {
            if (!video_view.isPlaying) {
                video_view.seekTo(savedPosition)
                video_view.start()
                ibPlay.setImageResource(R.mipmap.ic_pause)
            } else {
                // The current position is stored in savedPosition before pausing, so the next
                // start resumes there.
                savedPosition = video_view.currentPosition
                video_view.pause()
                ibPlay.setImageResource(R.mipmap.ic_play)
            }
        }
        // 涂鸦面板
        initBrushPanel()
    }

    private fun initBrushPanel() {
        // 颜色面板
        val adapter = GraffitiColorAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.setSelectedPosition(position)) {
                graffiti_view.setColor(adapter.getItem(position))
            }
        }
        recycler_graffiti.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (recycler_graffiti.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_graffiti.adapter = adapter
        // 橡皮擦
        ib_graffiti_rubber.setOnClickListener {
            ib_graffiti_rubber.isSelected = !ib_graffiti_rubber.isSelected
            graffiti_view.isEraser = ib_graffiti_rubber.isSelected
            // Switching between pen and eraser moves the seek bar to the width stored for the
            // active tool, less the seek bar's offset of 5.
            seek_bar_graffiti.progress = if (ib_graffiti_rubber.isSelected) {
                ib_graffiti_rubber.setImageResource(R.mipmap.ic_graffiti_rubber_select)
                graffiti_view.eraserWidth.toInt() - 5
            } else {
                ib_graffiti_rubber.setImageResource(R.mipmap.ic_graffiti_rubber)
                graffiti_view.graffitiWidth.toInt() - 5
            }
        }
        // 调节画笔大小
        seek_bar_graffiti.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label shows the real width, which is the progress plus 5, so progress 0
                // reads as width 5.
                tv_graffiti_size.text = "粗细：${progress + 5}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // The width is applied only when the finger lifts, so dragging updates the label but
            // not the brush; the value goes to whichever tool is active.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (graffiti_view.isEraser) {
                    graffiti_view.eraserWidth = (seek_bar_graffiti.progress + 5).toFloat()
                } else {
                    graffiti_view.graffitiWidth = (seek_bar_graffiti.progress + 5).toFloat()
                }
            }
        })
    }

    /**
     * 开始执行添加涂鸦的处理
     */
    override fun doSave() {
        // With nothing drawn, no export runs.
        if (!graffiti_view.isPaint) {
            showTip(topBar, "未添加涂鸦，无需保存")
            return
        }
        if (video_view.isPlaying) video_view.pause()
        showLoading("")
        // Scaling the bitmap and writing the PNG are done off the main thread; the FFmpeg call is
        // posted back to the UI thread.
        thread {
            // 得到画布
            val sourceBit = graffiti_view.paintBit
            val matrix = Matrix()
            // Scales the canvas up to the video's own resolution. A 1080x607 canvas over a
            // 1920x1080 video gets a factor of about 1.78 on each axis.
            matrix.postScale(videoWidth * 1.0f / sourceBit.width, videoHeight * 1.0f / sourceBit.height)
            val newBit = Bitmap.createBitmap(sourceBit, 0, 0, sourceBit.width, sourceBit.height, matrix, true)
            // 导出bitmap
            val watermarkPath = BitmapUtils.saveBitmapAsPng(this, newBit, App.getContext().cacheTempPath2)
            // 导出路径
            val outPath = App.getContext().videoPath2 + "/video_${FileNameUtil.generateTimestampName()}.mp4"
            // overlay with no offsets puts the PNG at the top-left of every frame. Because the PNG
            // matches the video size, the drawing lines up with what was shown. Each path is one
            // argument, spaces and all.
            val cmd = arrayOf("-i", videoPath, "-i", watermarkPath, "-filter_complex", "overlay", outPath)
            runOnUiThread {
                FFmpegExecutor.execute(cmd, Jni.getVideoInfo(videoPath), createProcessListener(outPath))
            }
        }
    }

    override fun onPause() {
        if (video_view.isPlaying) {
            // The position is kept so that onResume can seek back to it.
            savedPosition = video_view.currentPosition
            video_view.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!video_view.isPlaying) {
            video_view.seekTo(savedPosition)
            video_view.start()
        }
    }
}
