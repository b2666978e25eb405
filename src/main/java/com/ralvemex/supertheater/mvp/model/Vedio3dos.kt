/*
 * Immutable holder of a string list and a count num.
 */
package com.ralvemex.supertheater.mvp.model

data class Vedio3dos(val list: List<String>, val num: Int)
