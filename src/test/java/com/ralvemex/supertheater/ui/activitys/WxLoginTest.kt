package com.ralvemex.supertheater.ui.activitys

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import app.launch.PrivacyPolicyHelper
import androidx.test.core.app.ApplicationProvider
import app.launch.UserPrefs
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.freshProcess
import com.ralvemex.supertheater.lastToast
import com.ralvemex.supertheater.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** WeChat sign-in: the ShareSDK stand-in's account comes from the setting sharesdk.Wechat.openid. */
@RunWith(RobolectricTestRunner::class)
class WxLoginTest {

    @Before
    fun setUp() {
        freshProcess()
        UserPrefs.getInstance().clearUser()
        PrivacyPolicyHelper.instance.submitPolicyGrant()
    }

    /**
     * System properties are shared by the whole JVM, so clearing the openid after each test keeps
     * it from reaching the next one.
     */
    @After
    fun clearSetting() {
        System.clearProperty("sharesdk.Wechat.openid")
    }

    private fun tapWeChat(): WxLoginActivity {
        val login = Robolectric.buildActivity(WxLoginActivity::class.java).setup().get()
        login.findViewById<CheckBox>(R.id.wxloginCheck).isChecked = true
        login.findViewById<View>(R.id.rlLoginWx).performClick()
        return login
    }

    @Test
    fun withTheSettingWeChatOpensTheMainScreenSignedIn() {
        System.setProperty("sharesdk.Wechat.openid", "wx-openid-1")
        val login = tapWeChat()
        waitFor { UserPrefs.getInstance().tokenId.isNotEmpty() }
        // One simulated second on the main looper gives the login screen time to start
        // MainActivity after the token is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun withoutTheSettingWeChatShowsAuthorizationFailed() {
        // The WeChat client is installed, but the stand-in has no account to sign in with.
        shadowOf(ApplicationProvider.getApplicationContext<Application>().packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        tapWeChat()
        waitFor { lastToast() == "授权失败" }
        assertEquals("授权失败", lastToast())
        // An empty tokenId shows that no session was stored after the failure.
        assertTrue(UserPrefs.getInstance().tokenId.isEmpty())
    }
}
