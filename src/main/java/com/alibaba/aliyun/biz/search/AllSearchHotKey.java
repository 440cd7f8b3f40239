/*
 * Search keyword with an optional label, able to pass through a Parcel. isHot and isNew compare
 * the label without regard to case, so "HOT" or "Hot" counts as hot; a null or empty label makes
 * both return false. writeToParcel writes label then word, and the Parcel constructor reads them
 * back in that same order.
 */
package com.alibaba.aliyun.biz.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AllSearchHotKey implements Parcelable {

    public String label;
    public String word;

    public boolean isHot() {
        return !TextUtils.isEmpty(this.label) && "hot".toLowerCase().equals(this.label.toLowerCase());
    }

    public boolean isNew() {
        return !TextUtils.isEmpty(this.label) && "new".toLowerCase().equals(this.label.toLowerCase());
    }

    public AllSearchHotKey() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(label);
        parcel.writeString(word);
    }

    public static final Parcelable.Creator<AllSearchHotKey> CREATOR = new Parcelable.Creator<AllSearchHotKey>() {
        @Override
        public AllSearchHotKey createFromParcel(Parcel parcel) {
            return new AllSearchHotKey(parcel);
        }

        @Override
        public AllSearchHotKey[] newArray(int size) {
            return new AllSearchHotKey[size];
        }
    };

    public AllSearchHotKey(Parcel parcel) {
        label = parcel.readString();
        word = parcel.readString();
    }
}
