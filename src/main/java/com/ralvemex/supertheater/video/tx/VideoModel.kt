package com.ralvemex.supertheater.video.tx

/**
 * What one player row plays: the episode's video address.
 */
class VideoModel(val url: String?) : java.io.Serializable
