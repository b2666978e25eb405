// Stands in for the kotlin-android-extensions synthetic properties of layout/activity_draw_progress.xml.
package kotlinx.android.synthetic.main.activity_draw_progress

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.ralvemex.supertheater.R

/**
 * Every read runs findViewById again, so nothing is cached. Keep the result in a local when one
 * view is used many times in a row.
 */
val Activity.tv_draw_progress_count: TextView get() = findViewById<TextView>(R.id.tv_draw_progress_count)
val Activity.tv_draw_progress_ad: TextView get() = findViewById<TextView>(R.id.tv_draw_progress_ad)
val Activity.tv_draw_progress_title: TextView get() = findViewById<TextView>(R.id.tv_draw_progress_title)
/**
 * The declared non-null type makes a read throw NullPointerException when the current content view
 * has no pb_draw_progress, for example before setContentView.
 */
val Activity.pb_draw_progress: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_draw_progress)
val Activity.iv_award_quit: ImageView get() = findViewById<ImageView>(R.id.iv_award_quit)
