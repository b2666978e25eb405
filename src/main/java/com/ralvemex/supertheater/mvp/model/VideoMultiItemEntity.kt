package com.ralvemex.supertheater.mvp.model

import com.ralvemex.supertheater.video.tx.VideoModel

import o3.a_2

/**
 * Mutable itemType and nullable payloads; a_2 requires itemType, which selects the list row
 * layout.
 */
data class VideoMultiItemEntity(override var itemType: Int, var video: IndexList.VedioEpisodeBean?,var videoModel: VideoModel?) : a_2,java.io.Serializable
