/*
 * The views of activity_fun_frame.xml by id, as the Kotlin Android Extensions plugin would give them.
 */
package kotlinx.android.synthetic.main.activity_fun_frame

import android.app.Activity
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.video.edit.jone.R
import com.video.edit.jone.view.FrameView
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer

/**
 * Each getter calls findViewById on every read, with no caching, and the !! throws a
 * NullPointerException when the activity's current content view has no view with that id.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)!!
val Activity.rl_border: FrameLayout get() = findViewById(R.id.rl_border)!!
val Activity.ll_border: FrameLayout get() = findViewById(R.id.ll_border)!!
val Activity.rg_border: RadioGroup get() = findViewById(R.id.rg_border)!!
val Activity.recycler_color: RecyclerView get() = findViewById(R.id.recycler_color)!!
val Activity.recycler_frame: RecyclerView get() = findViewById(R.id.recycler_frame)!!
val Activity.fl_adjust: FrameLayout get() = findViewById(R.id.fl_adjust)!!
/**
 * The type argument of findViewById comes from the declared property type, so a view of another
 * class under this id fails with a ClassCastException when read.
 */
val Activity.frame_view: FrameView get() = findViewById(R.id.frame_view)!!
val Activity.sb_adjust: SeekBar get() = findViewById(R.id.sb_adjust)!!
val Activity.video_player: NiceVideoFilterPlayer get() = findViewById(R.id.video_player)!!
