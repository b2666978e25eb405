/*
 * Holds one episode's list state (locked, playing, title) and parcels it as two ints then a
 * string, which CREATOR reads back in that same order.
 */
package com.ralvemex.supertheater.mvp.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 剧集列表数据
 */
data class EpisodeBean(
    var lock: Boolean = false,//是否上锁
    var playing: Boolean = false,//是否正在播放
    var title: String = ""
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans go into the parcel as 1 or 0; on read any nonzero int counts as true.
        dest.writeInt(if (lock) 1 else 0)
        dest.writeInt(if (playing) 1 else 0)
        dest.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<EpisodeBean> {
        override fun createFromParcel(parcel: Parcel): EpisodeBean {
            // Reads must follow the write order; readString()!! throws if a null string sits at
            // that position.
            return EpisodeBean(parcel.readInt() != 0, parcel.readInt() != 0, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<EpisodeBean?> {
            return arrayOfNulls(size)
        }
    }


}
