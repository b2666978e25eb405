package com.ralvemex.supertheater

import android.app.Dialog
import android.os.Looper
import app.launch.UserPrefs
import app.presenter.RiskPresenter
import backend.BackendStandIn
import click.ClickFilter
import com.ralvemex.supertheater.ad.AdSdkHelper
import com.ralvemex.supertheater.utils.DeviceUuidFactory
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * A fresh install (new device id, so a new user on the backend stand-in; no tap remembered from an
 * earlier test's clock) whose visitor login, through the app's own RiskPresenter, has succeeded,
 * with the ad SDK started as after the consent.
 */
fun signedIn(): MintsApplication {
    freshActivityTracker()
    DeviceUuidFactory::class.java.getDeclaredField("uuid").apply { isAccessible = true }.set(null, null)
    ClickFilter::class.java.getDeclaredField("lastId").apply { isAccessible = true }.set(null, null)
    BackendStandIn.start()
    UserPrefs.getInstance().clearUser()
    val app = MintsApplication.getContext() as MintsApplication
    AdSdkHelper.init(app)
    RiskPresenter().apply { bindApplication(app) }.registerDevice()
    runUntil { UserPrefs.getInstance().tokenId.isNotEmpty() }
    return app
}

/** One 20 ms step of the main looper, at about real pace: server answers come on other threads. */
private fun step() {
    Thread.sleep(10)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
}

fun runFor(ms: Long) = repeat((ms / 20).toInt()) { step() }

/** Runs until [done] holds, for at most [maxMs]; the caller asserts what it waited for. */
fun runUntil(maxMs: Long = 30_000, done: () -> Boolean) {
    var ms = 0L
    while (!done() && ms < maxMs) {
        step()
        ms += 20
    }
}

/** The latest dialog of type [T] on screen, once one other than [not] shows. */
inline fun <reified T : Dialog> shownDialog(not: Dialog? = null): T {
    var dialog: T? = null
    runUntil { dialog = ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull { it.isShowing && it !== not }; dialog != null }
    return dialog ?: throw AssertionError("no ${T::class.java.simpleName} shown")
}
