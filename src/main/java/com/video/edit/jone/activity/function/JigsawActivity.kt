/*
 * Screen that lays out several videos in one frame over a shared background and exports the result
 * with FFmpeg. The layout grid, the color swatches and the background images each update the
 * VideoJigsaw preview. colorMode records whether the last background pick came from the color list
 * or the image list. On save, a 1080x1080 background image is rendered on a worker thread and
 * written as a PNG. That PNG, the videos and the selected layout's filter graph then go to
 * RxFFmpegInvoke, whose subscriber is built for the output path.
 */
package com.video.edit.jone.activity.function

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.video.edit.jone.App
import com.video.edit.jone.R
import com.video.edit.jone.adapter.BackgroundAdapter
import com.video.edit.jone.adapter.ColorAdapter
import com.video.edit.jone.adapter.JigsawAdapter
import com.video.edit.jone.entity.JigsawModel
import com.video.edit.jone.media.BitmapUtils
import com.video.edit.jone.media.FileNameUtil
import com.video.edit.jone.view.VideoJigsaw
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import kotlin.concurrent.thread
import lib.video.edit.common.util.MediaUtils

/*
 * 拼图
 */
@SuppressLint("SetTextI18n")
class JigsawActivity : BaseFunctionActivity() {

    /**
     * True when the export background is the selected color, false when it is the selected
     * background image. Each adapter's click handler sets it and clears the other adapter's
     * selection.
     */
    private var colorMode = true

    private lateinit var bgAdapter: BackgroundAdapter
    private lateinit var colorAdapter: ColorAdapter
    private lateinit var jigsawAdapter: JigsawAdapter

    /**
     * FFmpeg input 0 is the background image and inputs 1..n are the videos in getVideos()
     * order. The filter graph of the checked layout must index streams with this numbering.
     */
    private fun runJigsawCommand(imgPath: String) {
        // Output goes to the app video folder as VID_ plus a timestamp name, always with an .mp4
        // extension whatever the inputs are.
        val outPath: String = App.getContext().videoPath2 + "/VID_" + FileNameUtil.generateTimestampName() + ".mp4"
        val command = RxFFmpegCommandList()
        command.append("-i").append(imgPath)
        for (path in getVideos()) {
            command.append("-i").append(path)
        }
        // The filter graph is read from whichever layout is selected in the grid at the moment of
        // export.
        command.append("-filter_complex").append(jigsawAdapter.getSelectedItem().filter.toString())
        command.append(outPath)
        val cmds = command.build()
        for (cmd in cmds) {
            println(cmd)
        }
        // Progress and completion are reported to the subscriber created for outPath.
        RxFFmpegInvoke.getInstance().runCommandRxJava(command.build())
                .subscribe(createSubscriber(outPath))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_jigsaw
    }

    override fun initViews() {
        super.initViews()
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("视频拼图")

        bindAdContainers(findViewById<FrameLayout>(R.id.frame_primary), findViewById<FrameLayout>(R.id.frame_secondary))

        initRecyclerViews()
    }

    private fun initRecyclerViews() {
        // Exactly one of the three lists is visible at a time: each radio button shows its own
        // list and hides the other two.
        findViewById<RadioGroup>(R.id.rg_jigsaw).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_jigsaw -> {
                    findViewById<RecyclerView>(R.id.recycler_jigsaw).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler_color).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler_bg).visibility = View.GONE
                }
                R.id.rb_jigsaw_color -> {
                    findViewById<RecyclerView>(R.id.recycler_jigsaw).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler_color).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler_bg).visibility = View.GONE
                }
                R.id.rb_jigsaw_bg -> {
                    findViewById<RecyclerView>(R.id.recycler_jigsaw).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler_color).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler_bg).visibility = View.VISIBLE
                }
            }
        }

        jigsawAdapter = JigsawAdapter()
        jigsawAdapter.setOnItemClickListener { adapter, view, position ->
            if (jigsawAdapter.setSelectedPosition(position)) {
                showLoading("")
                findViewById<VideoJigsaw>(R.id.video_jigsaw).updateJigsawModel(jigsawAdapter.getItem(position).model)
            }
        }
        findViewById<RecyclerView>(R.id.recycler_jigsaw).apply {
            layoutManager = GridLayoutManager(context, 4)
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            adapter = jigsawAdapter
        }
        // The layout list depends on how many videos were passed in; for example, three videos
        // load the three-video layouts. Counts other than 2 to 6 leave the list unfilled.
        when (getVideos().size) {
            2 -> jigsawAdapter.setNewInstance(JigsawModel.load2())
            3 -> jigsawAdapter.setNewInstance(JigsawModel.load3())
            4 -> jigsawAdapter.setNewInstance(JigsawModel.load4())
            5 -> jigsawAdapter.setNewInstance(JigsawModel.load5())
            6 -> jigsawAdapter.setNewInstance(JigsawModel.load6())
        }

        // Loading stays visible until VideoJigsaw reports load over through hideLoading.
        showLoading("")

        findViewById<VideoJigsaw>(R.id.video_jigsaw).apply {
            setLoadOverListener(object : VideoJigsaw.LoadOverListener {
                override fun onloadOver() {
                    hideLoading()
                }
            })
            // The preview starts with the first layout of the list filled above, so that list must
            // be set before this call.
            setVideos(getVideos(), jigsawAdapter.getItem(0).model)
        }


        colorAdapter = ColorAdapter()
        colorAdapter.setOnItemClickListener { adapter, view, position ->
            if (colorAdapter.setSelectedPosition(position)) {
                colorMode = true
                bgAdapter.setSelectedPosition(-1)
                findViewById<VideoJigsaw>(R.id.video_jigsaw).setBackgroundColor(colorAdapter.getItem(position))
            }
        }
        findViewById<RecyclerView>(R.id.recycler_color).apply {
            layoutManager = GridLayoutManager(context, 9)
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            adapter = colorAdapter
        }

        bgAdapter = BackgroundAdapter()
        bgAdapter.setOnItemClickListener { adapter, view, position ->
            if (bgAdapter.setSelectedPosition(position)) {
                // Choosing an image switches export to image mode and clears the color selection.
                // The preview and the export both use the adapter's large frame resource.
                colorMode = false
                colorAdapter.setSelectedPosition(-1)
                findViewById<VideoJigsaw>(R.id.video_jigsaw).setBackgroundResource(bgAdapter.getBigFrame())
            }
        }
        findViewById<RecyclerView>(R.id.recycler_bg).apply {
            layoutManager = GridLayoutManager(context, 6)
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            adapter = bgAdapter
        }
    }


    override fun save() {
        // Playback is paused before export. The bitmap work then runs on a plain thread, which
        // keeps decoding and PNG writing off the main thread.
        findViewById<VideoJigsaw>(R.id.video_jigsaw).pause()
        showProgressDialog("正在导出", 0)
        thread {
            var bitmap: Bitmap
            if (colorMode) {
                // In color mode a square 1080x1080 canvas is painted with the selected color.
                bitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.drawColor(colorAdapter.getSelectedItem())
            } else {
                // In image mode the large frame resource is decoded and stretched to the same
                // 1080x1080 size, ignoring its aspect ratio.
                val sourceBitmap = BitmapFactory.decodeResource(resources, bgAdapter.getBigFrame())
                bitmap = Bitmap.createScaledBitmap(sourceBitmap, 1080, 1080, true)
            }
            val imgPath = BitmapUtils.saveBitmapAsPng(context, bitmap, App.getContext().cacheTempPath2)
            // Once the PNG path is known, the FFmpeg command is built and subscribed on the main
            // thread.
            runOnUiThread { runJigsawCommand(imgPath) }
        }
    }

    /**
     * Shows a dialog that can only be closed with its button. It uses a default failure message
     * when msg is null or empty.
     */
    override fun onError2(msg: String?) {
        val dialogBuilder = QMUIDialog.MessageDialogBuilder(context)
        dialogBuilder.setMessage(if (msg.isNullOrEmpty()) "视频拼图失败，视频有误或格式不支持！" else msg)
        dialogBuilder.setCanceledOnTouchOutside(false)
        dialogBuilder.setCancelable(false)
        dialogBuilder.addAction("确定", JigsawDialogDismissListener)
        dialogBuilder.show()
    }

    override fun onSaveFinish(savePath: String) {
        // The media scan makes the new file visible to other apps before the screen closes.
        MediaUtils.scanMedia(context, savePath)
        Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The preview is released after the base teardown has run.
        findViewById<VideoJigsaw>(R.id.video_jigsaw).release()
    }

    override fun onPause() {
        super.onPause()
        // Preview playback stops whenever the screen leaves the foreground.
        findViewById<VideoJigsaw>(R.id.video_jigsaw).pause()
    }
}
