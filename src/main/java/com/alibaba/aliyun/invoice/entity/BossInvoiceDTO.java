/*
 * Carries one invoice record between Android components as a Parcelable and derives a few checks
 * from its numeric codes. Fields are public and mutable. The parcel constructor reads them back in
 * exactly the order writeToParcel writes them, so the two lists together form one positional wire
 * format. The helper methods read only status, invoiceClass, invoicingType, invoiceAmount and
 * refInvoiceId. From these codes they produce a display name, a paper flag, a refund flag, a void
 * flag and a status category.
 */
package com.alibaba.aliyun.invoice.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BossInvoiceDTO implements Parcelable {
    public long oldParentInvoiceId;// 父发票id
    public long id;// 蓝票主键ID
    public String gmtCreate;
    public String gmtModified;
    public String invoiceNo;
    public String invoiceCode;
    public String shipNo;// 发票单号或运单
    public long userId;
    public String userNick;// 客户昵称
    public String userNotice;// 用户订单号
    public int invoiceType;
    public long invoiceAmount;// 发票金额
    public long userAmount;// 客户金额
    public long taxAmount;// 发票税额
    public String taxRate;// 发票税点
    public String invoiceCompany;// 开票公司名称
    public String logistics;// 订单备注
    public String title;// 发票抬头
    public int payType;// 支付方式
    public String applyUserNick;
    public String indexNo;// 索引号
    public String billingDate;// 开票日期
    public String receiveDate;// 接收日期
    public long invoiceInfoId;// 发票抬头id
    public int invoiceClass;// 发票类型 20：纸质普票 21：发票专票
    public long invoiceAddressId;// 配送地址id
    public String addressee;// 收发件人名字
    public String address;// 收发件人地址
    public String postalCode;// 邮编
    public String phone;
    public String gmtExportFirst;
    public String redTaxNo;// 红冲时，为提供的税务机关证明单编号
    public int version;
    public String invoiceCompanyCode;// 开票公司对应统一代码
    public int invoicingType;// 开票方式：0，表示纸质；1，表示电子发票；2：免开发票
    public String extendInfo;// 扩展信息。一般用来自动化备注
    public long invoiceApplyId;// 关联开票申请
    public int status;// 发票状态，9：作废
    public int operFlowStatus;
    public String gmtSend;
    public String sender;
    /**
     * Set to 0 explicitly; isRefund accepts a record only while this is still 0.
     */
    public long refInvoiceId = 0;//蓝票id，如果红冲就为的非0
    public String taxNo;

    public String checkNotice;

    public BossInvoiceDTO() {
    }

    /**
     * Passes the raw status code to InvoiceStatus.getCategory; this class adds no rule of its own.
     */
    public InvoiceStatus.Category getStatusCategory(){
       return InvoiceStatus.getCategory(status);
    }

    /**
     * Only invoiceClass 20 and 21 have names. Any other value, including the default 0, yields an
     * empty string rather than null, so callers can show the result directly.
     */
    public String  getType(){
        switch (invoiceClass) {
            case 20:
                return InvoiceType.TYPE_INVOICE_COMMON.getName();
            case 21:
                return InvoiceType.TYPE_INVOICE_PROPRIETARY.getName();
            default:
                return "";
        }

    }

    /**
     * True only for invoicingType 0; codes 1 and 2 both give false.
     */
    public boolean isPaper(){
        return invoicingType==0;
    }


    /**
     * Needs one of two status/invoicingType pairs: status 1 with invoicingType 1, or status 2 with
     * invoicingType 0. Either pair also needs invoiceAmount of 0 or more and refInvoiceId of 0.
     * Example: status 1, type 1, amount 500, ref 0 gives true; the same record with ref 42 gives
     * false, and status 2 with type 1 gives false.
     */
    public boolean isRefund(){//是否是退款
        return (status==1&&invoicingType==1
                || status==2&&invoicingType==0
        ) && invoiceAmount>=0&&refInvoiceId==0;

    }

    /**
     * 是否作废
     */
    public boolean isRevoke() {
        // Status 9 is the only void code tested here.
        return status==9;
    }

    ///////////////////////////////////////////////////////////////////////////
    // parcelable
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        // Only primitives and strings are written, so no content flags are reported.
        return 0;
    }

    /**
     * Field order here is the parcel layout: the Parcel constructor must read the same types in
     * the same sequence, so a new field has to be added at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(gmtCreate);
        dest.writeString(gmtModified);
        dest.writeString(invoiceNo);
        dest.writeString(invoiceCode);
        dest.writeString(shipNo);
        dest.writeLong(userId);
        dest.writeString(userNick);
        dest.writeString(userNotice);
        dest.writeInt(invoiceType);
        dest.writeLong(invoiceAmount);
        dest.writeLong(userAmount);
        dest.writeLong(taxAmount);
        dest.writeString(taxRate);
        dest.writeString(invoiceCompany);
        dest.writeString(logistics);
        dest.writeString(title);
        dest.writeInt(payType);
        dest.writeString(applyUserNick);
        dest.writeString(indexNo);
        dest.writeString(billingDate);
        dest.writeString(receiveDate);
        dest.writeLong(invoiceInfoId);
        dest.writeInt(invoiceClass);
        dest.writeLong(invoiceAddressId);
        dest.writeString(addressee);
        dest.writeString(address);
        dest.writeString(postalCode);
        dest.writeString(phone);
        dest.writeString(gmtExportFirst);
        dest.writeString(redTaxNo);
        dest.writeInt(version);
        dest.writeString(invoiceCompanyCode);
        dest.writeInt(invoicingType);
        dest.writeString(extendInfo);
        dest.writeLong(invoiceApplyId);
        dest.writeInt(status);
        dest.writeInt(operFlowStatus);
        dest.writeString(gmtSend);
        dest.writeString(sender);
        dest.writeLong(refInvoiceId);
        dest.writeString(taxNo);
        dest.writeString(checkNotice);
        // oldParentInvoiceId is declared first but written last; the reading constructor also
        // takes it last.
        dest.writeLong(oldParentInvoiceId);
    }

    /**
     * Lets Android rebuild instances from a Parcel: createFromParcel hands the parcel to the
     * reading constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<BossInvoiceDTO> CREATOR = new Parcelable.Creator<BossInvoiceDTO>()
    {
        @Override
        public BossInvoiceDTO createFromParcel(Parcel source) {
            return new BossInvoiceDTO(source);
        }

        @Override
        public BossInvoiceDTO[] newArray(int size) {
            return new BossInvoiceDTO[size];
        }
    };

    /**
     * Reads in exactly the sequence writeToParcel wrote. Parcel values carry no names, so a change
     * of order or type on either side would shift every later field.
     */
    public BossInvoiceDTO(Parcel source) {
        id = source.readLong();
        gmtCreate = source.readString();
        gmtModified = source.readString();
        invoiceNo = source.readString();
        invoiceCode = source.readString();
        shipNo = source.readString();
        userId = source.readLong();
        userNick = source.readString();
        userNotice = source.readString();
        invoiceType = source.readInt();
        invoiceAmount = source.readLong();
        userAmount = source.readLong();
        taxAmount = source.readLong();
        taxRate = source.readString();
        invoiceCompany = source.readString();
        logistics = source.readString();
        title = source.readString();
        payType = source.readInt();
        applyUserNick = source.readString();
        indexNo = source.readString();
        billingDate = source.readString();
        receiveDate = source.readString();
        invoiceInfoId = source.readLong();
        invoiceClass = source.readInt();
        invoiceAddressId = source.readLong();
        addressee = source.readString();
        address = source.readString();
        postalCode = source.readString();
        phone = source.readString();
        gmtExportFirst = source.readString();
        redTaxNo = source.readString();
        version = source.readInt();
        invoiceCompanyCode = source.readString();
        invoicingType = source.readInt();
        extendInfo = source.readString();
        invoiceApplyId = source.readLong();
        status = source.readInt();
        operFlowStatus = source.readInt();
        gmtSend = source.readString();
        sender = source.readString();
        refInvoiceId = source.readLong();
        taxNo = source.readString();
        checkNotice = source.readString();
        oldParentInvoiceId = source.readLong();
    }
}
