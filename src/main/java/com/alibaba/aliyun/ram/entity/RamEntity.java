/*
 * Base class for users, groups and roles that holds no data of its own. It parcels nothing, and
 * its default isMatch accepts any criteria string.
 */
package com.alibaba.aliyun.ram.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RamEntity implements Parcelable{

    /**
     * Subclasses that do not override this, such as RamRole, match every criteria string,
     * including null.
     */
    public boolean isMatch(String criteria){
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<RamEntity> CREATOR = new Creator<RamEntity>() {
        @Override
        public RamEntity[] newArray(int size) {
            return new RamEntity[size];
        }

        @Override
        public RamEntity createFromParcel(Parcel source) {
            return new RamEntity(source);
        }
    };

    public RamEntity(){
    }
    public RamEntity(Parcel src){
    }
}
