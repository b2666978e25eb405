/*
 * Shared item type codes 1, 2 and 3 for multi-item rows.
 */
package com.ralvemex.supertheater.mvp.model

const val MULTI_ITEM_1: Int=1
const val MULTI_ITEM_2: Int=2

const val MULTI_ITEM_3: Int=3
