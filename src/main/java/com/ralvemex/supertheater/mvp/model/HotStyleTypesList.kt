/*
 * Wraps a mutable list of HotStyleTypesBean for parceling: the size is written first, then each
 * bean in list order, and CREATOR reads the count back and rebuilds that many beans with
 * HotStyleTypesBean's creator.
 */
package com.ralvemex.supertheater.mvp.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class HotStyleTypesList(val list: MutableList<HotStyleTypesBean>) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count prefix tells the reader how many beans follow; an empty list writes only 0.
        dest.writeInt(list.size)
        list.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<HotStyleTypesList> {
        override fun createFromParcel(parcel: Parcel): HotStyleTypesList {
            val size = parcel.readInt()
            val list = mutableListOf<HotStyleTypesBean>()
            // With a count of 0 the loop is skipped and an empty list comes back.
            repeat(size) {
                val data = HotStyleTypesBean.CREATOR.createFromParcel(parcel)
                list.add(data)
            }
            return HotStyleTypesList(list)
        }

        override fun newArray(size: Int): Array<HotStyleTypesList?> {
            return arrayOfNulls(size)
        }
    }


}
