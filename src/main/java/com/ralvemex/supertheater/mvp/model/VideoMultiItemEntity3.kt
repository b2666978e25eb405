package com.ralvemex.supertheater.mvp.model

import android.widget.FrameLayout

import o3.a_2

/**
 * Groups several videos with an optional ad view; FrameLayout is not serializable, so adView
 * cannot survive serialization.
 */
data class VideoMultiItemEntity3(override val itemType: Int, var videos:List<VedioBean>?, var adView: FrameLayout?) : a_2,
    java.io.Serializable
