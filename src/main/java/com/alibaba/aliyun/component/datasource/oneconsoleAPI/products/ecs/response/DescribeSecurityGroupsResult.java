/*
 * Holds one page of a security group listing: page number, page size and total count, plus a
 * SecurityGroups wrapper whose list carries SecurityGroup entries. SecurityGroup can pass through
 * an Android Parcel. Its constructor reads seven strings, an int and a byte in exactly the order
 * writeToParcel writes them, and its toString joins the id and name with a bar.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DescribeSecurityGroupsResult {
    public static class SecurityGroup implements Parcelable {
        public String securityGroupId;
        public int availableInstanceAmount;
        public String resourceGroupId;
        public String creationTime;
        public String securityGroupName;
        public String vpcId;
        public String description;
        public String securityGroupType;

        /**
         * Starts false and travels through parcels as byte 1 or 0. Nothing in this class sets it
         * to true.
         */
        public boolean loadInstance = false;

        @Override
        public String toString() {
            // Concatenation turns a null part into the text "null", e.g. id "sg-1" with no name
            // gives "sg-1|null".
            return securityGroupId+"|"+securityGroupName;
        }

        public SecurityGroup() {
        }

        /**
         * The field order here must mirror writeToParcel exactly, with the int and byte last.
         */
        public SecurityGroup(Parcel in) {
            securityGroupId = in.readString();
            securityGroupName = in.readString();
            description = in.readString();
            creationTime = in.readString();
            resourceGroupId = in.readString();
            securityGroupType = in.readString();
            vpcId = in.readString();
            availableInstanceAmount = in.readInt();
            // Any non-zero byte reads back as true, so the 1/0 written below round-trips
            // correctly.
            loadInstance = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(securityGroupId);
            parcel.writeString(securityGroupName);
            parcel.writeString(description);
            parcel.writeString(creationTime);
            parcel.writeString(resourceGroupId);
            parcel.writeString(securityGroupType);
            parcel.writeString(vpcId);
            parcel.writeInt(availableInstanceAmount);
            parcel.writeByte((byte) (loadInstance ? 1 : 0));
        }

        public static final Creator<SecurityGroup> CREATOR = new Creator<SecurityGroup>() {
            @Override
            public SecurityGroup createFromParcel(Parcel in) {
                return new SecurityGroup(in);
            }

            @Override
            public SecurityGroup[] newArray(int size) {
                return new SecurityGroup[size];
            }
        };
    }

    public static class SecurityGroups {
        public List<SecurityGroup> securityGroup;
    }

    public String requestId;
    public String regionId;
    public int pageNumber;
    public int pageSize;
    public int totalCount;
    public SecurityGroups securityGroups;
}
