package com.ralvemex.supertheater.utils

import com.ralvemex.supertheater.MintsApplication
import net.grandcentrix.tray.a_2

object TraySingleton{

    private var trayInstance: a_2? = null

    /**
     * Created once from the application context and reused for the life of the process.
     */
    fun getTray(): a_2 {
        if (trayInstance == null) {
            trayInstance = a_2(MintsApplication.getContext())
        }
        return trayInstance!!
    }
}
