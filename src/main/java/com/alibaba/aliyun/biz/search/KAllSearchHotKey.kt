/*
 * Holds one search hot key as a label and a word, and tells whether the label marks it as hot or
 * new. Parcelling writes label then word, and the Parcel constructor that CREATOR calls reads them
 * back in that same order.
 */
package com.alibaba.aliyun.biz.search

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class KAllSearchHotKey() : Parcelable {
    public var label: String? = null
    public var word: String? = null

    /**
     * Reads must follow the order used in writeToParcel, label first and word second, or the two
     * values come back swapped.
     */
    constructor(parcel: Parcel) : this() {
        label = parcel.readString();
        word = parcel.readString();
    }

    fun isHot(): Boolean {
        // A null or empty label gives false. Otherwise the label matches "hot" in any letter case,
        // so "HOT" and "Hot" both count.
        return !TextUtils.isEmpty(label) && "hot".lowercase() == label?.lowercase();
    }

    fun isNew(): Boolean {
        return !TextUtils.isEmpty(label) && "new".lowercase() == label?.lowercase();
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(label);
        dest.writeString(word);
    }

    companion object {
        @SuppressLint("ParcelCreator")
        @JvmField
        public val CREATOR: Parcelable.Creator<KAllSearchHotKey> = object : Parcelable.Creator<KAllSearchHotKey> {
            override fun createFromParcel(source: Parcel): KAllSearchHotKey = KAllSearchHotKey(source)
            override fun newArray(size: Int): Array<KAllSearchHotKey?> = arrayOfNulls(size)
        }
    }
}
