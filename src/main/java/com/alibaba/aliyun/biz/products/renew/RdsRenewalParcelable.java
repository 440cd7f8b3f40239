/*
 * Carries one RDS renewal entry, a region short name and an instance count, as a Parcelable;
 * EmergencyRenewActivity copies both into RdsRenewalEntity rows.
 */
package com.alibaba.aliyun.biz.products.renew;

import android.os.Parcel;
import android.os.Parcelable;

public class RdsRenewalParcelable implements Parcelable {
    public String regionId;//地域简称
    public Integer count;//要续费实例的数量

    public RdsRenewalParcelable() {
    }

    /**
     * Reads regionId and then count, the order writeToParcel writes them; CREATOR delegates here.
     */
    protected RdsRenewalParcelable(Parcel in) {
        this.regionId = in.readString();
        this.count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.regionId);
        dest.writeInt(this.count);
    }

    public static final Parcelable.Creator<RdsRenewalParcelable> CREATOR = new Parcelable.Creator<RdsRenewalParcelable>() {

        @Override
        public RdsRenewalParcelable createFromParcel(Parcel source) {
            return new RdsRenewalParcelable(source);
        }

        @Override
        public RdsRenewalParcelable[] newArray(int size) {
            return new RdsRenewalParcelable[size];
        }
    };
}
