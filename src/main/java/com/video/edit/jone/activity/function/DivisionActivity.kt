/*
 * Splits a video into pieces at thumbnail boundaries the user marks, then exports each piece with
 * FFmpeg. One frame per segmentDuration fills a horizontal strip whose screen centre acts as the
 * playhead. Scrolling the strip seeks the player, and while playing, progressHandler scrolls the
 * strip to follow playback. save turns the marked positions into time ranges in timeDivisions.
 * exportCurrentSegment then runs one FFmpeg command at a time, and onSaveFinish and onError2
 * advance divisionIndex to start the next one.
 */
package com.video.edit.jone.activity.function

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.video.edit.jone.App
import com.video.edit.jone.R
import com.video.edit.jone.media.FileNameUtil
import com.video.edit.jone.media.VideoFrameExtractor
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import lib.video.edit.common.util.MediaUtils

class DivisionActivity : BaseFunctionActivity() {

    /**
     * Running sum of onScrolled dx in pixels; at zero the first thumbnail's left edge sits at the
     * screen centre because of the half-screen padding.
     */
    private var scrollOffset = 0

    private var msPerPixel = 0f

    /**
     * Latest RecyclerView scroll state, checked so playback does not move the strip while the user
     * is dragging it.
     */
    private var scrollState = 0

    /**
     * Converts the player position to a pixel target and scrolls by the difference. For example,
     * at 2000 ms with msPerPixel 13.89 the target is 144 px, so with scrollOffset 100 it scrolls
     * by 44.
     */
    private val progressHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                val currentPosition = findViewById<NiceVideoFilterPlayer>(R.id.video_player).currentPosition
                findViewById<RecyclerView>(R.id.recycler_division).smoothScrollBy(
                    (currentPosition / msPerPixel).toInt() - scrollOffset,
                    0
                )
            }
            // Reschedules only while the play button is selected, so polling stops by itself once
            // it is deselected.
            if (findViewById<QMUIAlphaImageButton>(R.id.qib_play).isSelected) {
                sendEmptyMessageDelayed(0, 50)
            }
        }

    }

    // 记录被分割的缩略图的位置
    private val selectedPositions = HashSet<Int>()

    private val segmentDuration: Long = 1000

    /**
     * Each entry is [startMs, endMs], rebuilt by save and consumed in order by
     * exportCurrentSegment.
     */
    private val timeDivisions = ArrayList<Array<Long>>()

    /**
     * Index into timeDivisions of the segment being exported, advanced by onSaveFinish and
     * onError2.
     */
    private var divisionIndex = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_division
    }

    override fun initViews() {
        super.initViews()
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("视频分割")
        bindAdContainers(
            findViewById<FrameLayout>(R.id.fl_top),
            findViewById<FrameLayout>(R.id.fl_bottom)
        )

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        thumbnailAdapter = ThumbnailAdapter()
        findViewById<RecyclerView>(R.id.recycler_division).run {
            this.layoutManager = layoutManager
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            adapter = thumbnailAdapter
        }

        // Posted so the view exists before padding is set; half-screen padding on both sides lets
        // the first and last thumbnails reach the centre line.
        findViewById<RecyclerView>(R.id.recycler_division).post {
            val centerHorizontal = QMUIDisplayHelper.getScreenWidth(context) / 2
            findViewById<RecyclerView>(R.id.recycler_division).setPadding(centerHorizontal, 0, centerHorizontal, 0)

            // Frames are appended through runOnUiThread, so the adapter is only changed on the
            // main thread.
            VideoFrameExtractor.extractFramesAtInterval(
                getVideo(),
                segmentDuration
            ) { frame ->
                runOnUiThread { thumbnailAdapter.addData(frame) }
            }
        }
        // Each 24dp thumbnail covers segmentDuration ms: with 24dp at 72px, msPerPixel is 13.89.
        msPerPixel = segmentDuration.toFloat() / QMUIDisplayHelper.dp2px(context, 24)

        findViewById<RecyclerView>(R.id.recycler_division).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                scrollState = newState
                // A drag that begins while the play button is selected triggers that button's
                // click, so the drag and progressHandler do not both drive the strip.
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING && findViewById<QMUIAlphaImageButton>(R.id.qib_play).isSelected) {
                    findViewById<QMUIAlphaImageButton>(R.id.qib_play).performClick()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollOffset += dx
                // Only manual scrolls seek: scrollOffset 144 px maps to about 2000 ms. While
                // playing, the scroll comes from progressHandler and seeking back would be
                // redundant.
                if (!findViewById<QMUIAlphaImageButton>(R.id.qib_play).isSelected){
                    findViewById<NiceVideoFilterPlayer>(R.id.video_player).seekTo((msPerPixel * scrollOffset).toLong())
                }
            }
        })

        findViewById<QMUIAlphaImageButton>(R.id.qib_division).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Integer division picks the thumbnail under the centre line, so with 72 px items
                // an offset of 150 gives index 2. A cut falls at that thumbnail's right edge, so
                // negative offsets and the last thumbnail are refused.
                val index = scrollOffset / QMUIDisplayHelper.dp2px(context, 24)
                if (index < 0 || index >= thumbnailAdapter.itemCount - 1) {
                    showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "此端无法分割")
                    return
                }
                val holder = thumbnailAdapter.getViewByPosition(index, R.id.iv_item)
                // If no ImageView is returned for that position, the tap is ignored.
                if (holder !is ImageView) return
                // A 1 dp right padding is both the visible cut marker and the check for an
                // existing cut at this position.
                if (holder.paddingRight <= 0) {
                    selectedPositions.add(index)
                    holder.setPadding(
                        0,
                        0,
                        QMUIDisplayHelper.dp2px(context, 1),
                        0
                    )
                } else {
                    showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "此端已分割")
                }
            }
        })
    }

    override fun save() {
        if (selectedPositions.size == 0) {
            showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "未分割，无需导出")
            return
        }

        // HashSet 无序，按位置排序后再计算分段
        val sortedPositions = selectedPositions.sorted()

        var startTime: Long = 0
        val videoDuration = findViewById<NiceVideoFilterPlayer>(R.id.video_player).duration
        timeDivisions.clear()
        // Example: marked positions {1, 4} in a 7500 ms video give [0,2000], [2000,5000] and
        // [5000,7500]. The closing range to the video end is added after the last sorted position.
        for ((i, position) in sortedPositions.withIndex()) {
            val endTime = segmentDuration * (position + 1)
            timeDivisions.add(arrayOf(startTime, endTime))
            if (i + 1 == selectedPositions.size) {
                timeDivisions.add(arrayOf(endTime, videoDuration))
            }
            startTime = endTime
        }

        divisionIndex = 0
        exportCurrentSegment()
    }

    private fun exportCurrentSegment() {
        showLoading("正在导出第${divisionIndex + 1}段")

        // The output name is a timestamp plus the source file's extension, placed in the app's
        // video folder.
        val videoPath = App.getContext().videoPath2
        val dateString = FileNameUtil.generateTimestampName()
        val extFormat = getVideo()
        val format = FileNameUtil.getExtension(extFormat)
        val saveFile = "$videoPath/VID_$dateString$format"

        val division = timeDivisions[divisionIndex]

        // The command is: -i source, -ss start in seconds, -t length in seconds, then the output
        // path. For example, [2000,5000] becomes -ss 2.0 -t 3.0.
        val rxFFmpegCommandList = RxFFmpegCommandList()
        rxFFmpegCommandList.append("-i").append(getVideo())
        rxFFmpegCommandList.append("-ss").append((division[0] / 1000f).toString())
            .append("-t").append(((division[1] - division[0]) / 1000f).toString())
        rxFFmpegCommandList.append(saveFile)
        RxFFmpegInvoke.getInstance().runCommandRxJava(rxFFmpegCommandList.build())
            .subscribe(createSubscriber(saveFile))
    }

    /**
     * Shows a dialog that cannot be dismissed by back or an outside touch. Confirming it skips to
     * the next segment, and after the last segment the activity stays open.
     */
    override fun onError2(message: String?) {
        val dialog = QMUIDialog.MessageDialogBuilder(context)
        dialog.setMessage(if (message.isNullOrEmpty()) "分割失败，视频有误或格式不支持！" else message)
        dialog.setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .addAction("确定", object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog, index: Int) {
                    dialog.dismiss()
                    if (++divisionIndex < timeDivisions.size) {
                        exportCurrentSegment()
                    }
                }
            })
            .show()
    }

    /**
     * Registers the new file with the media scanner, then either chains the next export or
     * finishes after the final one.
     */
    override fun onSaveFinish(savePath: String) {
        MediaUtils.scanMedia(context, savePath)

        if (++divisionIndex < timeDivisions.size) {
            exportCurrentSegment()
        } else {
            Toast.makeText(this@DivisionActivity, "导出成功~", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onPaused() {
        progressHandler.removeMessages(0)
    }

    override fun onPlaying() {
        // Clearing first keeps at most one polling message queued, even if onPlaying fires
        // repeatedly.
        progressHandler.removeMessages(0)
        progressHandler.sendEmptyMessageDelayed(0, 50)
    }

    private lateinit var thumbnailAdapter: ThumbnailAdapter

    private class ThumbnailAdapter : BaseQuickAdapter<Bitmap, BaseViewHolder>(R.layout.item_division) {
        /**
         * Binds each extracted frame to the item's ImageView in adapter order, which is the order
         * the frames were delivered.
         */
        override fun convert(holder: BaseViewHolder, item: Bitmap) {
            holder.setImageBitmap(R.id.iv_item, item)
        }
    }

}
