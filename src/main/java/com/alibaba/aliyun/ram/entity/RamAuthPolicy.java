/*
 * Describes one authorization policy and lets it move between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must use the same field order. Two policies are equal
 * when both name and type match, and getType maps a type string to a string resource id.
 */
package com.alibaba.aliyun.ram.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.aliyun.ram.R;

public class RamAuthPolicy implements Parcelable {
	public static final String TYPE_SYSTEM = "System";
	public static final String TYPE_CUSTOM = "Custom";
	public String policyName;
	public String policyType;
	public String description;
	public String defaultVersion;
	public int attachmentCount;
	public String attachDate;
	public String createDate;
	public String upateDate;

	public RamAuthPolicy() {

	}

	/**
	 * The match ignores case, so "custom" or "CUSTOM" gives ram_custom, while null or any other
	 * text gives ram_unknown.
	 */
	public static int getType(String type){
		if(TYPE_CUSTOM.equalsIgnoreCase(type)){
			return R.string.ram_custom;
		}else if(TYPE_SYSTEM.equalsIgnoreCase(type)){
			return R.string.ram_system;
		}
		return R.string.ram_unknown;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == null) 
			return false;
		if(o instanceof RamAuthPolicy){
			RamAuthPolicy ap = (RamAuthPolicy)o;
			// Equality ignores description, dates and counts, so two entries with the same name
			// and type match; both fields must be non-null on this object.
			return policyName.equals(ap.policyName) && policyType.equals(ap.policyType);
		}
		return super.equals(o);
	}

	@Override
	public int hashCode(){
	    // Sums the hashes of the two fields that equals compares, so equal policies always get
	    // equal hash codes.
	    return policyName.hashCode() + policyType.hashCode();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(policyName);
		dest.writeString(policyType);
		dest.writeString(description);
		dest.writeString(defaultVersion);
		dest.writeString(attachDate);
		dest.writeString(createDate);
		dest.writeString(upateDate);
		// attachmentCount is written last, after all the strings, and the Parcel constructor reads
		// it last as well.
		dest.writeInt(attachmentCount);
	}

	public static final Parcelable.Creator<RamAuthPolicy> CREATOR = new Creator<RamAuthPolicy>() {
		@Override
		public RamAuthPolicy[] newArray(int size) {
			return new RamAuthPolicy[size];
		}

		@Override
		public RamAuthPolicy createFromParcel(Parcel source) {
			return new RamAuthPolicy(source);
		}
	};

	public RamAuthPolicy(Parcel in) {
		policyName = in.readString();
		policyType = in.readString();
		description = in.readString();
		defaultVersion = in.readString();
		attachDate = in.readString();
		createDate = in.readString();
		upateDate = in.readString();
		attachmentCount = in.readInt();
	}
}
