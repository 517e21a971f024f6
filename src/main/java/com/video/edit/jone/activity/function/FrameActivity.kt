/*
 * Lets the user put a border around a video, as a solid color or a frame image, adjust its width
 * over a preview, and export the bordered video. A radio group picks which of three panels is
 * visible. The color and frame grids keep a single selection between them and push it to
 * frame_view, and the seek bar sets the border rate. Once playback reports completion, frame_view
 * is sized to the video's aspect ratio and shown. save() then captures it as a PNG scaled to the
 * video's pixel size and runs an FFmpeg overlay command that writes the result.
 */
package com.video.edit.jone.activity.function

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.video.edit.jone.App
import com.video.edit.jone.R
import com.video.edit.jone.adapter.BackgroundAdapter
import com.video.edit.jone.adapter.ColorAdapter
import com.video.edit.jone.media.BitmapUtils
import com.video.edit.jone.media.FileNameUtil
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import kotlinx.android.synthetic.main.activity_fun_frame.*
import lib.video.edit.common.util.MediaUtils
import kotlin.concurrent.thread

@SuppressLint("SetTextI18n")
class FrameActivity : BaseFunctionActivity() {

    /**
     * The two adapters are mutually exclusive: a click that changes one clears the other with
     * position -1.
     */
    private lateinit var mColorAdapter: ColorAdapter
    private lateinit var mFrameAdapter: BackgroundAdapter

    override fun getLayoutId(): Int = R.layout.activity_fun_frame

    override fun initViews() {
        super.initViews()
        topBar.setTitle("视频边框")
        bindAdContainers(rl_border, ll_border)
        initListeners()
    }

    /**
     * 设置点击监听
     */
    private fun initListeners() {
        // Exactly one of the three panels stays visible per known button id; any other id leaves
        // visibility unchanged.
        rg_border.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_frame_adjust -> {
                    recycler_color.visibility = View.GONE
                    recycler_frame.visibility = View.GONE
                    fl_adjust.visibility = View.VISIBLE
                }
                R.id.rb_frame_color -> {
                    recycler_color.visibility = View.VISIBLE
                    recycler_frame.visibility = View.GONE
                    fl_adjust.visibility = View.GONE
                }
                R.id.rb_frame_icon -> {
                    recycler_color.visibility = View.GONE
                    recycler_frame.visibility = View.VISIBLE
                    fl_adjust.visibility = View.GONE
                }
            }
        }

        mColorAdapter = ColorAdapter()
        mColorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The frame view and the frame grid change only when the adapter reports a changed
                // selection.
                if (mColorAdapter.setSelectedPosition(position)) {
                    mFrameAdapter.setSelectedPosition(-1)
                    frame_view.setBgColor(mColorAdapter.getItem(position))
                }
            }
        })
        // Nine swatches per row here, against six frame thumbnails per row below.
        recycler_color.layoutManager = GridLayoutManager(context, 9)
        (recycler_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_color.adapter = mColorAdapter


        mFrameAdapter = BackgroundAdapter()
        mFrameAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (mFrameAdapter.setSelectedPosition(position)) {
                    mColorAdapter.setSelectedPosition(-1)
                    // The view gets the adapter's bigFrame rather than the clicked item.
                    frame_view.setBgRes(mFrameAdapter.bigFrame)
                }
            }
        })
        recycler_frame.layoutManager = GridLayoutManager(context, 6)
        (recycler_frame.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_frame.adapter = mFrameAdapter


        sb_adjust.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Adds 10 to the seek bar's own progress before dividing by 100, so a progress of
                // 0 gives a rate of 0.10 and 50 gives 0.60.
                frame_view.setBorderRate((sb_adjust.progress + 10) / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    /**
     * 导出叠加边框后的视频
     */
    override fun save() {
        showProgressDialog("正在导出", 0)
        // Capturing, scaling and writing the PNG run off the main thread. Only the FFmpeg call is
        // posted back to the UI thread.
        thread {
            // 边框截图缩放到视频尺寸，再作为图层叠加到视频上
            val image = BitmapUtils.captureView(frame_view)
            val matrix = Matrix()
            // For example, a 540x960 capture of a 1080x1920 video gives scales of 2.0 on each
            // axis. Because onCompletion matched the view to the video's aspect ratio, the two
            // scales come out nearly equal.
            val scaleX = video_player.videoWidth * 1.0f / image.width
            val scaleY = video_player.videoHeight * 1.0f / image.height
            matrix.postScale(scaleX, scaleY)
            // The true argument turns on filtering so the enlarged border is smoothed rather than
            // blocky.
            val bitmap = Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
            val filePath = BitmapUtils.saveBitmapAsPng(context, bitmap, App.getContext().cacheTempPath2)
            runOnUiThread {
                // Keeps the input's extension for the output, mp4 when its name has none.
                val outputPath2 = App.getContext().videoPath2 + "/VID_${FileNameUtil.generateTimestampName()}${FileNameUtil.getExtension(video)}"
                val command = RxFFmpegCommandList()
                // Input order matters: the video is input 0 and the PNG is input 1, so overlay
                // draws the PNG on top of the video.
                command.append("-i").append(video)
                command.append("-i").append(filePath)
                // overlay with no position places the second input at 0,0. Because the PNG already
                // has the video's dimensions, it lines up with the whole frame.
                command.append("-filter_complex").append("overlay")
                command.append(outputPath2)
                // Completion and error handling go to the subscriber built for this output path.
                RxFFmpegInvoke.getInstance().runCommandRxJava(command.build())
                    .subscribe(createSubscriber(outputPath2))
            }
        }
    }



    /**
     * 添加框失败
     */
    override fun onError2(errorMessage: String?) {
        QMUIDialog.MessageDialogBuilder(context).apply {
            // A null or empty message falls back to the generic failure text.
            setMessage(if (errorMessage.isNullOrEmpty()) "添加边框失败，视频有误或格式不支持！" else errorMessage)
            setCanceledOnTouchOutside(false)
            // The dialog can't be dismissed by tapping outside it or pressing back, only by its
            // button.
            setCancelable(false)
            addAction("确定") { dialog, _ -> dialog.dismiss() }
        }.show()
    }

    /**
     * 导出完成
     */
    override fun onSaveFinish(savePath: String) {
        MediaUtils.scanMedia(context, savePath)
        Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT).show()
        // The screen closes after a successful export.
        finish()
    }

    /**
     * 按视频宽高比调整边框视图大小
     */
    override fun onCompletion() {
        val layoutParams = frame_view.layoutParams
        val videoWidth = video_player.videoWidth
        val videoHeight = video_player.videoHeight
        // Fits the video's ratio inside the view's current box. For example, a 1920x1080 video
        // gives 1.778 and a 1080x1200 view gives 0.9. The first branch is taken, so the view
        // becomes 1080 wide by 1080/1.778 = 607 high. A taller video takes the else branch and
        // keeps the full height.
        val scaleRatio = videoWidth / videoHeight.toFloat()
        val frameRatio = frame_view.width / frame_view.height.toFloat()
        if (scaleRatio > frameRatio) {
            layoutParams.width = frame_view.width
            layoutParams.height = (frame_view.width / scaleRatio).toInt()
        } else {
            layoutParams.width = (frame_view.height * scaleRatio).toInt()
            layoutParams.height = frame_view.height
        }
        frame_view.layoutParams = layoutParams
        // The view is revealed only after it has been resized, so save() captures a border shaped
        // like the video.
        frame_view.visibility = View.VISIBLE
    }

}
