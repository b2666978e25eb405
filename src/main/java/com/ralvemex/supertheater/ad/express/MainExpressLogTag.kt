/*
 * Log tag equal to MainExpressManager's simple class name.
 */
package com.ralvemex.supertheater.ad.express

object MainExpressLogTag {

    val tag = MainExpressManager::class.java.simpleName
}
