/*
 * Pairs a MsgBean with the itemType a multi-item list adapter reads.
 */
package com.ralvemex.supertheater.mvp.model

import java.io.Serializable
import com.chad.library.adapter.base.entity.MultiItemEntity

data class MSGMultiItemEntity(
    override val itemType: Int,
    var data: MsgBean,
) : MultiItemEntity, Serializable
