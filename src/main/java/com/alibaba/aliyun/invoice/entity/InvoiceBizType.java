/*
 * Deprecated invoice business types, each pairing a string code with an integer value, that can be
 * passed between Android components in a Parcel. Writing stores the string and then the integer.
 * Reading takes the string back, skips the integer and matches the string case-insensitively
 * against each constant's code. getName maps a constant to a localized label from the app's string
 * resources.
 */
package com.alibaba.aliyun.invoice.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.aliyun.R;

@Deprecated
public enum InvoiceBizType implements Parcelable {
    /**
     * Three constants (EVALUATE_ALIYUN, OBP, ALICOM_CLOUD) share value 0, so the integer cannot
     * tell them apart; parcel lookup goes by the string code instead.
     */
    EVALUATE_ALIYUN("EVALUATE_ALIYUN", 0),
    ALIYUN("ALIYUN", 40),
    ALIYUN_ONLY("ALIYUN_ONLY", 41),
    JST("JST", 43),
    YUN_MARKET("YUN_MARKET", 44),
    ALICOM("ALICOM", 46),
    OBP("OBP", 0),
    ALICOM_CLOUD("ALICOM_CLOUD", 0),
    ALI_ECL("ALI_ECL", 47),
    DINGDING("DINGDING", 48);

    private String type;
    private int value;

    InvoiceBizType(String type, int value) {
        this.type = type;
        this.value = value;
    }

    public static final Creator<InvoiceBizType> CREATOR = new Creator<InvoiceBizType>() {
        @Override
        public InvoiceBizType createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        // Reverses writeToParcel: for a parcel holding "jst" then 43, the string matches JST
        // ignoring case and JST is returned. A missing or unknown string yields null, so callers
        // must handle a null type.
        public InvoiceBizType readFromParcel(Parcel in) {
            String type = in.readString();
            // The integer must still be read so the parcel position moves past it, keeping any
            // fields that follow aligned; its value is discarded.
            in.readInt();

            if (EVALUATE_ALIYUN.type.equalsIgnoreCase(type)) {
                return EVALUATE_ALIYUN;
            } else if (ALIYUN.type.equalsIgnoreCase(type)) {
                return ALIYUN;
            } else if (ALIYUN_ONLY.type.equalsIgnoreCase(type)) {
                return ALIYUN_ONLY;
            } else if (JST.type.equalsIgnoreCase(type)) {
                return JST;
            } else if (YUN_MARKET.type.equalsIgnoreCase(type)) {
                return YUN_MARKET;
            } else if (ALICOM.type.equalsIgnoreCase(type)) {
                return ALICOM;
            } else if (OBP.type.equalsIgnoreCase(type)) {
                return OBP;
            } else if (ALICOM_CLOUD.type.equalsIgnoreCase(type)) {
                return ALICOM_CLOUD;
            } else if (ALI_ECL.type.equalsIgnoreCase(type)) {
                return ALI_ECL;
            } else if (DINGDING.type.equalsIgnoreCase(type)) {
                return DINGDING;
            }

            return null;
        }

        @Override
        public InvoiceBizType[] newArray(int size) {
            return new InvoiceBizType[size];
        }
    };

    /**
     * 描述序列化时使用
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 序列化时使用
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order must match readFromParcel: the string first, then the integer.
        out.writeString(type);
        out.writeInt(value);
    }

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return type;
    }

    /**
     * 根据不同的业务类型，获得对应业务类型的名称
     */
    public String getName(Context context) {
        String TypeName;
        // Every constant's code equals its own name, so valueOf resolves back to this same
        // constant.
        switch (InvoiceBizType.valueOf(type)) {
            case ALIYUN:
                TypeName = context.getResources().getString(R.string.invoice_business_type_aliyun);
                break;
            // ALIYUN_ONLY shows the same label as ALIYUN.
            case ALIYUN_ONLY:
                TypeName = context.getResources().getString(R.string.invoice_business_type_aliyun);
                break;
            case JST:
                TypeName = context.getResources().getString(R.string.invoice_business_type_jst);
                break;
            case YUN_MARKET:
                TypeName = context.getResources().getString(R.string.invoice_business_type_yun_market);
                break;
            case ALICOM:
                TypeName = context.getResources().getString(R.string.invoice_business_type_alicom);
                break;
            case OBP:
                TypeName = context.getResources().getString(R.string.invoice_business_type_obp);
                break;
            case ALICOM_CLOUD:
                TypeName = context.getResources().getString(R.string.invoice_business_type_alicom_cloud);
                break;
            case ALI_ECL:
                TypeName = context.getResources().getString(R.string.invoice_business_type_ali_ecl);
                break;
            case DINGDING:
                TypeName = context.getResources().getString(R.string.invoice_business_type_dingding);
                break;
            // Only EVALUATE_ALIYUN reaches this branch, so it gets the generic all-types label.
            default:
                TypeName = context.getResources().getString(R.string.invoice_business_type_all);
                break;
        }
        return TypeName;

    }

}
