/*
 * Screen that changes a video's playback speed and exports the result with FFmpeg. A wheel of five
 * speeds sets speedFactor, and a label shows the duration the output will have. onPreparing fills
 * both duration labels from the player's duration. Saving is refused at factor 1. Otherwise the
 * video stream is retimed with setpts, and the audio with one or two chained atempo stages. The
 * result is written into the app video folder.
 */
package com.video.edit.jone.activity.function

import android.annotation.SuppressLint
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.video.edit.jone.App
import com.video.edit.jone.R
import com.video.edit.jone.media.FileNameUtil
import com.video.edit.jone.view.WheelView
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import lib.video.edit.common.util.MediaUtils

/*
 * 变速
 */
@SuppressLint("SetTextI18n")
class SpeedActivity : BaseFunctionActivity() {

    /**
     * Playback speed multiplier. Displayed durations are divided by it, and setpts uses its
     * inverse.
     */
    private var speedFactor = 1f

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_speed
    }

    override fun initViews() {
        super.initViews()
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("视频变速")

        bindAdContainers(findViewById<FrameLayout>(R.id.frame_primary), findViewById<FrameLayout>(R.id.frame_secondary))

        findViewById<WheelView>(R.id.wheel_view_speed).apply {
            // Index 2 is "1", so the wheel opens at normal speed.
            setItems(arrayOf("1/4", "1/2", "1", "2", "4").asList())
            selectIndex(2)
            setOnWheelItemSelectedListener(object : WheelView.OnWheelItemSelectedListener {
                override fun onWheelItemSelected(index: Int) {
                    when (index) {
                        0 -> speedFactor = 0.25f
                        1 -> speedFactor = 0.5f
                        2 -> speedFactor = 1f
                        3 -> speedFactor = 2f
                        4 -> speedFactor = 4f
                        else -> speedFactor = 1f
                    }
                    // Example: a 60-second source at index 3 (factor 2) shows 30 seconds.
                    this@SpeedActivity.findViewById<TextView>(R.id.tv_time_change).text = "时长" + MediaUtils.formatTime((this@SpeedActivity.findViewById<NiceVideoFilterPlayer>(R.id.video_player).duration / speedFactor).toLong())
                }
            })
        }
    }

    override fun save() {
        // Factor 1 would give an unchanged copy, so export is refused with a tip.
        if (speedFactor == 1f) {
            showTip(findViewById(R.id.topBar), "未变速，无需导出")
            return
        }

        showProgressDialog("正在导出", 0)

        val videoPath = App.getContext().videoPath2
        val fileName = FileNameUtil.generateTimestampName()
        val inputPath = getVideo()
        // The output keeps the input file's extension, mp4 when its name has none.
        val suffix = FileNameUtil.getExtension(inputPath)
        val outputPath = "$videoPath/VID_$fileName$suffix"

        val command = RxFFmpegCommandList()
        command.append("-i").append(getVideo())

        // video_filter
        val pts: Float = 1 / speedFactor
        when {
            // Factors outside 0.5 to 2 are split into two atempo stages whose product equals the
            // factor, which keeps each stage inside that range. For example, 0.25 becomes
            // atempo=0.5,atempo=0.5.
            speedFactor < 0.5 -> {
                val times = 0.5f
                val atempo = "atempo=$times,atempo=${speedFactor / times}"
                command.append("-filter_complex").append("[0:v]setpts=$pts*PTS[v];[0:a]$atempo[a]")
                        .append("-map").append("[v]").append("-map").append("[a]")
            }
            speedFactor > 2 -> {
                // Factor 4 becomes atempo=2.0,atempo=2.0.
                val times = 2f
                val atempo = "atempo=$times,atempo=${speedFactor / times}"
                command.append("-filter_complex").append("[0:v]setpts=$pts*PTS[v];[0:a]$atempo[a]")
                        .append("-map").append("[v]").append("-map").append("[a]")
            }
            else -> {
                // Factors 0.5, 1 and 2 fit in a single stage.
                val atempo = "atempo=$speedFactor"
                command.append("-filter_complex").append("[0:v]setpts=$pts*PTS[v];[0:a]$atempo[a]")
                        .append("-map").append("[v]").append("-map").append("[a]")
            }
        }

        // The superfast encoder preset favours encoding speed over output size.
        command.append("-preset").append("superfast")

        command.append(outputPath)

        RxFFmpegInvoke.getInstance().runCommandRxJava(command.build())
                .subscribe(createSubscriber(outputPath))

    }

    /**
     * Shows a dialog that can only be closed with its button, with a default failure message when
     * msg is null or empty.
     */
    override fun onError2(msg: String?) {
        val dialogBuilder = QMUIDialog.MessageDialogBuilder(context)
        dialogBuilder.setMessage(if (msg.isNullOrEmpty()) "变速失败，视频有误或格式不支持！" else msg)
        dialogBuilder.setCanceledOnTouchOutside(false)
        dialogBuilder.setCancelable(false)
        dialogBuilder.addAction("确定", SpeedDialogDismissListener)
        dialogBuilder.show()
    }

    override fun onSaveFinish(savePath: String) {
        // The media scan registers the new file before the toast is shown and the screen finishes.
        MediaUtils.scanMedia(context, savePath)
        Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onPreparing() {
        // Fills both labels with the player's duration: the original, and the same value divided
        // by the current factor.
        findViewById<TextView>(R.id.tv_time_count).text = "时长" + MediaUtils.formatTime(findViewById<NiceVideoFilterPlayer>(R.id.video_player).duration.toLong())
        findViewById<TextView>(R.id.tv_time_change).text = "时长" + MediaUtils.formatTime((findViewById<NiceVideoFilterPlayer>(R.id.video_player).duration / speedFactor).toLong())
    }
}
