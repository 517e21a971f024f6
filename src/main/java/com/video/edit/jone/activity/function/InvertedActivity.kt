/*
 * Reverses the chosen video's picture and sound with FFmpeg as soon as the screen opens, writes
 * the result to a temporary cache file and plays that file once onSaveFinish reports it. The
 * savePath field stays empty until then, and save() refuses to export while it is empty. Exporting
 * copies the temporary file into the video folder under a new timestamped name, registers it with
 * the media scanner and closes the screen on success. A failure is shown in a dialog that can only
 * be closed with its button.
 */
package com.video.edit.jone.activity.function

import android.content.Context
import android.widget.Toast
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.video.edit.jone.App
import com.video.edit.jone.R
import com.video.edit.jone.media.FileNameUtil
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import kotlinx.android.synthetic.main.activity_fun_inverted.*
import lib.video.edit.common.util.MediaUtils
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

/**
 * 视频倒放功能
 */
class InvertedActivity : BaseFunctionActivity() {

    private var savePath = ""

    companion object {
        fun start(context: Context?, media: String) {
            // With a null context nothing is started.
            if (context != null) context.startActivity<InvertedActivity>("Video" to media)
        }
    }

    /**
     * 开始执行倒放
     */
    private fun reverseVideo() {
        showProgressDialog("", 0)
        // 保存地址
        val path = App.getContext().cacheTempPath2
        val name = FileNameUtil.generateTimestampName()
        val video = getVideo()
        // ffmpeg picks the output container from this extension, so the result keeps the input's
        // format; a name with no extension gives mp4.
        val ext = FileNameUtil.getExtension(video)
        // This local savePath is separate from the field, which is filled only through
        // onSaveFinish.
        val savePath = "$path/VID_${name}$ext"
        val tempCommand = RxFFmpegCommandList()
        tempCommand.append("-i").append(getVideo()) // 这是输入视频
            .append("-vf").append("reverse") // 视频反向
            .append("-af").append("areverse") // 音频反向
            .append("-preset").append("superfast") // 编码速度优先
            .append(savePath)
        RxFFmpegInvoke.getInstance().runCommandRxJava(tempCommand.build()).subscribe(
            createSubscriber(savePath)
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_fun_inverted

    override fun initViews() {
        super.initViews()
        // 自定义Title
        topBar.setTitle("视频倒放")
        // 加入广告
        bindAdContainers(adContainerTop, adContainerBottom)
        // 触发倒放操作
        reverseVideo()
    }

    /**
     * Autoplay is turned off because the reversed file, not the source, is what gets played,
     * through onSaveFinish.
     */
    override fun shouldAutoPlay(): Boolean = false

    override fun onSaveFinish(savePath: String) {
        this.savePath = savePath
        startPlayer(savePath)
    }

    override fun save() {
        if (savePath.isEmpty()) {
            showTip(topBar, "倒放失败，无法导出")
            return
        }
        showProgressDialog("正在导出", 0)
        thread {
            val path = App.getContext().videoPath2
            // A fresh timestamp is taken, so the exported name differs from the temporary one, for
            // example VID_<timestamp>.mp4 in videoPath2.
            val name = FileNameUtil.generateTimestampName()
            val video = getVideo()
            val ext = FileNameUtil.getExtension(video)
            val saveStats = FileNameUtil.copyFile(savePath, "$path/VID_${name}$ext")
            // The media scanner is told about the file only if the copy succeeded.
            if (saveStats) {
                MediaUtils.scanMedia(context, "$path/VID_${name}$ext")
            }
            runOnUiThread {
                dismissProgressDialog()
                if (saveStats) {
                    Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT).show()
                    // The screen closes only after a successful export; on failure it stays open
                    // so the user can try again.
                    finish()
                } else {
                    showTip(topBar, "导出失败，请稍后再试")
                }
            }
        }
    }

    override fun onError2(extraMessage: String?) {
        QMUIDialog.MessageDialogBuilder(context).apply {
            // If the failure carries no message (null or empty), a generic one is shown instead.
            this.setMessage(if (extraMessage.isNullOrEmpty()) "倒放失败，视频有误或格式不支持！" else extraMessage)
            this.setCanceledOnTouchOutside(false)
            // The dialog cannot be dismissed by tapping outside or pressing back, only with the 确定
            // button.
            this.setCancelable(false)
            this.addAction("确定") { dialog, _ -> dialog.dismiss() }
            this.show()
        }
    }
}
