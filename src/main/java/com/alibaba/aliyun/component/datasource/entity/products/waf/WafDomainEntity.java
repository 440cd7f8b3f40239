/*
 * Domain settings that can move between Android components as a Parcel. Most switches are 0/1
 * ints, and ports, protocols and source IPs are string lists. writeToParcel and the Parcel
 * constructor must handle the same fields in exactly the same order and with the same read and
 * write types. The Parcel has no field names, so adding, removing or reordering a field on one
 * side only misaligns every later value. CREATOR is the hook Android uses to rebuild instances and
 * arrays.
 */
package com.alibaba.aliyun.component.datasource.entity.products.waf;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 *  Waf产品下的域名列表实体
 */
public class WafDomainEntity implements Parcelable {
	public String domain;
	public int isWafActive;   // 0 , 1
	public int isCcActive ;   // 0 , 1
	public int isWafSAActive; // 0 , 1
	public int isAclActive;   // 0 , 1
	public int isNonStandardPort; // 0 , 1
	public int isAccessProduct;  //是否接入产品, 0, 1

	public int httpStatus;  // 0 , 1
	public int httpsStatus; // 0 , 1
	public int httpsRedirect; // 0 , 1
	public int httpsCaStatus; // 0 , 1
	public List<String> protocols;
	public List<String> httpPort;
	public List<String> httpsPort;
	public List<String> sourceIps;
	public int accessWaf; // 0 , 1
	public int rsType; // 0 , 1
	public int httpToUserIp; //0 , 1
	public int wafAffectMode; //0 , 1
	public int ccAffectMode; //0 , 1
	public int logSwitch;  //0 , 1
	public String cname;

	/**
	 * Empty constructor for building an instance field by field rather than from a Parcel.
	 */
	public WafDomainEntity(){
	}

	/**
	 * Reads back in the exact sequence writeToParcel used: accessWaf first, isAccessProduct last.
	 */
	protected WafDomainEntity(Parcel in) {
		accessWaf = in.readInt();
		isWafSAActive = in.readInt();
		// Lists come back as ArrayLists, and a list written as null reads back as null.
		httpPort = in.createStringArrayList();
		httpsStatus = in.readInt();

		ccAffectMode = in.readInt();
		httpsCaStatus = in.readInt();
		httpsPort = in.createStringArrayList();
		wafAffectMode = in.readInt();

		isAclActive = in.readInt();
		httpsRedirect = in.readInt();
		isWafActive = in.readInt();
		httpStatus = in.readInt();

		isCcActive = in.readInt();
		isNonStandardPort = in.readInt();
		logSwitch = in.readInt();
		rsType = in.readInt();

		httpToUserIp = in.readInt();
		domain = in.readString();
		sourceIps = in.createStringArrayList();
		cname = in.readString();

		// protocols and isAccessProduct are last on both sides, so a new field can be appended
		// after them in both methods together.
		protocols = in.createStringArrayList();
		isAccessProduct = in.readInt();
	}

	@Override
	public int describeContents() {
		// 0 means the Parcel carries no file descriptors.
		return 0;
	}

	/**
	 * The write order defines the layout the Parcel constructor relies on.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(accessWaf);
		dest.writeInt(isWafSAActive);
		dest.writeStringList(httpPort);
		dest.writeInt(httpsStatus);

		dest.writeInt(ccAffectMode);
		dest.writeInt(httpsCaStatus);
		dest.writeStringList(httpsPort);
		dest.writeInt(wafAffectMode);

		dest.writeInt(isAclActive);
		dest.writeInt(httpsRedirect);
		dest.writeInt(isWafActive);
		dest.writeInt(httpStatus);

		dest.writeInt(isCcActive);
		dest.writeInt(isNonStandardPort);
		dest.writeInt(logSwitch);
		dest.writeInt(rsType);

		dest.writeInt(httpToUserIp);
		dest.writeString(domain);
		dest.writeStringList(sourceIps);
		dest.writeString(cname);

		dest.writeStringList(protocols);
		dest.writeInt(isAccessProduct);
	}

	/**
	 * Android finds this static field by name to unparcel the class, so it must stay public,
	 * static and named CREATOR.
	 */
	public static final Creator<WafDomainEntity> CREATOR = new Creator<WafDomainEntity>() {
		@Override
		public WafDomainEntity createFromParcel(Parcel in) {
			return new WafDomainEntity(in);
		}

		@Override
		public WafDomainEntity[] newArray(int size) {
			// Returns an array of nulls that the caller then fills.
			return new WafDomainEntity[size];
		}
	};

}
