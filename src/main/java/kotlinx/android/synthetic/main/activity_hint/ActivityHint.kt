// Stands in for the kotlin-android-extensions synthetic properties of layout/activity_hint.xml.
package kotlinx.android.synthetic.main.activity_hint

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.ralvemex.supertheater.R

/**
 * Each read calls findViewById again. A missing id throws instead of giving null.
 */
val Activity.tv_hint_text: TextView get() = findViewById<TextView>(R.id.tv_hint_text)
val Activity.btn_hint_next: Button get() = findViewById<Button>(R.id.btn_hint_next)
