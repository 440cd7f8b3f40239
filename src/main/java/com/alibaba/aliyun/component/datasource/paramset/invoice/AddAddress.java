/*
 * Request parameters for adding an invoice mailing address. The constructor copies each argument
 * into the public field of the same name.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class AddAddress extends MtopParamSet {
	public Boolean defaultAddress;
	public String city;
	public String county;
	public String street;
	public String postalCode;
	public String phone;
	public String addressee;
	public String province;

	/**
	 * The argument order differs from the field order: addressee and province come first and
	 * defaultAddress comes last. Callers must pass values in this order.
	 */
	public AddAddress(String addressee, String province, String city,
					  String county, String street, String postalCode, String phone,
					  Boolean defaultAddress) {
		this.defaultAddress = defaultAddress;
		this.city = city;
		this.county = county;
		this.street = street;
		this.postalCode = postalCode;
		this.phone = phone;
		this.addressee = addressee;
		this.province = province;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.invoice.address.addaddress";
	}

	@Override
	public String getId() {
		return getApiName();
	}

}
