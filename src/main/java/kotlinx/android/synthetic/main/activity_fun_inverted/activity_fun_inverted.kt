/*
 * The views of activity_fun_inverted.xml by id, as the Kotlin Android Extensions plugin would give them.
 */
package kotlinx.android.synthetic.main.activity_fun_inverted

import android.app.Activity
import android.widget.FrameLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.video.edit.jone.R

/**
 * Only valid once the activity's content view is this layout; otherwise !! throws.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)!!
val Activity.adContainerTop: FrameLayout get() = findViewById(R.id.adContainerTop)!!
val Activity.adContainerBottom: FrameLayout get() = findViewById(R.id.adContainerBottom)!!
