/*
 * Models an invoice title record with its review status and moves it between Android components as
 * a Parcelable. The numeric codes in status, type and issueType are turned into enums, booleans
 * and a localized label by the helper methods, using codes from InvoiceType and InvoiceTitleType.
 * equals compares the numeric fields and the core text fields but ignores review notes and
 * attachment fields. clone gives a field-by-field copy, and the parcel constructor reads fields in
 * the order writeToParcel writes them.
 */
package com.alibaba.aliyun.invoice.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.aliyun.invoice.R;

/**
 * customerInvoceDTO
 */
public class CustomerInvoiceDTO implements Parcelable, Cloneable {

    public long id;
    /**
     * 用户标示
     */
    public long userId;
    /**
     * 用户nick
     */
    public String userNick;
    /**
     * 发票抬头
     */
    public String invoiceTitle;

    /**
     * 状态0未审核 1审核中2成功 3失败 4已作废 5已发送 6快递再次发送
     */
    public long status = 1L;
    /**
     * 注册号
     */
    public String registerNo;

    public long startCycle ;
    public long endCycle;
    /**
     * 创建时间
     */
    public String gmtCreate;
    public String gmtCreateStr;
    /**
     * 调整类型
     */
    public long adjustType;

    /**
     * 抬头类型
     */
    public long issueType;

    /**
     * 类型（普通、专用）
     */
    public long type;
    /**
     * 默认标识
     */
    public long defaultSign;
    /**
     * 银行账户
     */
    public String bank;
    /**
     * 银行账号
     */
    public String bankNo;

    public String operatingLicenseAddress;//注册地址
    public String operatingLicensePhone; //注册电话

    public String remark;
    public String checkNick;//审核人昵称

    public String checkRemark;
    public String checkTime;
    public String checkTimeStr;
    public String taxationLicense;//税务登记证文件
    public String taxatorQual;//一般纳税人资格证明
    public String otherScan;//其他材料扫描件
    public String adjustCertificate;//调整证明文件
    public String titleChangeInstructions;//发票抬头变更说明
    public String contractAttachment;//公司合同附件
    public String defaultRemark;

    /**
     * Stores only the enum's numeric code; getInvoiceType maps it back.
     */
    public void setInvoiceType(InvoiceType invoiceType) {
        this.type = invoiceType.getCode();
    }

    /**
     * Any type other than the proprietary code comes back as TYPE_INVOICE_COMMON, so this never
     * returns null, even for an unset or unknown code.
     */
    public InvoiceType getInvoiceType(){
        if(type== InvoiceType.TYPE_INVOICE_PROPRIETARY.getCode()){
            return InvoiceType.TYPE_INVOICE_PROPRIETARY;
        }
        return  InvoiceType.TYPE_INVOICE_COMMON;
    }

    /**
     * Sets status 1, the same value the field starts with.
     */
    public void setApplyingStatus() {
        this.status = 1L;
    }

    /**
     *
     * 在申请列表中展示
     */
    public boolean isShow(){
        // Statuses 1, 2, 3 and 6 are shown; 0, 4, 5 and any other code are hidden.
        return status==1L
                || status==3L
                || status==2L
                || status==6L;
    }

    /**
     * 是不是最新的有效的发票抬头
     *
     */
    public boolean isValid(){
        // Only statuses 1 and 2 pass; a failed (3) or voided (4) title does not.
        return status==2L
                || status==1L;
    }

    /**
     * isCommon and isProprietary both return false when type holds a value that matches neither
     * enum code.
     */
    public boolean isCommon(){
        return type==InvoiceType.TYPE_INVOICE_COMMON.getCode();
    }

    public boolean isProprietary(){
        return type==InvoiceType.TYPE_INVOICE_PROPRIETARY.getCode();
    }

    public boolean isPersonal(){

        // Compares issueType with the personal code; setTitleType writes that same field.
        return issueType==InvoiceTitleType.TYPE_PERSONAL.getCode();
    }
    public void setTitleType(InvoiceTitleType titleType){
        this.issueType=titleType.getCode();
    }

    public boolean isOK(){
        // Only status 2 passes, while isValid also accepts 1.
        return status==2;
    }

    /**
     * Equal only with the same runtime class, the same nine numeric fields and the same eight
     * string fields compared below. remark, the check fields, gmtCreateStr and the attachment
     * fields are ignored, so two objects that differ only there are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj==null){
            return false;
        }
        if(this==obj){
            return true;
        }
        // Requires an exact class match rather than instanceof, so a subclass instance never
        // equals a base instance.
        if(obj.getClass()!=getClass()){
            return false;
        }
        CustomerInvoiceDTO cid=(CustomerInvoiceDTO)obj;
        if(id!=cid.id){
            return false;
        }
        if(userId!=cid.userId){
            return false;
        }
        if(status!=cid.status){
            return false;
        }
        if(startCycle!=cid.startCycle){
            return false;
        }
        if(endCycle!=cid.endCycle){
            return false;
        }
        if(issueType!=cid.issueType){
            return false;
        }
        if(adjustType!=cid.adjustType){
            return false;
        }
        if(type!=cid.type){
            return false;
        }
        if(defaultSign!=cid.defaultSign){
            return false;
        }
        if(!equalsNullSafe(userNick, cid.userNick)){
            return false;
        }
        if(!equalsNullSafe(invoiceTitle, cid.invoiceTitle)){
            return false;
        }
        if(!equalsNullSafe(gmtCreate, cid.gmtCreate)){
            return false;
        }
        if(!equalsNullSafe(registerNo, cid.registerNo)){
            return false;
        }
        if(!equalsNullSafe(bank, cid.bank)){
            return false;
        }
        if(!equalsNullSafe(bankNo, cid.bankNo)){
            return false;
        }
        if(!equalsNullSafe(operatingLicenseAddress, cid.operatingLicenseAddress)){
            return false;
        }
        if(!equalsNullSafe(operatingLicensePhone, cid.operatingLicensePhone)){
            return false;
        }
        return true;
    }

    /**
     * Two nulls are equal, and null against non-null is not. With a = null and b = "x", the first
     * check is skipped and the second finds that "x" does not equal null, so the result is false.
     */
    public final boolean equalsNullSafe(String a, String b) {
        if(a!=null && !a.equals(b)) {
            return false;
        }
        if(b!=null && !b.equals(a)) {
            return false;
        }
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // parcelable
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the parcel layout; the Parcel constructor must read the same types in the
        // same sequence.
        dest.writeLong(id);
        dest.writeLong(userId);
        dest.writeString(userNick);
        //发票抬头
        dest.writeString(invoiceTitle);
        // 0未审核 1审核中2成功 3失败 4已作废 5已发送 6快递再次发送
        dest.writeLong(status);
        //注册号
        dest.writeString(registerNo);

        dest.writeLong(startCycle);
        dest.writeLong(endCycle);
        // 创建时间
        dest.writeString(gmtCreate);
        dest.writeString(gmtCreateStr);
        // 调整类型
        dest.writeLong(adjustType);
        // 抬头类型
        dest.writeLong(issueType);
        // 类型（普通、专用）
        dest.writeLong(type);
        // 默认标识
        dest.writeLong(defaultSign);
        // 银行账户
        dest.writeString(bank);
        // 银行账号
        dest.writeString(bankNo);
        //注册地址
        dest.writeString(operatingLicenseAddress);
        //注册电话
        dest.writeString(operatingLicensePhone);
        dest.writeString(remark);
        //审核人昵称
        dest.writeString(checkNick);
        dest.writeString(checkRemark);
        dest.writeString(checkTime);
        dest.writeString(checkTimeStr);
        dest.writeString(taxationLicense);
        dest.writeString(taxatorQual);
        dest.writeString(otherScan);
        dest.writeString(adjustCertificate);
        dest.writeString(titleChangeInstructions);
        dest.writeString(contractAttachment);
        dest.writeString(defaultRemark);
    }

    public CustomerInvoiceDTO() {
    }

    @Override
    public CustomerInvoiceDTO clone() throws CloneNotSupportedException {
        return (CustomerInvoiceDTO) super.clone();
    }

    /**
     * Reads fields in the order writeToParcel wrote them; the status read here replaces the
     * field's initial value of 1.
     */
    public CustomerInvoiceDTO(Parcel in) {
        this.id = in.readLong();
        this.userId = in.readLong();
        this.userNick = in.readString();
        this.invoiceTitle = in.readString();
        this.status = in.readLong();
        this.registerNo = in.readString();
        this.startCycle = in.readLong();
        this.endCycle = in.readLong();
        this.gmtCreate = in.readString();
        this.gmtCreateStr=in.readString();
        this.adjustType = in.readLong();
        this.issueType = in.readLong();
        this.type = in.readLong();
        this.defaultSign = in.readLong();
        this.bank = in.readString();
        this.bankNo = in.readString();
        this.operatingLicenseAddress = in.readString();
        this.operatingLicensePhone = in.readString();
        this.remark = in.readString();
        this.checkNick = in.readString();
        this.checkRemark = in.readString();
        this.checkTime = in.readString();
        this.checkTimeStr = in.readString();
        this.taxationLicense = in.readString();
        this.taxatorQual = in.readString();
        this.otherScan = in.readString();
        this.adjustCertificate = in.readString();
        this.titleChangeInstructions = in.readString();
        this.contractAttachment = in.readString();

        this.defaultRemark = in.readString();
    }

    public static final Creator<CustomerInvoiceDTO> CREATOR = new Creator<CustomerInvoiceDTO>() {
        @Override
        public CustomerInvoiceDTO createFromParcel(Parcel source) {
            return new CustomerInvoiceDTO(source);
        }

        @Override
        public CustomerInvoiceDTO[] newArray(int size) {
            return new CustomerInvoiceDTO[size];
        }
    };
    
    /**
     * Casts status to int and picks the string resource for codes 1 to 6. Code 0 and every other
     * value fall to the status_0 resource. Example: status 3 gives invoice_title_status_3, and
     * status 7 gives invoice_title_status_0.
     */
    public String getStatusStr(Context context){
        String statusStr=null;
        switch ((int) status) {
            case 1:
                statusStr=context.getString(R.string.invoice_title_status_1);
                break;
            case 2:
                statusStr=context.getString(R.string.invoice_title_status_2);
                break;
            case 3:
                statusStr=context.getString(R.string.invoice_title_status_3);
                break;
            case 4:
                statusStr=context.getString(R.string.invoice_title_status_4);
                break;
            case 5:
                statusStr=context.getString(R.string.invoice_title_status_5);
                break;
            case 6:
                statusStr=context.getString(R.string.invoice_title_status_6);
                break;
            default:
                statusStr=context.getString(R.string.invoice_title_status_0);
                break;
        }
        return statusStr;
    }

}
