package com.ralvemex.supertheater

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.launch.UserPrefs
import backend.BackendStandIn
import com.ralvemex.supertheater.ui.activitys.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, its clock held, until [done] holds while the backend answers on its own threads. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** A fresh install's main screen, once the app has signed its visitor in with the backend stand-in. */
fun signedInMain(): MainActivity {
    freshActivityTracker()
    BackendStandIn.start()
    UserPrefs.getInstance().clearUser()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitFor { UserPrefs.getInstance().userId.isNotEmpty() }
    return main
}

/** [root] and the views under it that are on screen. */
fun shownViews(root: View): List<View> = when {
    !root.isShown -> emptyList()
    root is ViewGroup -> listOf(root) + (0 until root.childCount).flatMap { shownViews(root.getChildAt(it)) }
    else -> listOf(root)
}
