/*
 * Log tag equal to HomeDrawExpressManager's simple class name.
 */
package com.ralvemex.supertheater.ad.draw

object HomeDrawLogTag {

    val tag = HomeDrawExpressManager::class.java.simpleName
}
