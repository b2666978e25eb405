package com.ralvemex.supertheater.mvp.model

import com.ralvemex.supertheater.video.tx.VideoModel

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Mutable itemType and nullable payloads; MultiItemEntity requires itemType, which selects the list row
 * layout.
 */
data class VideoMultiItemEntity(override var itemType: Int, var video: IndexList.VedioEpisodeBean?,var videoModel: VideoModel?) : MultiItemEntity,java.io.Serializable
