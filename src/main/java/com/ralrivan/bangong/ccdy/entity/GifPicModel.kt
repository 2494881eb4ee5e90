/*
 * Holds a path and a flag and can be written to a Parcel. Equality and hashCode use only the flag,
 * so two objects with the same flag but different paths are equal and merge in sets or map keys.
 * Both strings are written path first, then flag, and the Parcel constructor reads them back in
 * that order, turning a null string into "".
 */
package com.ralrivan.bangong.ccdy.entity

import android.os.Parcel
import android.os.Parcelable

class GifPicModel(var path: String, private val flag: String) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "")

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // The exact class must match, so a subclass instance is never equal to a GifPicModel.
        if (GifPicModel::class.java != o?.javaClass) return false
        o as GifPicModel
        return flag == o.flag
    }

    override fun hashCode(): Int {
        return flag.hashCode()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(flag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GifPicModel> {
        override fun createFromParcel(parcel: Parcel): GifPicModel {
            return GifPicModel(parcel)
        }

        override fun newArray(size: Int): Array<GifPicModel?> {
            return arrayOfNulls(size)
        }
    }

}
