/*
 * The views of activity_fun_watermark.xml by id, as the Kotlin Android Extensions plugin would give them.
 */
package kotlinx.android.synthetic.main.activity_fun_watermark

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.marvhong.videoeffect.stickers.StickerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.video.edit.jone.R
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer

/**
 * Every getter here calls findViewById on each read and throws a NullPointerException through !!
 * when the id is absent from the current content view.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)!!
val Activity.surface_container: FrameLayout get() = findViewById(R.id.surface_container)!!
val Activity.preview_container: FrameLayout get() = findViewById(R.id.preview_container)!!
/**
 * video_player and recycler_color share their names with getters in activity_fun_frame's package;
 * both resolve to the same R.id constant, so either import finds the same view in whatever layout
 * is shown.
 */
val Activity.video_player: NiceVideoFilterPlayer get() = findViewById(R.id.video_player)!!
val Activity.sticker_view: StickerView get() = findViewById(R.id.sticker_view)!!
val Activity.sb_opacity: SeekBar get() = findViewById(R.id.sb_opacity)!!
val Activity.rg_watermark_type: RadioGroup get() = findViewById(R.id.rg_watermark_type)!!
/**
 * cl_parent is typed FrameLayout, so the view with this id must be a FrameLayout or a subclass of
 * it, or reading it throws a ClassCastException.
 */
val Activity.cl_parent: FrameLayout get() = findViewById(R.id.cl_parent)!!
val Activity.cl_watermark_text: LinearLayout get() = findViewById(R.id.cl_watermark_text)!!
val Activity.recycler_watermark: RecyclerView get() = findViewById(R.id.recycler_watermark)!!
val Activity.recycler_color: RecyclerView get() = findViewById(R.id.recycler_color)!!
val Activity.recycler_typeface: RecyclerView get() = findViewById(R.id.recycler_typeface)!!
val Activity.addButton: Button get() = findViewById(R.id.addButton)!!
