/*
 * Holds per-region counts of appointed and unappointed items, plus a batch number and description
 * strings. It can pass through an Android Parcel. The parcel order is regionId, regionName,
 * unAppointed, appointed, batchNo, descId, descContent, extMsgContent, which differs from the
 * declaration order, and both the writer and the Parcel constructor follow it.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryTransitionCountResult implements Parcelable {
    public String regionId;
    public String regionName;
    public int batchNo;
    public String descId;
    public int unAppointed;
    public int appointed;
    public String descContent;
    public String extMsgContent;

    public QueryTransitionCountResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The three ints are written together after the two region strings. Any change to this
     * sequence must be repeated in the Parcel constructor, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.regionId);
        dest.writeString(this.regionName);
        dest.writeInt(this.unAppointed);
        dest.writeInt(this.appointed);
        dest.writeInt(this.batchNo);
        dest.writeString(this.descId);
        dest.writeString(this.descContent);
        dest.writeString(this.extMsgContent);
    }

    /**
     * Mirrors writeToParcel exactly. Reading in declaration order instead would put unAppointed
     * into batchNo and shift the rest.
     */
    public QueryTransitionCountResult(Parcel in) {
        this.regionId = in.readString();
        this.regionName = in.readString();
        this.unAppointed = in.readInt();
        this.appointed = in.readInt();
        this.batchNo = in.readInt();
        this.descId = in.readString();
        this.descContent = in.readString();
        this.extMsgContent = in.readString();
    }

    /**
     * Android calls this to rebuild instances. createFromParcel delegates to the Parcel
     * constructor above, and newArray returns an array of nulls.
     */
    public static final Creator<QueryTransitionCountResult> CREATOR = new Creator<QueryTransitionCountResult>() {
        @Override
        public QueryTransitionCountResult createFromParcel(Parcel source) {
            return new QueryTransitionCountResult(source);
        }

        @Override
        public QueryTransitionCountResult[] newArray(int size) {
            return new QueryTransitionCountResult[size];
        }
    };
}
