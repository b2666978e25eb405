/*
 * Receives a rendered ad layout, or a failure, from the ad managers.
 */
package com.ralvemex.supertheater.ad.express

import android.widget.FrameLayout

interface ExpressAdCallback {
    fun renderSuccess(layout: FrameLayout?): Boolean
    fun loadSuccess(layout: FrameLayout?)
    fun loadFail()
}
