/*
 * Holds one style type's label, id and sort order, and parcels them as a string then two ints;
 * CREATOR rebuilds the bean by reading them in that order.
 */
package com.ralvemex.supertheater.mvp.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * Lint's ParcelCreator check is suppressed; the companion object named CREATOR supplies the
 * creator.
 */
@SuppressLint("ParcelCreator")
data class HotStyleTypesBean(
    var type: String = "",//类型字符
    var typeId: Int = 0,//类型id
    var torder: Int = 0,//类型排序
) :
    Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeInt(typeId)
        dest.writeInt(torder)
    }

    companion object CREATOR : Parcelable.Creator<HotStyleTypesBean> {
        override fun createFromParcel(parcel: Parcel): HotStyleTypesBean {
            // The arguments are positional, so the first readInt fills typeId and the second fills
            // torder, matching the write order.
            return HotStyleTypesBean(parcel.readString()!!, parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<HotStyleTypesBean?> {
            return arrayOfNulls(size)
        }
    }


}
