/*
 * Recommend list row with a fixed layout type, an optional video bean and a video model;
 * serializable.
 */
package com.ralvemex.supertheater.mvp.model

import com.ralvemex.supertheater.video.tx.VideoModel

import com.chad.library.adapter.base.entity.MultiItemEntity

data class RecommendMultiItemEntity(override val itemType: Int, var video: VedioBean?,var videoModel: VideoModel?) : MultiItemEntity,java.io.Serializable
