package com.ralvemex.supertheater

import android.os.Looper
import app.launch.UserPrefs
import backend.BackendStandIn
import click.ClickFilter
import com.ralvemex.supertheater.ad.AdSdkHelper
import com.ralvemex.supertheater.ui.activitys.MainActivity
import com.ralvemex.supertheater.utils.DeviceUuidFactory
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A new user on a fresh install, with the backend stand-in running. */
object NewUser {
    /**
     * Robolectric keeps static state between tests: the device id is dropped so the stand-in signs in
     * a new visitor, and the click filter forgets the last tap (each test's clock starts anew). The ad
     * SDK is started as the app's start does once the user has agreed.
     */
    fun install() {
        freshActivityTracker()
        BackendStandIn.start()
        AdSdkHelper.init(MintsApplication.getContext())
        DeviceUuidFactory::class.java.getDeclaredField("uuid").apply { isAccessible = true }.set(null, null)
        ClickFilter::class.java.getDeclaredField("lastId").apply { isAccessible = true }.set(ClickFilter, null)
        UserPrefs.getInstance().clearUser()
    }

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper in 100 ms steps, while the backend answers on its own threads, until [done] holds. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            idle(100)
            Thread.sleep(30)
        }
    }

    /** MainActivity as the app opens it, once its visitor sign-in has come back. */
    fun main(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { UserPrefs.getInstance().userId.isNotEmpty() }
        return main
    }
}
