package com.ralvemex.supertheater.ui.activitys

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import com.ralvemex.supertheater.MintsApplication
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.freshActivityTracker
import com.ralvemex.supertheater.lastToast
import com.ralvemex.supertheater.waitFor
import config.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The update check MainActivity runs on each resume, on an install older than the server's latest. */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    private val app = ApplicationProvider.getApplicationContext<MintsApplication>()

    @Before
    fun setUp() {
        freshActivityTracker()
        BackendStandIn.start()
        // The shown flag is static, so it is reset to let the dialog appear again.
        AppConfig.upgradeDialogShown = false
        // Robolectric keeps static state: FileProvider would keep an earlier test's data directory.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<Any, Any>())
        // Installed version 0.9.0 is older than the server's latest, so the check offers the
        // update.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9.0"
        // Binding starts the real UpdateService, so the download really begins.
        System.setProperty("robolectric.bindRealServices", "true")
    }

    @After
    fun tearDown() {
        // Cleared so later test classes do not bind real services.
        System.clearProperty("robolectric.bindRealServices")
    }

    /**
     * This stays null until a showing dialog holds the update button.
     */
    private fun updateButton() = ShadowDialog.getShownDialogs()
        .firstOrNull { it.isShowing && it.findViewById<View>(R.id.btn_du_update) != null }?.findViewById<View>(R.id.btn_du_update)

    private fun tapUpdate() {
        waitFor { updateButton() != null }
        updateButton()!!.performClick()
    }

    @Test
    fun aNewerVersionIsDownloadedAndOfferedForInstall() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        tapUpdate()
        var install: Intent? = null
        // Every started activity before the first VIEW intent is drained and dropped.
        waitFor { install = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }; install != null }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The FileProvider address names the downloaded file in the app's cache.
        val apk = File(app.cacheDir, install!!.data!!.lastPathSegment!!).readBytes()
        // An APK is a zip archive, so it starts with "PK".
        assertEquals("PK", String(apk, 0, 2))
        // Its progress showed in a notification on a channel the app made, which Android 8+ needs to show it.
        val notifications = app.getSystemService(NotificationManager::class.java)
        val shown = shadowOf(notifications).allNotifications.single()
        assertTrue(notifications.notificationChannels.any { it.id == shown.channelId })
    }

    @Test
    fun aSecondUpdateCheckDuringADownloadSaysItIsDownloading() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        tapUpdate()
        // The first tap starts the download and raises update_text6.
        waitFor { lastToast() == app.getString(R.string.update_text6) }
        assertEquals(app.getString(R.string.update_text6), lastToast())

        // While it downloads, the system lists the service the app started as running.
        val running = ActivityManager.RunningServiceInfo().apply { service = shadowOf(app).nextStartedService.component }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(running))
        // The check runs on each resume, so pause and resume run it again.
        main.pause().resume()
        tapUpdate()
        waitFor { lastToast() == "正在下载中，请稍候" }
        assertEquals("正在下载中，请稍候", lastToast())
    }
}
