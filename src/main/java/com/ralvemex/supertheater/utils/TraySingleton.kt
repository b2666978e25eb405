/*
 * Lazily creates one AppPreferences on the application context and returns that same instance from
 * every later call.
 */
package com.ralvemex.supertheater.utils

import com.ralvemex.supertheater.MintsApplication
import net.grandcentrix.tray.AppPreferences

object TraySingleton{

    private var trayInstance: AppPreferences? = null

    fun getTray(): AppPreferences {
        if (trayInstance == null) {
            trayInstance = AppPreferences(MintsApplication.getContext())
        }
        return trayInstance!!
    }
}
