/*
 * Role record keyed by roleName, which alone drives equals and hashCode. It does not override
 * isMatch, so the inherited version matches any criteria. Fields go into the Parcel as roleId,
 * roleName, arn and then the rest, and the Parcel constructor reads them in that same order.
 */
package com.alibaba.aliyun.ram.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RamRole extends RamEntity implements Parcelable{

    public String roleId;
    public String arn;
    public String roleName;
    public String description;
    public String assumeRolePolicyDocument;
    public String createDate;
    public String updateData;
    public String attachDate;

    public RamRole(){

    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        if(obj instanceof RamRole){
            RamRole role = (RamRole)obj;
            // Only roleName is compared, so two roles with different ids or documents but the same
            // name are equal; roleName must be non-null on this object.
            return roleName.equals(role.roleName);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode(){
        return roleName.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // roleName is written before arn, which differs from the order the fields are declared in,
        // so readers must follow this order rather than the declarations.
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(arn);
        dest.writeString(description);
        dest.writeString(assumeRolePolicyDocument);
        dest.writeString(createDate);
        dest.writeString(updateData);
        dest.writeString(attachDate);
    }

    public RamRole(Parcel src){
        roleId = src.readString();
        roleName = src.readString();
        arn = src.readString();
        description = src.readString();
        assumeRolePolicyDocument = src.readString();
        createDate = src.readString();
        updateData = src.readString();
        attachDate = src.readString();
    }

    public static final Parcelable.Creator<RamRole> CREATOR = new Creator<RamRole>() {

        @Override
        public RamRole[] newArray(int size) {
            return new RamRole[size];
        }

        @Override
        public RamRole createFromParcel(Parcel source) {
            return new RamRole(source);
        }
    };
}
