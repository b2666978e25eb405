/*
 * Declares callbacks for a start outcome with a code, a release, and progress updates carrying a
 * duration and a buffered flag.
 */
package com.ralvemex.supertheater.video.csj

interface DPSdkListener {
    fun onStart(result: Boolean, code: Int)
    fun onRelease()
    fun onProgress(duration: Int, buffered: Boolean)
}
