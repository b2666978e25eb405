// Stands in for the kotlin-android-extensions synthetic properties of layout/activity_feekback.xml.
package kotlinx.android.synthetic.main.activity_feekback

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.ralvemex.supertheater.R

/**
 * tv_title and iv_left_icon are declared with the same names and receiver in the
 * activity_mobile_login package. A file that imports both packages gets an ambiguous call, so
 * import only the package that matches the activity's layout.
 */
val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)
val Activity.iv_left_icon: ImageView get() = findViewById<ImageView>(R.id.iv_left_icon)
/**
 * Each read looks the view up again. It throws NullPointerException if the layout in use has no
 * view with this id.
 */
val Activity.etFeedbackContent: EditText get() = findViewById<EditText>(R.id.etFeedbackContent)
val Activity.btn_feedback_next: Button get() = findViewById<Button>(R.id.btn_feedback_next)
val Activity.radioGroup: RadioGroup get() = findViewById<RadioGroup>(R.id.radioGroup)
val Activity.tvFeedbackCount: TextView get() = findViewById<TextView>(R.id.tvFeedbackCount)
