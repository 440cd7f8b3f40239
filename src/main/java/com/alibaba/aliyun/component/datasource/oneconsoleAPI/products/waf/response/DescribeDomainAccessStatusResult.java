/*
 * Holds the requestId and numeric accessStatus of a domain access check and turns the status into
 * a localized label through the app's resources. It is Parcelable, so writeToParcel and the Parcel
 * constructor keep one shared field order, and CREATOR lets Android rebuild it from a Parcel.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.launcher.AppContext;

public class DescribeDomainAccessStatusResult implements Parcelable {

    public String requestId;
    public int accessStatus;

    /**
     * Maps the code to a string resource: -1 and 1 give the ok label, 0 the exception label, 2 and
     * -10 the retry label, and any other value the unknown label. For example, accessStatus 2
     * yields waf_domain_access_retry. An exception during lookup also falls back to the unknown
     * label.
     */
    public String getConfigStatus() {
        try {
            switch (accessStatus) {
                case -1:
                    return AppContext.getInstance().getResources().getString(R.string.waf_domain_access_ok);
                case 0:
                    return AppContext.getInstance().getResources().getString(R.string.waf_domain_access_exception);
                case 1:
                    return AppContext.getInstance().getResources().getString(R.string.waf_domain_access_ok);
                case 2:
                    return AppContext.getInstance().getResources().getString(R.string.waf_domain_access_retry);
                case -10:
                    return AppContext.getInstance().getResources().getString(R.string.waf_domain_access_retry);
                default:
                    return AppContext.getInstance().getResources().getString(R.string.waf_domain_status_unknown);
            }
        } catch (Exception e) {
            return AppContext.getInstance().getResources().getString(R.string.waf_domain_status_unknown);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as requestId then accessStatus; the Parcel constructor reads them back in this
        // order, so a new field must go at the same spot in both.
        dest.writeString(this.requestId);
        dest.writeInt(this.accessStatus);
    }

    public DescribeDomainAccessStatusResult() {
    }

    public DescribeDomainAccessStatusResult(Parcel in) {
        this.requestId = in.readString();
        this.accessStatus = in.readInt();
    }

    public static final Parcelable.Creator<DescribeDomainAccessStatusResult> CREATOR = new Parcelable.Creator<DescribeDomainAccessStatusResult>() {
        @Override
        public DescribeDomainAccessStatusResult createFromParcel(Parcel source) {
            return new DescribeDomainAccessStatusResult(source);
        }

        @Override
        public DescribeDomainAccessStatusResult[] newArray(int size) {
            return new DescribeDomainAccessStatusResult[size];
        }
    };
}
