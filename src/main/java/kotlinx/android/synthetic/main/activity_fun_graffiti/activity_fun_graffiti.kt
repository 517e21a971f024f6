/*
 * The views of activity_fun_graffiti.xml by id, as the Kotlin Android Extensions plugin would give them.
 */
package kotlinx.android.synthetic.main.activity_fun_graffiti

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.video.edit.jone.R
import com.video.edit.jone.view.GraffitiView

/**
 * topBar is declared in other layouts' packages too; the import decides which getter a call site
 * uses, though each one searches the shown layout for R.id.topBar.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)!!
val Activity.adContainerTop: FrameLayout get() = findViewById(R.id.adContainerTop)!!
val Activity.adContainerBottom: FrameLayout get() = findViewById(R.id.adContainerBottom)!!
val Activity.video_view: VideoView get() = findViewById(R.id.video_view)!!
/**
 * Like the other getters, this looks the view up anew on each read and throws through !! if the
 * shown layout lacks the id, so reading it before setContentView fails.
 */
val Activity.graffiti_view: GraffitiView get() = findViewById(R.id.graffiti_view)!!
val Activity.ibPlay: ImageView get() = findViewById(R.id.ibPlay)!!
val Activity.recycler_graffiti: RecyclerView get() = findViewById(R.id.recycler_graffiti)!!
val Activity.ib_graffiti_rubber: ImageView get() = findViewById(R.id.ib_graffiti_rubber)!!
val Activity.seek_bar_graffiti: SeekBar get() = findViewById(R.id.seek_bar_graffiti)!!
val Activity.tv_graffiti_size: TextView get() = findViewById(R.id.tv_graffiti_size)!!
