package com.ralvemex.supertheater.ui.activitys

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.launch.UserPrefs
import com.ralvemex.supertheater.NewUser
import com.ralvemex.supertheater.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Binding a phone number to the signed-in user with an SMS code. */
@RunWith(RobolectricTestRunner::class)
class PhoneBindTest {

    @Before
    fun setUp() = NewUser.install()

    /** The app's toasts are a TextView of its own. */
    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** The code the stand-in "sends" by printing it, read off its output as a phone would show it. */
    private fun smsCodeSentBy(send: () -> Unit): String {
        val console = System.out
        val printed = ByteArrayOutputStream()
        System.setOut(PrintStream(printed, true))
        try {
            send()
            NewUser.waitFor { printed.toString().contains("SMS code") }
        } finally {
            System.setOut(console)
        }
        return Regex("SMS code for \\d+: (\\d{4})").find(printed.toString())!!.groupValues[1]
    }

    @Test
    fun aWrongCodeThenTheRightOneBindsThePhoneToTheSignedInUser() {
        NewUser.main()
        val userId = UserPrefs.getInstance().userId
        val bind = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get()
        "13800138000".forEach { bind.findViewById<EditText>(R.id.etLoginMobile).append(it.toString()) }
        bind.findViewById<View>(R.id.mobileloginCheck).performClick()
        val code = smsCodeSentBy { bind.findViewById<View>(R.id.tvLoginSendcode).performClick() }

        bind.findViewById<EditText>(R.id.etLoginCode).setText(String.format("%04d", (code.toInt() + 1) % 10000))
        bind.findViewById<View>(R.id.tvLoginNext).performClick()
        NewUser.waitFor { toast() == "验证码错误" }
        assertEquals("验证码错误", toast())

        NewUser.idle(600)
        bind.findViewById<EditText>(R.id.etLoginCode).setText(code)
        bind.findViewById<View>(R.id.tvLoginNext).performClick()
        NewUser.waitFor { toast() == "绑定成功" }
        assertEquals("绑定成功", toast())
        assertEquals(userId, UserPrefs.getInstance().userId)
        assertEquals("13800138000", UserPrefs.getInstance().mobile)
    }
}
