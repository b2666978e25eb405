package com.ralvemex.supertheater

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import click.ClickFilter
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.ralvemex.supertheater.ad.AdSdkHelper
import com.ralvemex.supertheater.utils.ActivityTracker
import com.ralvemex.supertheater.utils.DeviceUuidFactory
import com.ralvemex.supertheater.utils.TraySingleton
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Robolectric gives each test a new Application but keeps static state: the activity tracker of an
 * earlier test would stay registered on that test's Application. Registers it anew, as a process start does.
 */
fun freshActivityTracker() {
    ActivityTracker::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    ActivityTracker.getInstance(ApplicationProvider.getApplicationContext<Application>())
}

/**
 * Robolectric keeps static state between tests: each test starts, and leaves, a fresh install. Server
 * answers still on their way land first, in the test that asked for them.
 */
fun freshInstall() {
    repeat(20) { Thread.sleep(50); idle(0) }
    freshActivityTracker()
    BackendStandIn.start()
    TraySingleton.getTray().put("loan_permission_flag", true)
    TraySingleton.getTray().put("first_splash", true)
    TraySingleton.getTray().put("first_vedio", true)
    for ((cls, field) in listOf(TTAdSdk::class.java to "started", AdSdkHelper::class.java to "initialized")) {
        cls.getDeclaredField(field).apply { isAccessible = true }.setBoolean(null, false)
    }
    // A new install has a new device id, so the server sees a new user; no tap is remembered.
    DeviceUuidFactory::class.java.getDeclaredField("uuid").apply { isAccessible = true }.set(null, null)
    ClickFilter::class.java.getDeclaredField("lastId").apply { isAccessible = true }.set(null, null)
}

fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun shownDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

fun tap(id: Int) = shownDialog()!!.findViewById<View>(id).performClick()

/** Runs the app's clock along with real time until [done] holds, while the backend answers on its own threads. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        idle(20)
        Thread.sleep(20)
    }
}

/**
 * Lets the app run [ms] on its clock (real time passes too, for the backend's answers) and brings up
 * each screen it starts, as the system would, until [until] holds for one. Returns the screens brought up.
 */
fun followScreens(ms: Long, until: (Activity) -> Boolean = { false }): List<Activity> {
    val screens = mutableListOf<Activity>()
    repeat((ms / 100).toInt()) {
        Thread.sleep(50)
        idle(100)
        val next = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        if (next?.component != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            screens += Robolectric.buildActivity(cls, next).setup().get()
            if (until(screens.last())) return screens
        }
    }
    return screens
}
