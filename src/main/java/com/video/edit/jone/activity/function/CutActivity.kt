/*
 * Trims the chosen video to a start–end range and exports the result with RxFFmpeg. start launches
 * the activity with the media path as the "Video" extra, and initViews loads the video into
 * CutVideoView. onPreparing reads the player's duration, resets the range to the full clip and
 * registers a listener that keeps startTime, endTime and the two time labels in step with the
 * cutter. save checks that range and runs an ffmpeg trim into a new file, with onSaveFinish and
 * onError2 as the overridden success and failure hooks.
 */
package com.video.edit.jone.activity.function

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.video.edit.jone.App
import com.video.edit.jone.R
import com.video.edit.jone.media.FileNameUtil
import com.video.edit.jone.view.CutVideoView
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke

import lib.video.edit.common.util.MediaUtils

import org.jetbrains.anko.startActivity

/**
 * 视频裁剪
 */
@SuppressLint("SetTextI18n")
class CutActivity : BaseFunctionActivity() {

    companion object {

        fun start(context: Context?, media: String) {
            context?.startActivity<CutActivity>("Video" to media)
        }
    }

    /**
     * Range bounds and clip length are in milliseconds. All stay 0 until onPreparing runs, and
     * save treats that state as a failed load.
     */
    private var startTime = 0
    private var endTime = 0
    private var duration = 0
    private var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_cut
    }

    override fun initViews() {
        super.initViews()
        vId<QMUITopBarLayout>(R.id.topBar).setTitle("视频裁剪")
        this.bindAdContainers(vId(R.id.ad_container), vId(R.id.ad_container2))
        // Posting defers refreshView to a later turn of the UI thread's queue, after initViews has
        // returned.
        vId<CutVideoView>(R.id.cut_video_view).post(object : Runnable {
            override fun run() {
                vId<CutVideoView>(R.id.cut_video_view).refreshView(getVideo())
            }
        })
    }

    override fun save() {
        // This check comes before the unchanged-range case so that a zero duration reports a load
        // failure instead of "not cut".
        if (startTime == 0 && endTime == 0) {
            this.showTip(vId(R.id.topBar), "视频加载失败")
            return
        }
        if (startTime == 0 && endTime == duration) {
            this.showTip(vId(R.id.topBar), "未裁剪，无需导出")
            return
        }
        showProgressDialog("正在导出", 0)
        val context = App.getContext()
        // The output keeps the input file's extension, mp4 when its name has none.
        val path = context.getVideoPath2() + "/VID_" + FileNameUtil.generateTimestampName() + FileNameUtil.getExtension(getVideo())
        val cmdlist = RxFFmpegCommandList()
        cmdlist.append("-i").append(getVideo())
        // Milliseconds become seconds for ffmpeg: start 2500 and end 7000 give -ss 2.5 -t 4.5.
        // With no codec options, ffmpeg re-encodes with the default codecs for the output format.
        cmdlist.append("-ss").append((startTime / 1000f).toString()).append("-t").append(((endTime - startTime) / 1000f).toString())
        cmdlist.append(path)
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmdlist.build())
                .subscribe(createSubscriber(path))
    }

    override fun onSaveFinish(savePath: String) {
        MediaUtils.scanMedia(context, savePath)
        val toast = Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT)
        toast.show()
        finish()
    }

    override fun onError2(exMessage: String?) {
        val builder = QMUIDialog.MessageDialogBuilder(context)
        // A null or empty message falls back to a fixed trim-failed text. The dialog ignores
        // outside touches and back, so the confirm action is the only way to close it.
        val errorMsg = if (exMessage.isNullOrEmpty()) "裁剪失败，视频有误或格式不支持！" else exMessage
        builder.setMessage(errorMsg)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .addAction("确定", CutDismissListener)
                .show()
    }

    override fun onPreparing() {
        duration = vId<NiceVideoFilterPlayer>(R.id.video_player).getDuration().toInt()
        startTime = 0
        endTime = duration
        vId<CutVideoView>(R.id.cut_video_view).setListener(duration, object : CutVideoView.Listener {
            override fun onUpdateTime(start: Int, end: Int) {
                if (startTime != start) {
                    startTime = start
                }
                if (endTime != end) {
                    endTime = end
                }
                vId<TextView>(R.id.tv_time1).setText(MediaUtils.formatTime(start))
                vId<TextView>(R.id.tv_time2).setText(MediaUtils.formatTime(end))
            }

        })
    }

    // Looks up a view by id, caching the result.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> vId(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view as T
    }

}
