/*
 * Parcelable model of a DNS domain group whose display name depends on whether it is the default
 * group. A group counts as default when groupId is null or empty, and buildDefaultGroup creates
 * such a group. For a default group, getRealGroupName (also used by toString) reads the localized
 * default name from resources instead of using groupName. The parcel methods write and read the
 * three fields in the same fixed order.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.android.arouter.launcher.ARouter;

public class DnsDomainGroupType implements Parcelable {
    public String groupId;
    public String groupName;
    public int domainCount;

    /**
     * Needs a non-null context. The result has a null groupId, so isDefaultGroup returns true for
     * it, and domainCount starts at 0.
     */
    public static DnsDomainGroupType buildDefaultGroup(Context context) {
        DnsDomainGroupType dnsDomainGroupType = new DnsDomainGroupType();
        dnsDomainGroupType.groupId = null;
        dnsDomainGroupType.groupName = context.getResources().getString(R.string.domain_default_group);
        dnsDomainGroupType.domainCount = 0;
        return dnsDomainGroupType;
    }

    public String getRealGroupName() {
        try {
            if (isDefaultGroup()) {
                // Re-reads the string through the app context on each call, so a default group
                // shows the current resource text even if groupName was set to something else; any
                // failure falls back to groupName.
                AppService appService = ARouter.getInstance().navigation(AppService.class);
                return appService.getContext().getResources().getString(R.string.domain_default_group);
            } else {
                return groupName;
            }
        } catch (Exception e) {
            return groupName;
        }
    }

    public boolean isDefaultGroup() {
        return TextUtils.isEmpty(groupId);
    }

    @Override
    public String toString() {
        return getRealGroupName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeInt(this.domainCount);
    }

    public DnsDomainGroupType() {
    }

    public DnsDomainGroupType(Parcel in) {
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.domainCount = in.readInt();
    }

    public static final Creator<DnsDomainGroupType> CREATOR = new Creator<DnsDomainGroupType>() {
        @Override
        public DnsDomainGroupType createFromParcel(Parcel source) {
            return new DnsDomainGroupType(source);
        }

        @Override
        public DnsDomainGroupType[] newArray(int size) {
            return new DnsDomainGroupType[size];
        }
    };
}
