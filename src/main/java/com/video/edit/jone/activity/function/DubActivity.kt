/*
 * Lets the user pick one audio file, trim it on a timeline, and mix it into the screen's video
 * with FFmpeg. Picking a file from the picker runs loadMusic, which resets the shared MediaPlayer
 * and prepares the file. When the player is prepared, the CutAudioView is wired up, and its
 * callbacks keep startPosition and endPosition in milliseconds. save reads musicPath and that
 * range to build the FFmpeg command. Load failures and export results are shown through onError2
 * and onSaveFinish.
 */
package com.video.edit.jone.activity.function

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.video.edit.jone.App
import com.video.edit.jone.R
import com.video.edit.jone.media.FileNameUtil
import com.video.edit.jone.view.CutAudioView

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import lib.video.edit.common.util.MediaUtils

/**
 * 视频添加配音
 */
@SuppressLint("SetTextI18n")
class DubActivity : BaseFunctionActivity() {

    /**
     * Set to false for each newly loaded track, so the prepared listener sets up the timeline and
     * range only once per track.
     */
    private var prepared = false
    /**
     * Start and end of the chosen trim range in milliseconds, as reported by MediaPlayer.duration
     * and the cut view; save reads both.
     */
    private var startPosition = 0
    private var endPosition = 0

    /**
     * An empty path means no usable track, and save checks for exactly that.
     */
    private var musicPath = ""
    /**
     * One player serves every picked file; loadMusic resets it before setting a new data source,
     * and onDestroy releases it.
     */
    private val mediaPlayer = MediaPlayer()

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_dub;
    }

    override fun initViews() {
        super.initViews()
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("添加配音")
        bindAdContainers(findViewById<FrameLayout>(R.id.ad_layout1), findViewById<FrameLayout>(R.id.ad_layout2))

        // 注册监听
        val launcher = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {
                // Only the first picked item is used, so the picker works as a single choice.
                loadMusic(result.first)
            }
        }
        // 点击事件
        findViewById<QMUIAlphaImageButton>(R.id.qib_add_music).setOnClickListener {
            val intent = MediaPickerParameter() //创建MediaPicker参数构建对象
                .audio()// 选择音频
                .statusThemeDark()
                .title("本地音乐")// 标题
                .pageColor(ContextCompat.getColor(context, R.color.topBar)) //页面背景色
                .spanCount(1)//每行个数
                .isLight(true)

            launcher.launch(intent)
        }
        // 点击该布局同样选取音乐
        findViewById<LinearLayout>(R.id.ll_add_music).setOnClickListener {
            // Forwards the tap to the button so that both views open the same picker.
            findViewById<QMUIAlphaImageButton>(R.id.qib_add_music).performClick()
        }
    }

    /**
     * Replaces any earlier track: the path, the prepared flag, the visible views and the player
     * state are all reset before the new file is prepared.
     */
    private fun loadMusic(model: MediaModel) {
        musicPath = model.path
        prepared = false

        // 显示裁剪view
        findViewById<QMUIAlphaImageButton>(R.id.qib_add_music).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_music).visibility = View.VISIBLE

        // 设置标题
        findViewById<TextView>(R.id.tv_music).text = model.name

        // 先绘制时间轴
        findViewById<CutAudioView>(R.id.cut_audio_view).post { findViewById<CutAudioView>(R.id.cut_audio_view).refreshView() }

        // 初始化播放器
        mediaPlayer.reset()
        // The listener is set before prepare() so it is already in place when the player reports
        // that it is prepared.
        mediaPlayer.setOnPreparedListener {
            if (!prepared) {
                findViewById<TextView>(R.id.tv_time1).text = "00:00"
                findViewById<TextView>(R.id.tv_time2).text = MediaUtils.formatTime(it.duration)
                // The cut view gets the track length in milliseconds and reports (start, end)
                // back; the range fields and the two time labels follow each report.
                findViewById<CutAudioView>(R.id.cut_audio_view).setListener(it.duration) { s, e ->
                    if (startPosition != s) {
                        startPosition = s
                        // Seeks only when the start moves, so dragging the end handle alone does
                        // not move the player.
                        mediaPlayer.seekTo(s)
                    }
                    if (endPosition != e) {
                        endPosition = e
                    }
                    findViewById<TextView>(R.id.tv_time1).text = MediaUtils.formatTime(s)
                    findViewById<TextView>(R.id.tv_time2).text = MediaUtils.formatTime(e)
                }
                // Until the cut view reports a range, the range is the whole new track, so an
                // untouched track exports whole.
                startPosition = 0
                endPosition = it.duration
                prepared = true
            }
        }
        // A file that the player cannot open or read leaves no track picked and says so.
        try {
            mediaPlayer.setDataSource(musicPath)
            // prepare() is the blocking variant, so a file the player cannot read throws here,
            // inside the try.
            mediaPlayer.prepare()
        } catch (e: Exception) {
            musicPath = ""
            // A null argument makes onError2 show its default message.
            onError2(null)
        }
    }

    override fun save() {
        // Checks run in order: a missing track first, then a range shorter than one second.
        if (musicPath.isEmpty()) {
            showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "未添加音乐，无需导出")
        } else if (endPosition - startPosition < 1000) {
            showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "音乐裁剪时长最短1s")
        } else {
            showProgressDialog("正在导出", 0)
            val videoPath = App.getContext().getVideoPath2()
            val timeName = FileNameUtil.generateTimestampName()
            val video = getVideo()
            // The extension keeps its dot, e.g. "clip.mov" gives ".mov", so the output keeps the
            // source container that "-c:v copy" writes into; a name with no extension gives mp4.
            val ext = FileNameUtil.getExtension(video)
            val savePath = "$videoPath/VID_$timeName$ext"

            // ffmpeg -i video.mp4 -ss 3 -t (10-3) -i music.mp3 -filter_complex "[0:a][1:a]amix=inputs=2:duration=first[aout]" -map "[aout]" -c:v copy -map 0:v:0  out.mp4
            val cmds = RxFFmpegCommandList()
            cmds.append("-i").append(getVideo())
            // These options come before the second -i, so FFmpeg applies them to the music input.
            // Integer division drops the fraction, e.g. start 2500 and end 9800 give "-ss 2 -t 7".
            // The one-second check above keeps -t at 1 or more.
            cmds.append("-ss").append((startPosition / 1000).toString()).append("-t")
                .append(((endPosition - startPosition) / 1000).toString())
            cmds.append("-i").append(musicPath)
            // amix combines the video's own audio [0:a] with the trimmed music [1:a], and
            // duration=first ends the mix with the video's audio. The first video stream is copied
            // without re-encoding.
            cmds.append("-filter_complex")
                .append("[0:a][1:a]amix=inputs=2:duration=first[aout]")
                .append("-map")
                .append("[aout]")
                .append("-c:v")
                .append("copy")
                .append("-map")
                .append("0:v:0")
            cmds.append(savePath)

            // The command runs asynchronously, and the subscriber made for savePath handles its
            // outcome.
            RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmds.build()).subscribe(createSubscriber(savePath))
        }
    }

    /**
     * An empty or null message falls back to the generic failure text. The dialog can only be
     * closed with its button.
     */
    override fun onError2(param: String?) {
        QMUIDialog.MessageDialogBuilder(context).let {
            it.setMessage(
                if (param.isNullOrEmpty()) {
                    "添加音乐失败，视频或音频有误或格式不支持！"
                } else {
                    param
                }
            )
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addAction(
                    "确定"
                ) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player lives as long as the screen, so it is released here.
        mediaPlayer.release()
    }

    override fun onSaveFinish(savePath: String) {
        // Scans the new file into the media store so other apps can find it, then closes the
        // screen.
        MediaUtils.scanMedia(context, savePath)
        Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT).show()
        finish()
    }

}
