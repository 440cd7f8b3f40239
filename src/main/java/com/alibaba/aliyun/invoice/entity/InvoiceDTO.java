/*
 * Holds one invoice record and carries it between Android components through Parcel. The Parcel
 * constructor and writeToParcel walk the fields in one fixed order, and CREATOR hands that
 * constructor to the framework. The query methods turn the raw status, invoicingType and
 * invoiceClass values into decisions and labels. Status groups come from
 * InvoiceStatus.getCategory, and type labels come from string resources of the caller's Context.
 */
package com.alibaba.aliyun.invoice.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.aliyun.invoice.R;

/**
 * 发票 dto
 *
 */
public class InvoiceDTO implements Parcelable {

    /**
     * 电子发票
     */
    public static final String TYPE_ELECTRONIC = "ELECTRONIC_INVOICE";
    /**
     * 纸质发票
     */
    public static final String TYPE_PAPER = "PAPER_INVOICE";
    /**
     * 普通
     */
    public static final String CLASS_ORDINARY = "INVOICE_CLASS_ORDINARY";
    /**
     * 增值税专用
     */
    public static final String CLASS_SPECIAL = "INVOICE_CLASS_SPECIAL";
    /**
     * 增值税普通发票数电
     */
    public static final String CLASS_EINVOICE_ORDINARY_DIGITIZING = "INVOICE_CLASS_FD_EINVOICE_VAT_COMM";
    /**
     * 增值税专用发票数电
     */
    public static final String CLASS_EINVOICE_SPECIAL_DIGITIZING = "INVOICE_CLASS_FD_EINVOICE_VAT_SPEC";
    /**
     * 最原订单来源名称
     */
    public String bizTypeName;
    /**
     * 开票邮件发票Id
     */
    public long invoiceInfoId;
    /**
     * 开票信息: 抬头
     */
    public String title;
    /**
     * 最原订单来源
     */
    public String bizType;
    /**
     * 发票号码
     */
    public String invoiceNo;
    /**
     * 开票金额。 单位：分
     */
    public long invoiceAmount;
    /**
     * 开票日期
     */
    public String billingDate;
    /**
     * 发票申请时间
     */
    public String gmtCreateTime;
    /**
     * 税额
     */
    public long taxAmount;
    /**
     * 开票公司
     */
    public String invoiceCompany;
    /**
     * 发票类型: 纸质or电子
     */
    public String invoicingType;
    /**
     * 阿里云Id
     */
    public String userId;
    /**
     * 税率
     */
    public String taxRate;
    /**
     * 发票种类：普通or专用
     */
    public String invoiceClass;
    /**
     * 发票Id
     */
    public long id;
    /**
     * 发票申请Id
     */
    public long invoiceApplyId;
    /**
     * 红冲被红冲发票Id
     */
    public long refInvoiceId = 0;
    /**
     * 收件人
     */
    public String addressee;
    /**
     * 手机号
     */
    public String phone;
    /**
     * 地址
     */
    public String address;
    /**
     * 邮政编码
     */
    public String postalCode;
    /**
     * 物流公司
     */
    public String logistics;
    /**
     * 运单号
     */
    public String shipNo;
    /**
     * 发票状态
     */
    public int status;
    /**
     * 累计已销账红冲金额
     */
    public long redAmount;
    /**
     * 可用开票余额
     */
    public long remainAmount;


    /**
     * Maps the raw code through InvoiceStatus.getCategory. For example, 10 gives CATEGORY_APPLYING
     * and 7 (STATUS_PART_RED) gives CATEGORY_PART_RED, while a code with no case, such as 8, gives
     * CATEGORY_NULL.
     */
    public InvoiceStatus.Category getStatusCategory() {
        return InvoiceStatus.getCategory(status);
    }

    /**
     * Compares invoiceClass with the four class constants, ignoring case, so
     * "invoice_class_special" still matches CLASS_SPECIAL. A null or unrecognized invoiceClass
     * fails every check and gets the unknown-class string.
     */
    public String getTypeName(Context context) {
        if (CLASS_ORDINARY.equalsIgnoreCase(invoiceClass)) {
            return context.getString(R.string.invoice_type_common);
        } else if (CLASS_SPECIAL.equalsIgnoreCase(invoiceClass)) {
            return context.getString(R.string.invoice_type_proprietary);
        } else if (CLASS_EINVOICE_ORDINARY_DIGITIZING.equalsIgnoreCase(invoiceClass)) {
            return context.getString(R.string.invoice_type_digitizing_ordinary);
        } else if (CLASS_EINVOICE_SPECIAL_DIGITIZING.equalsIgnoreCase(invoiceClass)) {
            return context.getString(R.string.invoice_type_digitizing_specoal);
        } else {
            return context.getString(R.string.invoice_class_unknown);
        }
    }

    /**
     * 部分红冲
     */
    public static final int STATUS_PART_RED = 0x07;

    /**
     * equalsIgnoreCase is called on the constant, so a null invoicingType yields false instead of
     * throwing. Electronic and unrecognized types also yield false.
     */
    public boolean isPaper() {
        if (TYPE_PAPER.equalsIgnoreCase(invoicingType)) {
            return true;
        }
        return false;
    }

    /**
     * 申请电子发票，开票状态 = 1
     * 纸质 = 2
     */
    public boolean isRefund() {
        // && binds tighter than ||, so this reads as (status 1 and electronic) or (status 2 and
        // paper), and it also needs a non-negative amount and refInvoiceId 0. Example: a paper
        // invoice with status 2, invoiceAmount 5000 and refInvoiceId 0 passes. The same invoice
        // with refInvoiceId 42, or with invoiceAmount -5000, fails.
        return ((status == 1 && TYPE_ELECTRONIC.equalsIgnoreCase(invoicingType)
                || status == 2 && TYPE_PAPER.equalsIgnoreCase(invoicingType))
                && invoiceAmount >= 0)
                && refInvoiceId == 0;
    }

    /**
     * 支持作废
     */
    public boolean isRevoke() {
        // True only for codes 9 and 0 (STATUS_APPLY_SEND, STATUS_APPLYING). Code 10 shares
        // CATEGORY_APPLYING with them but returns false here.
        return status == 9 || status == 0;
    }


    public InvoiceDTO() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so adding, removing or moving a field in only one of the two methods shifts every later
     * value into the wrong field.
     */
    public InvoiceDTO(Parcel in) {
        bizTypeName = in.readString();
        invoiceInfoId = in.readLong();
        title = in.readString();
        bizType = in.readString();
        invoiceNo = in.readString();
        invoiceAmount = in.readLong();
        billingDate = in.readString();
        gmtCreateTime = in.readString();
        taxAmount = in.readLong();
        invoiceCompany = in.readString();
        invoicingType = in.readString();
        userId = in.readString();
        taxRate = in.readString();
        invoiceClass = in.readString();
        id = in.readLong();
        invoiceApplyId = in.readLong();
        refInvoiceId = in.readLong();
        addressee = in.readString();
        phone = in.readString();
        address = in.readString();
        postalCode = in.readString();
        logistics = in.readString();
        shipNo = in.readString();
        // status is the only int in the sequence and must stay paired with writeInt at the same
        // position.
        status = in.readInt();
        redAmount = in.readLong();
        remainAmount = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bizTypeName);
        dest.writeLong(invoiceInfoId);
        dest.writeString(title);
        dest.writeString(bizType);
        dest.writeString(invoiceNo);
        dest.writeLong(invoiceAmount);
        dest.writeString(billingDate);
        dest.writeString(gmtCreateTime);
        dest.writeLong(taxAmount);
        dest.writeString(invoiceCompany);
        dest.writeString(invoicingType);
        dest.writeString(userId);
        dest.writeString(taxRate);
        dest.writeString(invoiceClass);
        dest.writeLong(id);
        dest.writeLong(invoiceApplyId);
        dest.writeLong(refInvoiceId);
        dest.writeString(addressee);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(postalCode);
        dest.writeString(logistics);
        dest.writeString(shipNo);
        dest.writeInt(status);
        dest.writeLong(redAmount);
        dest.writeLong(remainAmount);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static field to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<InvoiceDTO> CREATOR = new Creator<InvoiceDTO>() {
        @Override
        public InvoiceDTO createFromParcel(Parcel in) {
            return new InvoiceDTO(in);
        }

        @Override
        public InvoiceDTO[] newArray(int size) {
            return new InvoiceDTO[size];

        }
    };

}
