package com.ralvemex.supertheater.mvp.model

import com.ralvemex.supertheater.video.tx.VideoModel

import o3.a_2

/**
 * Same shape as the episode entity but carries a VedioBean and a read-only itemType.
 */
data class VideoMultiItemEntity2(override val itemType: Int, var video: VedioBean?,var videoModel: VideoModel?) : a_2,java.io.Serializable
