/*
 * Drives phone binding for a user set up before each test. From the main screen it reads the
 * signed-in user id, opens the bind screen for a number and captures the SMS code that is sent. It
 * then submits a different code, then the real one, and checks the resulting toasts, the unchanged
 * user id and the stored mobile number.
 */
package com.ralvemex.supertheater.ui.activitys

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import app.launch.UserPrefs
import com.ralvemex.supertheater.idle
import com.ralvemex.supertheater.mainScreen
import com.ralvemex.supertheater.newUser
import com.ralvemex.supertheater.openPhoneBind
import com.ralvemex.supertheater.smsCodeSentBy
import com.ralvemex.supertheater.waitFor
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.lastToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Binding a phone number to the signed-in user with an SMS code. */
@RunWith(RobolectricTestRunner::class)
class PhoneBindTest {

    @Before
    fun setUp() = newUser()

    @Test
    fun aWrongCodeThenTheRightOneBindsThePhoneToTheSignedInUser() {
        mainScreen()
        // Read before binding so the last checks can show that binding kept the same account and
        // did not switch users.
        val userId = UserPrefs.getInstance().userId
        val bind = openPhoneBind("13800138000")
        // The volume keys on this screen go on to the system.
        assertFalse(bind.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        val code = smsCodeSentBy { bind.findViewById<View>(R.id.tvLoginSendcode).performClick() }

        // Adding one modulo 10000 and padding to four digits gives a wrong code for any four-digit
        // code: a sent 0123 becomes 0124, and a sent 9999 becomes 0000.
        bind.findViewById<EditText>(R.id.etLoginCode).setText(String.format("%04d", (code.toInt() + 1) % 10000))
        bind.findViewById<View>(R.id.tvLoginNext).performClick()
        waitFor { lastToast() == "验证码错误" }
        assertEquals("验证码错误", lastToast())

        idle(600)
        bind.findViewById<EditText>(R.id.etLoginCode).setText(code)
        bind.findViewById<View>(R.id.tvLoginNext).performClick()
        waitFor { lastToast() == "绑定成功" }
        assertEquals("绑定成功", lastToast())
        assertEquals(userId, UserPrefs.getInstance().userId)
        assertEquals("13800138000", UserPrefs.getInstance().mobile)
    }
}
