/*
 * Holds a list of lock reason strings and parcels it, so EcsInstanceAttributesType can nest it as
 * operationLocks. The REASON constants are named strings that callers can compare entries against,
 * case-sensitively.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs.ecsnew;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EcsOperationLocksType implements Parcelable {
    public static final Parcelable.Creator<EcsOperationLocksType> CREATOR = new Parcelable.Creator<EcsOperationLocksType>() {
        @Override
        public EcsOperationLocksType createFromParcel(Parcel in) {
            return new EcsOperationLocksType(in);
        }

        @Override
        public EcsOperationLocksType[] newArray(int size) {
            return new EcsOperationLocksType[size];
        }
    };
    public static final String REASON_FINANCIAL = "financial";
    public static final String REASON_RECYCLING = "recycling";
    public static final String REASON_SECURITY = "security";
    public List<String> lockReason;

    public EcsOperationLocksType() {
    }

    /**
     * createStringArrayList returns null if a null list was written, so lockReason can be null
     * after a round trip.
     */
    protected EcsOperationLocksType(Parcel in) {
        this.lockReason = in.createStringArrayList();
    }

    /**
     * Written as a string list so the reader above can rebuild it without a class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.lockReason);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
