/*
 * Carries order parameters between Android components as a Parcelable. A Parcel is read in the
 * order it was written, so writeToParcel and CREATOR.createFromParcel must list the fields
 * identically: eight strings, then price as a double, then tradeMark as an int. A new field must
 * go in the same position in both methods, or every later value is read from the wrong slot.
 */
package com.alibaba.aliyun.biz.products.vh;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderParamsVO implements Parcelable {
    public String action, hostName, hostIP, domainName, expireTime, productId, saleId;
    public String period;
    public double price; // 单价
    public int tradeMark;

    public static final Parcelable.Creator<OrderParamsVO> CREATOR = new Parcelable.Creator<OrderParamsVO>() {
        @Override
        public OrderParamsVO createFromParcel(Parcel source) {
            // Starts from the no-argument constructor and fills each public field in the order
            // writeToParcel wrote it.
            OrderParamsVO orderParamsVO = new OrderParamsVO();
            orderParamsVO.action = source.readString();
            orderParamsVO.hostName = source.readString();
            orderParamsVO.hostIP = source.readString();
            orderParamsVO.domainName = source.readString();
            orderParamsVO.expireTime = source.readString();
            orderParamsVO.productId = source.readString();
            orderParamsVO.saleId = source.readString();
            orderParamsVO.period = source.readString();
            orderParamsVO.price = source.readDouble();
            orderParamsVO.tradeMark = source.readInt();
            return orderParamsVO;
        }

        @Override
        public OrderParamsVO[] newArray(int size) {
            return new OrderParamsVO[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        dest.writeString(this.hostName);
        dest.writeString(this.hostIP);
        dest.writeString(this.domainName);
        dest.writeString(this.expireTime);
        dest.writeString(this.productId);
        dest.writeString(this.saleId);
        dest.writeString(this.period);
        dest.writeDouble(this.price);
        dest.writeInt(this.tradeMark);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }
}
