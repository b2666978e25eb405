/*
 * Episode row with a mutable layout type, an optional episode bean, a video model and a type
 * string.
 */
package com.ralvemex.supertheater.mvp.model

import com.ralvemex.supertheater.video.tx.VideoModel

import com.chad.library.adapter.base.entity.MultiItemEntity

data class TypedEpisodeMultiItemEntity(override var itemType: Int, var video: IndexList.VedioEpisodeBean?,var videoModel: VideoModel?,var type:String?) : MultiItemEntity,java.io.Serializable
