package com.alibaba.aliyun.biz.products.renew;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One domain entry of the due-renewal list (by status: to renew or to redeem), carried as an intent extra.
 */
public class DomainRenewalParcelable implements Parcelable {
    public String status; // "renewals" or "redemption"
    public Integer count; // domains in that status
    public String name;   // display name of the status

    public DomainRenewalParcelable() {
    }

    protected DomainRenewalParcelable(Parcel in) {
        this.status = in.readString();
        this.count = in.readInt();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeInt(this.count == null ? 0 : this.count);
        dest.writeString(this.name);
    }

    public static final Creator<DomainRenewalParcelable> CREATOR = new Creator<DomainRenewalParcelable>() {
        @Override
        public DomainRenewalParcelable createFromParcel(Parcel source) {
            return new DomainRenewalParcelable(source);
        }

        @Override
        public DomainRenewalParcelable[] newArray(int size) {
            return new DomainRenewalParcelable[size];
        }
    };
}
