/*
 * Holds one region's result: region id and name, three int counters and three description strings.
 * It writes them to and reads them from a Parcel in a fixed order shared by writeToParcel and the
 * Parcel constructor.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import android.os.Parcel;
import android.os.Parcelable;

public class EcsTransitionResultEntity implements Parcelable {
    public String regionId;
    public String regionName;
    public int unAppointed;
    public int appointed;
    public int batchNo;
    public String descId;
    public String descContent;
    public String extMsgContent;

    /**
     * Leaves the strings null and the counters at 0 until they are set.
     */
    public EcsTransitionResultEntity() {
    }

    /**
     * Must mirror writeToParcel: two strings, three ints, then three strings. Reordering shifts
     * every later value.
     */
    protected EcsTransitionResultEntity(Parcel in) {
        regionId = in.readString();
        regionName = in.readString();
        unAppointed = in.readInt();
        appointed = in.readInt();
        batchNo = in.readInt();
        descId = in.readString();
        descContent = in.readString();
        extMsgContent = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor. The three counters are written as plain
     * ints, so they cannot carry null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(regionId);
        dest.writeString(regionName);
        dest.writeInt(unAppointed);
        dest.writeInt(appointed);
        dest.writeInt(batchNo);
        dest.writeString(descId);
        dest.writeString(descContent);
        dest.writeString(extMsgContent);
    }

    /**
     * Entry point Android uses to rebuild instances from a Parcel. It calls the protected Parcel
     * constructor.
     */
    public static final Creator<EcsTransitionResultEntity> CREATOR = new Creator<EcsTransitionResultEntity>() {
        @Override
        public EcsTransitionResultEntity createFromParcel(Parcel in) {
            return new EcsTransitionResultEntity(in);
        }

        @Override
        public EcsTransitionResultEntity[] newArray(int size) {
            return new EcsTransitionResultEntity[size];
        }
    };
}
