/*
 * Models one page of auto snapshot policy data: page number, size and total count sit beside an
 * AutoSnapshotPolicies wrapper whose list holds the policies. Only AutoSnapshotPolicy implements
 * Parcelable. It writes its nine fields to an Android Parcel and reads them back through the
 * Parcel constructor in the same order, so a single policy can be flattened and rebuilt on its
 * own.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DescribeAutoSnapshotPolicyEXResult {

    public static int PERMANENT_PRESERVATION = -1;


    public int pageNumber;
    public String requestId;
    public AutoSnapshotPolicies autoSnapshotPolicies;
    public int totalCount;
    public int pageSize;

    /**
     * Wrapper whose only field is the policy list; the list is null until filled.
     */
    public static class AutoSnapshotPolicies {
        public List<AutoSnapshotPolicy> autoSnapshotPolicy;
    }

    public static class AutoSnapshotPolicy implements Parcelable{
        public String creationTime;//创建时间
        public String repeatWeekdays;
        public int retentionDays;
        public String regionId;
        public String  autoSnapshotPolicyId;
        public String autoSnapshotPolicyName;
        public String timePoints;
        public String status;
        public int diskNums;

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in AutoSnapshotPolicy(Parcel) one for
            // one. Moving or adding a field on one side only shifts every later value, for example
            // reading a string slot as retentionDays.
            dest.writeString(this.creationTime);
            dest.writeString(this.repeatWeekdays);
            dest.writeInt(this.retentionDays);
            dest.writeString(this.regionId);
            dest.writeString(this.autoSnapshotPolicyId);
            dest.writeString(this.autoSnapshotPolicyName);
            dest.writeString(this.timePoints);
            dest.writeString(this.status);
            dest.writeInt(this.diskNums);
        }

        public AutoSnapshotPolicy() {
        }

        /**
         * Rebuilds a policy by reading values in exactly the order writeToParcel wrote them.
         */
        public AutoSnapshotPolicy(Parcel in) {
            this.creationTime = in.readString();
            this.repeatWeekdays = in.readString();
            this.retentionDays = in.readInt();
            this.regionId = in.readString();
            this.autoSnapshotPolicyId = in.readString();
            this.autoSnapshotPolicyName = in.readString();
            this.timePoints = in.readString();
            this.status = in.readString();
            this.diskNums = in.readInt();
        }

        /**
         * Android finds this public static field by name when unparceling; newArray returns an
         * array whose slots are all null.
         */
        public static final Creator<AutoSnapshotPolicy> CREATOR = new Creator<AutoSnapshotPolicy>() {
            @Override
            public AutoSnapshotPolicy createFromParcel(Parcel source) {
                return new AutoSnapshotPolicy(source);
            }

            @Override
            public AutoSnapshotPolicy[] newArray(int size) {
                return new AutoSnapshotPolicy[size];
            }
        };
    }
}
