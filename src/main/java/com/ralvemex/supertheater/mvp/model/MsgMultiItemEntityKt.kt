/*
 * Two distinct item type values, 1 and 2, for multi-item entries.
 */
package com.ralvemex.supertheater.mvp.model

const val MSG_MULTI_ITEM_1 = 1
const val MSG_MULTI_ITEM_2 = 2
