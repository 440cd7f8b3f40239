/*
 * Group record identified by groupName; equality, hashing and the search filter all use that name
 * alone. Its string fields go into the Parcel in a fixed order, and the Parcel constructor reads
 * them back in the same order. policyList is not written, so a group read from a Parcel has a null
 * policy list.
 */
package com.alibaba.aliyun.ram.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class RamGroup extends RamEntity implements Parcelable {
	public String groupName;
	public String comments;
	public String attachDate ;
	public String createDate;
	public String updateDate;
	public String joinDate;
	public String displayName;
	public String groupPrincipalName;
	
	public List<RamAuthPolicy> policyList;
	
	public RamGroup() {

	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if(o == null)
			return ret;
		if(o instanceof RamGroup){
			RamGroup g = (RamGroup)o;
			// Only groupName is compared, and it must be non-null on this object.
			return groupName.equals(g.groupName);
		}
		return super.equals(o);
	}

	@Override
	public int hashCode(){
	    return groupName.hashCode();
	}

	@Override
	public boolean isMatch(String criteria){
		// An empty name or empty criteria never matches; otherwise the test is a case-insensitive
		// substring check, so "dev" matches the group "DevOps".
		if(TextUtils.isEmpty(groupName) || TextUtils.isEmpty(criteria)){
			return false;
		}
		return groupName.toLowerCase().contains(criteria.toLowerCase());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// joinDate is written before createDate here; the Parcel constructor must keep this same
		// order, or the values would land in the wrong fields.
		dest.writeString(groupName);
		dest.writeString(comments);
		dest.writeString(joinDate);
		dest.writeString(createDate);
		dest.writeString(updateDate);
		dest.writeString(attachDate);
		dest.writeString(displayName);
		dest.writeString(groupPrincipalName);
	}

	public static final Parcelable.Creator<RamGroup> CREATOR = new Creator<RamGroup>() {
		@Override
		public RamGroup[] newArray(int size) {
			return new RamGroup[size];
		}

		@Override
		public RamGroup createFromParcel(Parcel source) {
			return new RamGroup(source);
		}
	};

	public RamGroup(Parcel in){
		groupName = in.readString();
		comments = in.readString();
		joinDate = in.readString();
		createDate = in.readString();
		updateDate = in.readString();
		attachDate = in.readString();
		displayName = in.readString();
		groupPrincipalName = in.readString();
	}
}
