/*
 * Copies a CustomerInvoiceAddressDTO into the public fields of an UpdateCustomerAddress call to
 * aliyunInvoiceExt20240430. Id and UserId are taken as they are, and each text field is copied
 * only when non-empty, so empty text arrives as a null field. DefaultSign is parsed from text into
 * a Long as the last step.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.invoice.entity.CustomerInvoiceAddressDTO;

public class UpdateCustomerAddress extends CommonOneConsoleInterface {

    public Long Id;
    public Long UserId;
    public String UserNick;
    public String Addressee;
    public String Province;
    public String City;
    public String County;
    public String Street;
    public String PostalCode;
    public String Phone;
    public String BizType;
    public Long DefaultSign;


    @Override
    public String apiName() {
        return "UpdateCustomerAddress";
    }


    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }


    public UpdateCustomerAddress(CustomerInvoiceAddressDTO customerInvoiceAddressDTO) {
        // Fields are copied in order, so an exception stops copying and keeps whatever was
        // assigned before it.
        try {
            // A null DTO throws here and is caught below, leaving every field null.
            this.Id = customerInvoiceAddressDTO.id;
            this.UserId = customerInvoiceAddressDTO.userId;
            // TextUtils.isEmpty treats null and "" alike, so either leaves the field null.
            if (!TextUtils.isEmpty(customerInvoiceAddressDTO.userNick)) {
                this.UserNick = customerInvoiceAddressDTO.userNick;
            }
            if (!TextUtils.isEmpty(customerInvoiceAddressDTO.addressee)) {
                this.Addressee = customerInvoiceAddressDTO.addressee;
            }
            if (!TextUtils.isEmpty(customerInvoiceAddressDTO.province)) {
                this.Province = customerInvoiceAddressDTO.province;
            }
            if (!TextUtils.isEmpty(customerInvoiceAddressDTO.city)) {
                this.City = customerInvoiceAddressDTO.city;
            }
            if (!TextUtils.isEmpty(customerInvoiceAddressDTO.county)) {
                this.County = customerInvoiceAddressDTO.county;
            }
            if (!TextUtils.isEmpty(customerInvoiceAddressDTO.street)) {
                this.Street = customerInvoiceAddressDTO.street;
            }
            if (!TextUtils.isEmpty(customerInvoiceAddressDTO.postalCode)) {
                this.PostalCode = customerInvoiceAddressDTO.postalCode;
            }
            if (!TextUtils.isEmpty(customerInvoiceAddressDTO.phone)) {
                this.Phone = customerInvoiceAddressDTO.phone;
            }
            if (!TextUtils.isEmpty(customerInvoiceAddressDTO.bizType)) {
                this.BizType = customerInvoiceAddressDTO.bizType;
            }
            // For "1" DefaultSign becomes 1L; text such as "yes" makes Long.valueOf throw, the
            // catch swallows it, and since this step is last all other fields are already set.
            if (!TextUtils.isEmpty(customerInvoiceAddressDTO.defaultSign)) {
                this.DefaultSign = Long.valueOf(customerInvoiceAddressDTO.defaultSign);
            }

        } catch (Exception e) {
            // a missing or malformed DTO leaves the remaining fields unset
        }
    }
}
