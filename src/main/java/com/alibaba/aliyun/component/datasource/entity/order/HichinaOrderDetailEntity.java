/*
 * Carries an order's details, its payment breakdown and its sub-orders, and moves all three
 * between Android components as Parcels. Each class writes its fields in writeToParcel and reads
 * them back in its Parcel constructor in exactly the same order. The outer class delegates its two
 * lists to the nested classes' CREATOR objects. The nested sub-order class also turns a business
 * status code into a display label.
 */
package com.alibaba.aliyun.component.datasource.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 万网订单详情
 */

public class HichinaOrderDetailEntity implements Parcelable {

    public String orderId;
    public long createDate;
    public double orderAmount;
    public String payStatus;
    public List<HichinaOrderPayDetail> payDetail;
    public long payDate; // 支付时间
    public String topTip;
    public String comProduct;
    public boolean mobilePayable; // 是否支持支付
    public List<HichinaSubOrderDetail> subOrderDetails;

    public HichinaOrderDetailEntity() {
    }

    /**
     * Rebuilds an order from a Parcel. Each read must match the type and position of the matching
     * write in writeToParcel, or every later field is read from the wrong bytes. Both lists are
     * created here before readTypedList fills them, so neither is null after unparceling.
     */
    protected HichinaOrderDetailEntity(Parcel in) {
        orderId = in.readString();
        createDate = in.readLong();
        orderAmount = in.readDouble();
        payStatus = in.readString();
        payDetail = new ArrayList<HichinaOrderPayDetail>();
        in.readTypedList(payDetail, HichinaOrderPayDetail.CREATOR);
        payDate = in.readLong();
        topTip = in.readString();
        comProduct = in.readString();
        // The boolean travels as one byte: 1 means true, any other value false.
        mobilePayable = in.readByte() == 1;
        subOrderDetails = new ArrayList<HichinaSubOrderDetail>();
        in.readTypedList(subOrderDetails, HichinaSubOrderDetail.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeLong(createDate);
        dest.writeDouble(orderAmount);
        dest.writeString(payStatus);
        // Each entry is flattened through HichinaOrderPayDetail.writeToParcel and rebuilt through
        // its CREATOR.
        dest.writeTypedList(payDetail);
        dest.writeLong(payDate);
        dest.writeString(topTip);
        dest.writeString(comProduct);
        dest.writeByte((byte) (mobilePayable ? 1 : 0));
        dest.writeTypedList(subOrderDetails);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework uses this to recreate instances and arrays from a Parcel; Parcelable
     * requires the field to be named CREATOR.
     */
    public static final Creator<HichinaOrderDetailEntity> CREATOR = new Creator<HichinaOrderDetailEntity>() {
        @Override
        public HichinaOrderDetailEntity createFromParcel(Parcel in) {
            return new HichinaOrderDetailEntity(in);
        }

        @Override
        public HichinaOrderDetailEntity[] newArray(int size) {
            return new HichinaOrderDetailEntity[size];
        }
    };


    /**
     * One payment line of an order: the payment type and the amount paid with it, parceled as a
     * string, then a double.
     */
    public static class HichinaOrderPayDetail implements Parcelable {
        public String payType;
        public double money;

        public HichinaOrderPayDetail() {
        }

        protected HichinaOrderPayDetail(Parcel in) {
            payType = in.readString();
            money = in.readDouble();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(payType);
            dest.writeDouble(money);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<HichinaOrderPayDetail> CREATOR = new Creator<HichinaOrderPayDetail>() {
            @Override
            public HichinaOrderPayDetail createFromParcel(Parcel in) {
                return new HichinaOrderPayDetail(in);
            }

            @Override
            public HichinaOrderPayDetail[] newArray(int size) {
                return new HichinaOrderPayDetail[size];
            }
        };
    }


    /**
     * One sub-order with its product, status, quantity, service period and cost; all ten fields
     * are parceled in declaration order.
     */
    public static class HichinaSubOrderDetail implements Parcelable {
        public String subOrderId;
        public String orderType;
        public String bizStatus;
        public long succeedDate; // 成功时间
        public String productName;
        public String bizContent;
        public int quantity; // 数量
        public long startDate; //开始时间
        public long endDate; // 结束时间
        public double amount; // 费用


        public HichinaSubOrderDetail() {
        }

        /**
         * Reads the ten fields in writeToParcel's order. quantity is an int and amount a double,
         * so swapping either with a neighbouring long would shift every later read.
         */
        protected HichinaSubOrderDetail(Parcel in) {
            subOrderId = in.readString();
            orderType = in.readString();
            bizStatus = in.readString();
            succeedDate = in.readLong();
            productName = in.readString();
            bizContent = in.readString();
            quantity = in.readInt();
            startDate = in.readLong();
            endDate = in.readLong();
            amount = in.readDouble();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(subOrderId);
            dest.writeString(orderType);
            dest.writeString(bizStatus);
            dest.writeLong(succeedDate);
            dest.writeString(productName);
            dest.writeString(bizContent);
            dest.writeInt(quantity);
            dest.writeLong(startDate);
            dest.writeLong(endDate);
            dest.writeDouble(amount);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<HichinaSubOrderDetail> CREATOR = new Creator<HichinaSubOrderDetail>() {
            @Override
            public HichinaSubOrderDetail createFromParcel(Parcel in) {
                return new HichinaSubOrderDetail(in);
            }

            @Override
            public HichinaSubOrderDetail[] newArray(int size) {
                return new HichinaSubOrderDetail[size];
            }
        };

        /**
         * Maps a business status code to a display label. Null returns the unknown label before
         * the switch, because switching on a null String throws NullPointerException. Matching is
         * exact, so codes such as 3, 6, 7 or " 0" fall to the default and also give the unknown
         * label.
         */
        public static String getBizStatus(String status) {
            String type = "未知";
            if (status == null) {
                return type;
            }
            switch (status) {

                case "0":
                    type = "成功";
                    break;
                case "1":
                    type = "失败";
                    break;
                case "2":
                    type = "处理中";
                    break;
                case "4":
                    type = "暂停";
                    break;
                case "5":
                    type = "删除";
                    break;
                case "8":
                    type = "已填单";
                    break;
                default:
                    type = "未知";
                    break;
            }
            return type;
        }
    }


}
