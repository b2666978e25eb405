/*
 * Holds a log tag equal to DrawExpressManager's simple class name.
 */
package com.ralvemex.supertheater.ad.draw

object DrawExpressLogTag {

    val tag = DrawExpressManager::class.java.simpleName

}
