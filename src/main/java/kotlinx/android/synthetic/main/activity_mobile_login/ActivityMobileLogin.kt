// Stands in for the kotlin-android-extensions synthetic properties of layout/activity_mobile_login.xml.
package kotlinx.android.synthetic.main.activity_mobile_login

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvemex.supertheater.ui.widgets.ClearEditText
import com.ralvemex.supertheater.R

/**
 * These have the same names as the activity_feekback package's tv_title and iv_left_icon.
 * Importing both packages in one file makes these names ambiguous.
 */
val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)
val Activity.iv_left_icon: ImageView get() = findViewById<ImageView>(R.id.iv_left_icon)
/**
 * The result is cast to ClearEditText when it is read. If the layout puts a different view class
 * under etLoginMobile, the read throws ClassCastException instead of returning the view.
 */
val Activity.etLoginMobile: ClearEditText get() = findViewById<ClearEditText>(R.id.etLoginMobile)
val Activity.etLoginCode: EditText get() = findViewById<EditText>(R.id.etLoginCode)
val Activity.tvLoginSendcode: TextView get() = findViewById<TextView>(R.id.tvLoginSendcode)
val Activity.tvLoginNext: TextView get() = findViewById<TextView>(R.id.tvLoginNext)
val Activity.tvMobileAgreement: TextView get() = findViewById<TextView>(R.id.tvMobileAgreement)
val Activity.llMobileloginCheck: LinearLayout get() = findViewById<LinearLayout>(R.id.llMobileloginCheck)
/**
 * The checkbox and its row llMobileloginCheck are two separate lookups on two ids. Neither one
 * finds or holds the other.
 */
val Activity.mobileloginCheck: CheckBox get() = findViewById<CheckBox>(R.id.mobileloginCheck)
