/*
 * Request for the AddCustomerAddress operation, built from a CustomerInvoiceAddressDTO. The
 * constructor copies only the non-empty text fields, so empty ones stay null. The user nick falls
 * back to the signed-in account's aliyunId, and defaultSign is parsed into a Long.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.invoice.entity.CustomerInvoiceAddressDTO;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddCustomerAddress extends CommonOneConsoleInterface {
    public Long UserId;
    public String UserNick;
    public String Addressee;
    public String Province;
    public String City;
    public String County;
    public String BizType;
    public String Street;
    public String PostalCode;
    public Long DefaultSign;
    public String Phone;

    /**
     * Everything runs inside one try block. If an exception is thrown partway, such as a
     * non-numeric defaultSign, every field after that point keeps its default of null.
     */
    public AddCustomerAddress(CustomerInvoiceAddressDTO addressDTO) {
        try {
            this.UserId = addressDTO.userId;
            if (!TextUtils.isEmpty(addressDTO.userNick)) {
                this.UserNick = addressDTO.userNick;
            } else {
                // Falls back to the current user's aliyunId from the routed AccountService when
                // the DTO has no nick.
                this.UserNick = ARouter.getInstance().navigation(AccountService.class).getCurrentUser().account.aliyunId;
            }
            if (!TextUtils.isEmpty(addressDTO.addressee)) {
                this.Addressee = addressDTO.addressee;
            }
            if (!TextUtils.isEmpty(addressDTO.province)) {
                this.Province = addressDTO.province;
            }
            if (!TextUtils.isEmpty(addressDTO.city)) {
                this.City = addressDTO.city;
            }
            if (!TextUtils.isEmpty(addressDTO.county)) {
                this.County = addressDTO.county;
            }
            if (!TextUtils.isEmpty(addressDTO.street)) {
                this.Street = addressDTO.street;
            }
            if (!TextUtils.isEmpty(addressDTO.postalCode)) {
                this.PostalCode = addressDTO.postalCode;
            }
            if (!TextUtils.isEmpty(addressDTO.phone)) {
                this.Phone = addressDTO.phone;
            }
            if (!TextUtils.isEmpty(addressDTO.bizType)) {
                this.BizType = addressDTO.bizType;
            }
            // defaultSign is text in the DTO, so Long.valueOf parses it. For example, "1" becomes
            // 1L.
            if (!TextUtils.isEmpty(addressDTO.defaultSign)) {
                this.DefaultSign = Long.valueOf(addressDTO.defaultSign);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    @Override
    public String apiName() {
        return "AddCustomerAddress";
    }
}
