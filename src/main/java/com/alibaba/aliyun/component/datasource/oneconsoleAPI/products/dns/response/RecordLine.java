/*
 * One resolution line with a code, a display name and a name, parcelled as three strings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordLine implements Parcelable {

    public String lineCode;
    public String lineDisplayName;
    public String lineName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These three strings must stay in the order the Parcel constructor reads them, because
        // RecordLines in DescribeDomainInfoResult rebuilds each element through CREATOR.
        dest.writeString(this.lineCode);
        dest.writeString(this.lineDisplayName);
        dest.writeString(this.lineName);
    }

    public RecordLine() {
    }

    public RecordLine(Parcel in) {
        this.lineCode = in.readString();
        this.lineDisplayName = in.readString();
        this.lineName = in.readString();
    }

    /**
     * createTypedArrayList uses this to build each list element from the parcel.
     */
    public static final Parcelable.Creator<RecordLine> CREATOR = new Parcelable.Creator<RecordLine>() {
        @Override
        public RecordLine createFromParcel(Parcel source) {
            return new RecordLine(source);
        }

        @Override
        public RecordLine[] newArray(int size) {
            return new RecordLine[size];
        }
    };

}
