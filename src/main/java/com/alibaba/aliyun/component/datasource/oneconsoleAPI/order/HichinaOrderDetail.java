/*
 * Describes one order together with its payment lines and sub-orders, all Parcelable so the whole
 * tree can travel between Android components. The outer writeToParcel flattens its own fields and
 * then each nested list through writeTypedList. The Parcel constructor reads the fields back in
 * the same order and uses the nested CREATOR fields to rebuild each list element. The nested
 * sub-order type also turns a status code into a Chinese label through a static helper.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HichinaOrderDetail implements Parcelable {
    /**
     * orderId
     */
    public String orderId;

    public long createDate;
    public double orderAmount;
    public String payStatus;
    public long payDate;
    public String topTip;

    public boolean mobilePayable;
    /**
     * Written and read between payStatus and payDate rather than in declaration order; both
     * methods must keep it in that position.
     */
    public List<HichinaOrderPayDetail> payDetail;
    public List<HichinaSubOrderDetail> subOrderDetails;
    public String comProduct;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeLong(this.createDate);
        dest.writeDouble(this.orderAmount);
        dest.writeString(this.payStatus);
        // Each element goes through its own writeToParcel; this call's position must match the
        // readTypedList call in the constructor.
        dest.writeTypedList(this.payDetail);
        dest.writeLong(this.payDate);
        dest.writeString(this.topTip);
        dest.writeString(this.comProduct);
        // The boolean is stored as a byte, 1 for true and 0 for false; the constructor treats only
        // 1 as true.
        dest.writeByte(this.mobilePayable ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.subOrderDetails);
    }

    public HichinaOrderDetail() {
    }

    public HichinaOrderDetail(Parcel in) {
        this.orderId = in.readString();
        this.createDate = in.readLong();
        this.orderAmount = in.readDouble();
        this.payStatus = in.readString();
        // readTypedList fills the list it is given instead of returning one, so a fresh ArrayList
        // is created first and the nested CREATOR builds each element.
        this.payDetail = new ArrayList<>();
        in.readTypedList(this.payDetail, HichinaOrderPayDetail.CREATOR);
        this.payDate = in.readLong();
        this.topTip = in.readString();
        this.comProduct = in.readString();
        this.mobilePayable = in.readByte() == 1;
        // Sub-orders come last, matching the final writeTypedList call in writeToParcel.
        this.subOrderDetails = new ArrayList<>();
        in.readTypedList(this.subOrderDetails, HichinaSubOrderDetail.CREATOR);
    }

    public static final Creator<HichinaOrderDetail> CREATOR = new Creator<HichinaOrderDetail>() {
        public HichinaOrderDetail createFromParcel(Parcel source) {
            return new HichinaOrderDetail(source);
        }

        public HichinaOrderDetail[] newArray(int size) {
            return new HichinaOrderDetail[size];
        }
    };

    public static class HichinaSubOrderDetail implements Parcelable {

        public String subOrderId;
        public String orderType; // 子订单类型
        public String bizStatus; // 子订单状态
        public long succeedDate;
        public String productName;
        public String bizContent;
        public double amount;
        public long startDate;
        public long endDate;
        public int quantity;

        /**
         * Takes the code as a parameter rather than reading this object's field. Codes "0", "1",
         * "2", "4", "5" and "8" map to success, failure, processing, paused, deleted and
         * form-filled labels; any other code, such as "3", keeps the unknown label.
         */
        public static String getBizStatus(String bizStatus) {
            // Needed because a switch on a null String throws NullPointerException.
            if (bizStatus == null) {
                return "未知";
            }

            String status = "未知";
            switch (bizStatus) {
                case "0":
                    status = "成功";
                    break;
                case "1":
                    status = "失败";
                    break;
                case "2":
                    status = "处理中";
                    break;
                case "8":
                    status = "已填单";
                    break;
                case "4":
                    status = "暂停";
                    break;
                case "5":
                    status = "删除";
                    break;
            }
            return status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.subOrderId);
            dest.writeString(this.orderType);
            dest.writeString(this.bizStatus);
            dest.writeLong(this.succeedDate);
            dest.writeString(this.productName);
            dest.writeString(this.bizContent);
            // quantity is written before the dates and amount even though it is declared after
            // them, and the constructor reads it at that same position.
            dest.writeInt(this.quantity);
            dest.writeLong(this.startDate);
            dest.writeLong(this.endDate);
            dest.writeDouble(this.amount);
        }

        public HichinaSubOrderDetail() {
        }

        /**
         * Read order mirrors writeToParcel field by field, including quantity before startDate.
         */
        public HichinaSubOrderDetail(Parcel in) {
            this.subOrderId = in.readString();
            this.orderType = in.readString();
            this.bizStatus = in.readString();
            this.succeedDate = in.readLong();
            this.productName = in.readString();
            this.bizContent = in.readString();
            this.quantity = in.readInt();
            this.startDate = in.readLong();
            this.endDate = in.readLong();
            this.amount = in.readDouble();
        }

        public static final Creator<HichinaSubOrderDetail> CREATOR = new Creator<HichinaSubOrderDetail>() {
            public HichinaSubOrderDetail createFromParcel(Parcel source) {
                return new HichinaSubOrderDetail(source);
            }

            public HichinaSubOrderDetail[] newArray(int size) {
                return new HichinaSubOrderDetail[size];
            }
        };
    }

    /**
     * One payment line: a pay type string and the amount paid that way, parceled as a string and
     * then a double.
     */
    public static class HichinaOrderPayDetail implements Parcelable {
        public String payType;
        public double money;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.payType);
            dest.writeDouble(this.money);
        }

        public HichinaOrderPayDetail() {
        }

        /**
         * Reads payType first and then money, matching the write order.
         */
        public HichinaOrderPayDetail(Parcel in) {
            this.payType = in.readString();
            this.money = in.readDouble();
        }

        public static final Creator<HichinaOrderPayDetail> CREATOR = new Creator<HichinaOrderPayDetail>() {
            public HichinaOrderPayDetail createFromParcel(Parcel source) {
                return new HichinaOrderPayDetail(source);
            }

            public HichinaOrderPayDetail[] newArray(int size) {
                return new HichinaOrderPayDetail[size];
            }
        };
    }
}
