/*
 * Carries one OSS renewal entry (type, count and name) between screens as a Parcelable;
 * EmergencyRenewActivity copies its name and count into OssRenewalEntity rows. writeToParcel and
 * CREATOR must handle the fields in the same order: status, count, name.
 */
package com.alibaba.aliyun.biz.products.renew;

import android.os.Parcel;
import android.os.Parcelable;

public class OssRenewalParcelable implements Parcelable{
    public String status;//oss的类型
    public Integer count;//要续费实例的数量
    public String name;//oss的名称

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeInt(count);
        dest.writeString(name);
    }

    public static final Creator<OssRenewalParcelable> CREATOR = new Creator<OssRenewalParcelable>() {

        @Override
        public OssRenewalParcelable createFromParcel(Parcel source) {
            // Reads the fields back in write order; any mismatch would shift values between
            // fields.
            OssRenewalParcelable ossRenewalParcelable = new OssRenewalParcelable();
            ossRenewalParcelable.status = source.readString();
            ossRenewalParcelable.count = source.readInt();
            ossRenewalParcelable.name = source.readString();
            return ossRenewalParcelable;
        }

        @Override
        public OssRenewalParcelable[] newArray(int size) {
            return new OssRenewalParcelable[size];
        }
    };
}
