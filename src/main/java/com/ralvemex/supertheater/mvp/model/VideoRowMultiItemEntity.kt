/*
 * Row holding a list of video beans plus an optional FrameLayout adView, with a fixed layout type.
 */
package com.ralvemex.supertheater.mvp.model

import android.widget.FrameLayout

import com.chad.library.adapter.base.entity.MultiItemEntity

data class VideoRowMultiItemEntity(override val itemType: Int, var videos:List<VedioBean>?, var adView: FrameLayout?) : MultiItemEntity,
    java.io.Serializable
