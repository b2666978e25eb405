package com.ralvemex.supertheater

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ralvemex.supertheater.utils.ActivityTracker

/**
 * Robolectric gives each test a new Application but keeps static state: the activity tracker of an
 * earlier test would stay registered on that test's Application. Registers it anew, as a process start does.
 */
fun freshActivityTracker() {
    ActivityTracker::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    ActivityTracker.getInstance(ApplicationProvider.getApplicationContext<Application>())
}
