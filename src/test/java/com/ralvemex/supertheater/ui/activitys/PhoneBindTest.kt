package com.ralvemex.supertheater.ui.activitys

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.launch.UserPrefs
import com.ralvemex.supertheater.idle
import com.ralvemex.supertheater.mainScreen
import com.ralvemex.supertheater.newUser
import com.ralvemex.supertheater.waitFor
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.lastToast
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Binding a phone number to the signed-in user with an SMS code. */
@RunWith(RobolectricTestRunner::class)
class PhoneBindTest {

    @Before
    fun setUp() = newUser()

    /** The code the stand-in "sends" by printing it, read off its output as a phone would show it. */
    private fun smsCodeSentBy(send: () -> Unit): String {
        val console = System.out
        val printed = ByteArrayOutputStream()
        System.setOut(PrintStream(printed, true))
        try {
            send()
            waitFor { printed.toString().contains("SMS code") }
        } finally {
            System.setOut(console)
        }
        return Regex("SMS code for \\d+: (\\d{4})").find(printed.toString())!!.groupValues[1]
    }

    @Test
    fun aWrongCodeThenTheRightOneBindsThePhoneToTheSignedInUser() {
        mainScreen()
        val userId = UserPrefs.getInstance().userId
        val bind = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get()
        "13800138000".forEach { bind.findViewById<EditText>(R.id.etLoginMobile).append(it.toString()) }
        bind.findViewById<View>(R.id.mobileloginCheck).performClick()
        val code = smsCodeSentBy { bind.findViewById<View>(R.id.tvLoginSendcode).performClick() }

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
