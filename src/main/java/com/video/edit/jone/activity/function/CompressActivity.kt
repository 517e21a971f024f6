/*
 * Exports a copy of the chosen video re-encoded at a quality the user picks. initViews fills a
 * three-column grid with six quality labels, and the grid's adapter holds the selected index. save
 * turns that index into an x264 CRF, writes an mp4 through RxFFmpeg and subscribes with
 * createSubscriber for the same output path. onSaveFinish and onError2 override the base
 * activity's success and failure hooks, and every view lookup goes through the caching vId.
 */
package com.video.edit.jone.activity.function

import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.video.edit.jone.App
import com.video.edit.jone.R
import com.video.edit.jone.adapter.AdapterBase
import com.video.edit.jone.media.FileNameUtil

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke

import lib.video.edit.common.util.MediaUtils

/**
 * 视频压缩
 */
class CompressActivity : BaseFunctionActivity() {

    /**
     * Holds the selected quality index that save reads, so initViews must set it before save runs.
     */
    private lateinit var compressAdapter: AdapterBase<String, BaseViewHolder>
    private var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_fun_compress
    }

    override fun initViews() {
        super.initViews()
        vId<QMUITopBarLayout>(R.id.topBar).setTitle("视频压缩")
        this.bindAdContainers(vId(R.id.ad_container), vId(R.id.ad_container2))
        // Six labels take positions 0 to 5, and their order sets the CRF offset that save uses.
        this.compressAdapter = CompressAdapter(R.layout.item_compress, listOf("超清+", "超清", "高清+", "高清", "标清", "流畅"))
        compressAdapter.setOnItemClickListener { _, _, position ->
            compressAdapter.setSelectedPosition(position)
        }
        vId<RecyclerView>(R.id.recycler_compress).layoutManager = GridLayoutManager(context, 3)
        val itemAnimator = vId<RecyclerView>(R.id.recycler_compress).itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        vId<RecyclerView>(R.id.recycler_compress).setAdapter(compressAdapter)
    }

    override fun save() {
        showProgressDialog("正在导出", 0)
        val context = App.getContext()
        val path = context.getVideoPath2() + "/VID_" + FileNameUtil.generateTimestampName() + ".mp4"
        val cmdlist = RxFFmpegCommandList()
        cmdlist.append("-i").append(getVideo())
        cmdlist.append("-c:v").append("libx264")
        // With libx264 a larger CRF means stronger compression and lower quality. The default
        // selection 0 gives -crf 30 and the last item gives -crf 35. Audio is copied unchanged,
        // and the output is always mp4 whatever the input type.
        cmdlist.append("-crf").append((30 + compressAdapter.getSelectedPosition()).toString())
        cmdlist.append("-c:a").append("copy")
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
        // A null or empty message falls back to a fixed compression-failed text. The dialog cannot
        // be cancelled by an outside touch or by back, so only the confirm action closes it.
        val errorMsg = if (exMessage.isNullOrEmpty()) "压缩失败，视频有误或格式不支持！" else exMessage
        builder.setMessage(errorMsg)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .addAction("确定", CompressDismissListener)
                .show()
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
