/*
 * Lets the user place image and text watermarks over a video preview and writes them into a new
 * video file. When the player reports completion, the sticker layer is resized to the video's
 * aspect ratio. The radio group switches between the image template grid and the text controls.
 * The typeface, color and opacity chosen there style both new text stickers and the currently
 * selected one. Saving renders the sticker layer to a PNG on a worker thread, then runs an FFmpeg
 * overlay command from the UI thread. A one-shot location fix, taken once permission is granted,
 * is pushed into the template adapter.
 */
package com.video.edit.jone.activity.function

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.marvhong.videoeffect.stickers.StickerUtils
import com.marvhong.videoeffect.stickers.TextSticker
import com.marvhong.videoeffect.stickers.TextStickerDialog
import com.marvhong.videoeffect.stickers.TypefaceItem
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.video.edit.jone.App
import com.video.edit.jone.R
import com.video.edit.jone.adapter.ColorAdapter
import com.video.edit.jone.adapter.TypefaceAdapter
import com.video.edit.jone.adapter.WatermarkAdapter
import com.video.edit.jone.media.BitmapUtils
import com.video.edit.jone.media.FileNameUtil
import com.video.edit.jone.media.PermissionHelper

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke

import kotlinx.android.synthetic.main.activity_fun_watermark.*
import lib.video.edit.common.util.MediaUtils
import org.jetbrains.anko.startActivity

import java.util.ArrayList
import kotlin.concurrent.thread

/**
 * Implements AMapLocationListener so that the activity itself receives the fix requested by
 * locationClient.
 */
class WatermarkActivity : BaseFunctionActivity(), AMapLocationListener {

    /**
     * Stays null unless location permission is granted and startLocation runs.
     */
    private var locationClient: AMapLocationClient? = null
    private lateinit var mTypefaceAdapter: TypefaceAdapter
    private lateinit var mColorAdapter: ColorAdapter
    private lateinit var mWatermarkAdapter: WatermarkAdapter

    /**
     * Fits the sticker layer inside its own current bounds at the video's aspect ratio. A
     * 1920x1080 video (ratio 1.78) in a 1080x1920 view is wider than the view (ratio 0.56), so it
     * gets width 1080 and height 1080/1.78 = 607. A video narrower than the view keeps the full
     * height and gets width ratio*height instead.
     */
    override fun onCompletion() {
        val sticker = sticker_view
        val lp = sticker.layoutParams
        val videoRatio = video_player.videoWidth.toFloat() / video_player.videoHeight
        val container = sticker_view
        lp.width = if (videoRatio > container!!.width.toFloat() / container.height) {
            container.width
        } else {
            (videoRatio * container.height).toInt()
        }
        val container1 = sticker_view
        // Uses the same comparison as the width branch, so exactly one dimension is pinned to the
        // view and the other follows videoRatio.
        lp.height = if (videoRatio > container1!!.width.toFloat() / container1.height) {
            (container1.width / videoRatio).toInt()
        } else {
            container1.height
        }
        // Assigning layoutParams again makes the view lay out with the new size; changing the
        // fields of lp alone would not.
        sticker_view.layoutParams = lp
    }

    override fun getLayoutId() = R.layout.activity_fun_watermark

    override fun initViews() {
        super.initViews()
        topBar.setTitle("视频水印")
        bindAdContainers(surface_container, preview_container)
        initControls()
        initTypefaceList()
        initColorList()
        initWatermarkList()
        // Runs at setup so the template adapter can receive a location as early as possible.
        checkLocationPermission()
    }

    override fun save() {
        // With no stickers on the layer, only a tip is shown and no file is produced.
        if (sticker_view.isStickerEmpty()) {
            showTip(topBar, "未添加水印，无需导出")
        } else {
            sticker_view.setLocked(true) // 导出时不允许操作
            showProgressDialog("正在导出", 0)
            // Rendering and PNG encoding run off the main thread; the FFmpeg launch is posted back
            // with runOnUiThread.
            thread {
                // scale the sticker layer to the video resolution before overlaying it
                var bitmap = sticker_view.createStickerBitmap()
                val matrix = Matrix()
                // The x and y scales are computed separately so the PNG has exactly the video's
                // pixel size. For example, a 1080x607 layer over a 1920x1080 video gives scales of
                // 1.778 and 1.779. This lets the overlay at the default top-left position cover
                // the frame.
                var scale = video_player.videoWidth * 1.0f / bitmap.width
                matrix.postScale(scale, video_player.videoHeight * 1.0f / bitmap.height)
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                // The returned path becomes FFmpeg's second input.
                val filePath = BitmapUtils.saveBitmapAsPng(context, bitmap, App.getContext().getCacheTempPath2())
                runOnUiThread {
                    // The extension keeps the source container format, including the dot, e.g.
                    // "/x/a.mp4" gives ".mp4"; a name with no extension gives ".mp4".
                    val extension = FileNameUtil.getExtension(getVideo())
                    val dir = App.getContext().getVideoPath2()
                    val fileName = FileNameUtil.generateTimestampName()
                    val savePath = "$dir/VID_${fileName}$extension"
                    // Input 0 is the source video and input 1 is the PNG. The overlay filter draws
                    // the second input over the first, and FFmpeg chooses the output format from
                    // the extension of savePath.
                    val cmd = RxFFmpegCommandList().apply {
                        append("-i").append(getVideo())
                        append("-i").append(filePath)
                        append("-filter_complex").append("overlay")
                        append(savePath)
                    }
                    // Progress and the outcome go to the subscriber that createSubscriber builds
                    // for savePath.
                    RxFFmpegInvoke.getInstance()
                        .runCommandRxJava(cmd.build())
                        .subscribe(createSubscriber(savePath))
                }
            }
        }
    }

    /**
     * A null or empty message falls back to the default failure text. The dialog cannot be
     * dismissed by touching outside or pressing back, so the button that unlocks the stickers is
     * the only way out.
     */
    override fun onError2(msg: String?) {
        QMUIDialog.MessageDialogBuilder(context).apply {
            setMessage(if (msg?.isNotEmpty() == true) msg else "添加水印失败，视频有误或格式不支持！")
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            addAction("确定") { dialog, _ ->
                sticker_view.setLocked(false) // 导出失败时可以操作贴纸
                dialog.dismiss()
            }
            show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Letting go of the template adapter stops its per-minute refresh.
        recycler_watermark.adapter = null
    }

    override fun onSaveFinish(savePath: String) {
        // Scans the new file into the media store before the activity finishes.
        MediaUtils.scanMedia(context, savePath)
        Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Sets up the watermark image list; the first item picks a custom image.
     */
    private fun initWatermarkList() {
        // registerForActivityResult must be called before the activity reaches STARTED, so the
        // launcher is created here during setup rather than in the click handler.
        val activityResultLauncher = registerForActivityResult(
            MediaPickerContract()
        ) { result ->
            if (result.isPicker) {
                // Only a completed pick continues; the scaled decode runs on a worker thread
                // behind a loading indicator.
                showLoading("")
                thread {
                    val bitmap = BitmapUtils.loadScaledBitmap(result.firstPath)
                    val drawable = BitmapDrawable(resources, bitmap)
                    runOnUiThread {
                        hideLoading()
                        StickerUtils.addDrawableSticker(sticker_view, drawable)
                    }
                }
            }
        }
        mWatermarkAdapter = WatermarkAdapter()
        mWatermarkAdapter.setOnItemClickListener { _, view, position ->
            if (position == 0) {
                activityResultLauncher.launch(
                    MediaPickerParameter()
                        .statusThemeDark()
                        .pageColor(Color.parseColor("#232323"))
                )
            } else {
                // An item view without cl_item adds nothing.
                view.findViewById<ConstraintLayout>(R.id.cl_item)?.let {
                    val bitmap = BitmapUtils.captureView(it)
                    val drawable = BitmapDrawable(resources, bitmap)
                    StickerUtils.addDrawableSticker(sticker_view, drawable)
                }
            }
        }
        recycler_watermark.run {
            // Templates are laid out in a grid of four columns.
            layoutManager = GridLayoutManager(context, 4)
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            adapter = mWatermarkAdapter
        }
    }

    /**
     * Initializes Controllers.
     */
    private fun initControls() {
        // Selecting a text sticker moves the typeface, color and opacity controls to that
        // sticker's values. Selecting an image sticker leaves the controls unchanged.
        sticker_view.setOnCheckStickerListener { selectedSticker ->
            if (selectedSticker is TextSticker) {
                mTypefaceAdapter.setSelectedPosition(mTypefaceAdapter.getItemPosition(selectedSticker.getTypefaceItem()))
                mColorAdapter.setSelectedPosition(mColorAdapter.getItemPosition(selectedSticker.getTextColor()))
                // the opacity seek bar is offset by 55 from the sticker opacity
                sb_opacity.progress = selectedSticker.getOpacity() - 55
            }
        }

        rg_watermark_type.setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.rb_watermark_icon -> {
                    // Both tabs clear the cl_parent background; they differ only in which panel is
                    // visible.
                    cl_parent.setBackgroundColor(Color.TRANSPARENT)
                    cl_watermark_text.visibility = View.GONE
                    recycler_watermark.visibility = View.VISIBLE
                }
                R.id.rb_watermark_text -> {
                    cl_parent.setBackgroundColor(Color.TRANSPARENT)
                    cl_watermark_text.visibility = View.VISIBLE
                    recycler_watermark.visibility = View.GONE
                }
                else -> {
                }
            }
        }

        // Only releasing the thumb restyles the current sticker, so dragging does not rebuild the
        // text on every progress tick.
        sb_opacity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(
                seekBar: SeekBar,
                i: Int,
                b: Boolean
            ) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                updateCurrentSticker()
            }
        })

        addButton.setOnClickListener(View.OnClickListener {
            val textStickerDialog =
                TextStickerDialog(context)
            textStickerDialog.setOnConfirmListener(object :
                TextStickerDialog.OnConfirmListener() {
                override fun onConfirm(dialog: TextStickerDialog) {
                    val inputText = dialog.getContent()
                    // Empty text leaves the dialog open with a toast, and super.onConfirm is
                    // reached only for non-empty input.
                    if (inputText.isEmpty()) {
                        val toast = Toast.makeText(this@WatermarkActivity, "请输入文字！", Toast.LENGTH_SHORT)
                        toast.show()
                    } else {
                        super.onConfirm(dialog)

                        // A new sticker uses the current selections, with opacity set to progress
                        // + 55. Progress 0 gives 55, and progress 45 gives 100.
                        StickerUtils.addTextSticker(
                            sticker_view, inputText,
                            mColorAdapter.getSelectedItem() as Int,
                            mTypefaceAdapter.getSelectedItem(),
                            sb_opacity.progress + 55
                        )
                    }
                }
            })
            textStickerDialog.show()
        })
    }

    /**
     * Offers 21 colors: white, black and the 19 hex values below, in that order, so position 0 is
     * white.
     */
    private fun initColorList() {
        mColorAdapter = ColorAdapter()
        // The current sticker is restyled only when setSelectedPosition returns true.
        mColorAdapter.setOnItemClickListener { adapter, view, position ->
            if (mColorAdapter.setSelectedPosition(position)) {
                updateCurrentSticker()
            }
        }
        recycler_color.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            adapter = mColorAdapter
            // The list is supplied after the adapter is attached to the RecyclerView.
            mColorAdapter.setNewInstance(getColorList())
        }
    }

    /**
     * The adapter must be assigned before loadTypefaces, because the asynchronous load delivers
     * its list to mTypefaceAdapter.
     */
    private fun initTypefaceList() {
        mTypefaceAdapter = TypefaceAdapter()
        mTypefaceAdapter.setOnItemClickListener { adapter, view, position ->
            if (mTypefaceAdapter.setSelectedPosition(position)) {
                updateCurrentSticker()
            }
        }
        recycler_typeface.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            adapter = mTypefaceAdapter
        }
        loadTypefaces()
    }

    /**
     * Updates the current text sticker.
     */
    private fun updateCurrentSticker() {
        // Only a selected TextSticker is affected; image stickers and an empty selection are
        // ignored.
        val sticker = sticker_view.getCurrentSticker()
        if (sticker is TextSticker) {
            sticker.run {
                setTypefaceItem(mTypefaceAdapter.getSelectedItem())
                setTextColor(mColorAdapter.getSelectedItem())
                setOpacity(sb_opacity.progress + 55)
                // resizeText runs after all three setters, so it works with the new typeface and
                // opacity.
                resizeText()
            }
            // Forces the sticker view to redraw with the new style.
            sticker_view.invalidate()
        }
    }

    /**
     * The four built-in faces always come first. Each file in assets/typeface follows, named
     * without ".ttf", so "Foo.ttf" becomes "Foo". If the asset listing is null, only the built-in
     * faces are offered.
     */
    private fun loadTypefaces() {
        val list = ArrayList<TypefaceItem>()
        list.add(StickerUtils.getDefaultTypeface())
        list.add(TypefaceItem("Serif", Typeface.SERIF))
        list.add(TypefaceItem("Sans-Serif", Typeface.SANS_SERIF))
        list.add(TypefaceItem("Monospace", Typeface.MONOSPACE))
        thread {
            assets.list("typeface")?.forEach { s ->
                val name = s.replace(".ttf", "")
                val typeface = Typeface.createFromAsset(assets, "typeface/$s")
                list.add(TypefaceItem(name, typeface))
            }
            // The list is handed over only after every asset has loaded, so it is never read and
            // filled from two threads at once.
            runOnUiThread {
                mTypefaceAdapter.setList(list)
            }
        }
    }

    private fun getColorList(): ArrayList<Int> {
        val list = ArrayList<Int>()
        list.add(Color.WHITE)
        list.add(Color.BLACK)
        arrayOf(
            "#f44336",
            "#e91e63",
            "#9c27b0",
            "#673ab7",
            "#3f51b5",
            "#2196f3",
            "#03a9f4",
            "#00bcd4",
            "#009688",
            "#4caf50",
            "#8bc34a",
            "#cddc39",
            "#ffeb3b",
            "#ffc107",
            "#ff9800",
            "#ff5722",
            "#795548",
            "#9e9e9e",
            "#607d8b"
        ).forEach { s -> list.add(Color.parseColor(s)) }
        return list
    }

    private fun checkLocationPermission() {
        // Both coarse and fine location must already be granted to start at once. Otherwise a
        // request is made, and location starts only from onGranted, so a denial leaves the
        // templates without a location.
        if (com.hjq.permissions.XXPermissions.isGranted(
                context,
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"
            )
        ) {
            startLocation()
        } else {
            PermissionHelper.requestPermissions(this, object : PermissionHelper.PermissionCallback {
                override fun onGranted() {
                    startLocation()
                }
            }, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
        }
    }

    private fun startLocation() {
        // The privacy consent calls come before the client is constructed, as the location SDK
        // requires.
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        locationClient = AMapLocationClient(this).apply {
            setLocationListener(this@WatermarkActivity)
            // Requests a single fix with address details and accepts mock locations.
            setLocationOption(AMapLocationClientOption().apply {
                setOnceLocation(true)
                setNeedAddress(true)
                setMockEnable(true)
            })
            startLocation()
        }
    }

    override fun onLocationChanged(result: AMapLocation?) {
        // A null result or any non-zero error code is dropped, leaving the adapter unchanged.
        if (result == null || result.errorCode != 0) {
            return
        }
        mWatermarkAdapter.updateLocation(result)
    }

    companion object {
        /**
         * Does nothing when context is null; the media path is passed under the "Video" extra.
         */
        fun start(context: Context?, media: String) {
            context?.startActivity<WatermarkActivity>("Video" to media)
        }
    }
}
