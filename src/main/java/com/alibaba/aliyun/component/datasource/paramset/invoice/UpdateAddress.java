/*
 * Request parameters for updating an existing invoice address. It carries the address id plus the
 * full set of address fields, all copied from the constructor.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class UpdateAddress extends MtopParamSet {
	public Long addressId;
	public String addressee;
	public String province;
	public String city;
	public String county;
	public String street;
	public String postalCode;
	public String phone;
	public Boolean defaultAddress;

	/**
	 * Unlike AddAddress, addressId comes first and the other arguments follow the field order,
	 * with defaultAddress last.
	 */
	public UpdateAddress(Long addressId, String addressee, String province,
						 String city, String county, String street, String postalCode,
						 String phone, Boolean defaultAddress) {
		this.addressId = addressId;
		this.addressee = addressee;
		this.province = province;
		this.city = city;
		this.county = county;
		this.street = street;
		this.postalCode = postalCode;
		this.phone = phone;
		this.defaultAddress = defaultAddress;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.invoice.address.updateaddress";
	}

	@Override
	public String getId() {
		// Only the API name forms the id, so it is the same whichever address is updated.
		return getApiName();
	}

}
