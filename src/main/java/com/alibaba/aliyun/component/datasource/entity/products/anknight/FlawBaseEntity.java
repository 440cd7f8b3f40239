/*
 * Base record for a flaw on a machine (uuid, time, name, path) that can pass through an Android
 * Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes them.
 * Subclasses append their own fields after calling super, so changing this order shifts every
 * subclass layout too.
 */
package com.alibaba.aliyun.component.datasource.entity.products.anknight;

import android.os.Parcel;
import android.os.Parcelable;

public class FlawBaseEntity implements Parcelable {
    public String uuid; // 机器名称
    public long lastTime; // 暴露时间
    public String vulName; // 漏洞名称
    public String vulPath; // 漏洞路径

    public FlawBaseEntity(){

    }

    public FlawBaseEntity(Parcel in) {
        uuid = in.readString();
        lastTime = in.readLong();
        vulName = in.readString();
        vulPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeLong(lastTime);
        dest.writeString(vulName);
        dest.writeString(vulPath);
    }

    /**
     * Subclasses declare their own CREATOR so Android rebuilds each parcel as its subclass.
     */
    public static final Creator<FlawBaseEntity> CREATOR = new Creator<FlawBaseEntity>() {
        @Override
        public FlawBaseEntity createFromParcel(Parcel in) {
            return new FlawBaseEntity(in);
        }

        @Override
        public FlawBaseEntity[] newArray(int size) {
            return new FlawBaseEntity[size];
        }
    };
}
