/*
 * Previews the screen's video with a filter chosen from a horizontal list and exports the filtered
 * video as an MP4. A click on a list item selects it in the adapter, and the player switches to
 * the matching MagicFilterFactory filter. save takes the player's composer parameters, gives them
 * an output path and starts an Mp4Composer. ExportCallback passes the composer's completion or
 * failure to onSaveFinish or onError2 on the UI thread. onDestroy cancels any export still
 * running.
 */
package com.video.edit.jone.activity.function

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.marvhong.videoeffect.ComposerParams
import com.marvhong.videoeffect.composer.Mp4Composer
import com.marvhong.videoeffect.helper.MagicFilterFactory
import com.marvhong.videoeffect.helper.MagicFilterType
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.video.edit.jone.App
import com.video.edit.jone.R
import com.video.edit.jone.adapter.AdapterBase
import com.video.edit.jone.media.FileNameUtil
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer
import lib.video.edit.common.util.MediaUtils

import org.jetbrains.anko.startActivity

/**
 * 视频滤镜
 */
class FilterActivity : BaseFunctionActivity() {

    companion object {

        /**
         * With a null context nothing is started. The media path goes in the "Video" extra.
         */
        fun start(context: Context?, media: String) {
            context?.let {
                it.startActivity<FilterActivity>("Video" to media)
            }
        }
    }

    /**
     * Set in initViews; save reads it, so save must not run before initViews.
     */
    private lateinit var filterAdapter: AdapterBase<MagicFilterType, BaseViewHolder>
    private var exportTask: Mp4Composer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_filter
    }

    override fun initViews() {
        super.initViews()
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("视频滤镜")
        bindAdContainers(findViewById<FrameLayout>(R.id.ad_layout1), findViewById<FrameLayout>(R.id.ad_layout2))
        filterAdapter = FilterListAdapter(R.layout.item_filter, MagicFilterFactory.getFilterTypes())
        // The player's filter changes only when setSelectedPosition returns true for the clicked
        // position.
        filterAdapter.setOnItemClickListener { _, _, position ->
            if (filterAdapter.setSelectedPosition(position)) {
                findViewById<NiceVideoFilterPlayer>(R.id.video_player).setFilter(
                    MagicFilterFactory.getFilter(filterAdapter.getItem(position))
                )
            }
        }

        // init recyclerView
        findViewById<RecyclerView>(R.id.recycler_filter).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (findViewById<RecyclerView>(R.id.recycler_filter).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Change animations are turned off above, so redrawing items on a selection change does
        // not flash.
        findViewById<RecyclerView>(R.id.recycler_filter).adapter = filterAdapter
    }

    override fun save() {
        // Position 0 is the adapter's initial selection, and save treats it as meaning no filter.
        if (filterAdapter.selectedPosition == 0) {
            showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "未使用滤镜，无需导出")
        } else {
            showLoading("正在导出")
            val param = findViewById<NiceVideoFilterPlayer>(R.id.video_player).comproserParams
            val videoPath = App.getContext().getVideoPath2()
            // The output is always named .mp4 with a timestamp, whatever the source container.
            param.destPath = videoPath + "/VID_" + FileNameUtil.generateTimestampName() + ".mp4"

            val exportTask = Mp4Composer(param)
            // Listener callbacks may arrive off the main thread; ExportCallback moves them onto
            // it.
            exportTask.listener(ExportCallback(this, param))
            exportTask.start()
            // The task is kept so that onDestroy can cancel it. It stays null if no export
            // was started.
            this.exportTask = exportTask
        }
    }

    override fun onError2(param: String?) {
        hideLoading()
        QMUIDialog.MessageDialogBuilder(context).let {
            it.setMessage(
                if (param.isNullOrEmpty()) {
                    "渲染滤镜失败，视频有误或格式不支持！"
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

    override fun onSaveFinish(savePath: String) {
        hideLoading()
        MediaUtils.scanMedia(context, savePath)
        Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe-call: nothing to cancel when no export was started.
        exportTask?.cancel()
    }

    /**
     * 滤镜列表适配器
     */
    internal class FilterListAdapter(
        layoutResId: Int,
        data: MutableList<MagicFilterType>?
    ) : AdapterBase<MagicFilterType, BaseViewHolder>(layoutResId, data) {

        /**
         * The first filter starts out selected, and save reads position 0 as no filter.
         */
        init {
            selectedPosition = 0
        }

        override fun convert(holder: BaseViewHolder, item: MagicFilterType) {
            holder.setImageResource(
                R.id.qiv2_item,
                MagicFilterFactory.filterType2Thumb(item)
            )
            holder.getView<TextView>(R.id.tv_item).let {
                it.text = MagicFilterFactory.filterType2Name(item)
                // Only the selected item gets a selected label and a visible indicator view.
                it.isSelected = selectedPosition == getItemPosition(item)
                holder.setVisible(R.id.v_item, it.isSelected)
            }
        }
    }

    /**
     * Holds the activity and the composer parameters so that the result can reach the screen, with
     * destPath as the saved file.
     */
    class ExportCallback(
        private val activity: FilterActivity,
        private val params: ComposerParams
    ) : Mp4Composer.Listener {

        private class ExportSuccessTask(
            private val callback: ExportCallback
        ) : Runnable {
            override fun run() {
                // Reads destPath from the params that save filled in before starting the export.
                callback.activity.onSaveFinish(callback.params.destPath)
            }
        }

        private class ExportErrorTask(
            private val callback: ExportCallback
        ) : Runnable {
            override fun run() {
                callback.activity.onError2(null)
            }
        }

        override fun onCompleted() {
            // Completion and failure each post a Runnable to the UI thread, because they may be
            // called from the composer's worker thread.
            activity.runOnUiThread(ExportSuccessTask(this))
        }

        /**
         * Progress is ignored; only the loading indicator shows that the export is running.
         */
        override fun onProgress(progress: Double) {
        }

        override fun onFailed(exception: Exception) {
            // The exception is not passed on, so the user sees the generic failure message.
            activity.runOnUiThread(ExportErrorTask(this))
        }
    }
}
