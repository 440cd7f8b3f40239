/*
 * Describes one coupon or cash card that can be applied to an order, and passes it between Android
 * components as a Parcel. The Parcel constructor and writeToParcel handle every field in one
 * shared order, which differs from declaration order. Helper methods build a picker line and scale
 * the stored balance for display. Two more pull values out of the application field, which holds a
 * JSON object string.
 */
package com.alibaba.aliyun.component.datasource.entity.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可用的代金卡和代金券
 */

public class OrderAvailableCouponEntity implements Parcelable {

    public String couponNo;
    public String activeUserId;
    public String activeUserNick;
    public String application;
    public String couponTemplateDesc;

    public String expiredTime;
    public String deliveryTime;
    public double balanceAmount; // 卡券余额（代金券单位是分，除以100后，单位变为元）
    public String couponTemplateId;
    public double expiredAmount;

    public double frozenAmount;
    public String giveAdminId;
    public String giveAdminNick;
    public String giveTime;
    public String givenTime;

    public String giveUserId;
    public String giveUserNick;
    public String gmtCreate;
    public String gmtModified;
    public String id;

    public String orderRule;
    public String status;
    public double totalAmount;
    public String marketType;
    public String tempateDesc;



    public OrderAvailableCouponEntity() {
    }

    /**
     * Reads fields in the order writeToParcel writes them. deliveryTime comes after expiredAmount
     * here, not where it is declared, so both methods must change together.
     */
    protected OrderAvailableCouponEntity(Parcel in) {
        couponNo = in.readString();
        activeUserId = in.readString();
        activeUserNick = in.readString();
        application = in.readString();
        couponTemplateDesc = in.readString();
        expiredTime = in.readString();
        balanceAmount = in.readDouble();
        couponTemplateId = in.readString();
        expiredAmount = in.readDouble();
        deliveryTime = in.readString();
        frozenAmount = in.readDouble();
        giveAdminId = in.readString();
        giveAdminNick = in.readString();
        giveTime = in.readString();
        givenTime = in.readString();
        giveUserId = in.readString();
        giveUserNick = in.readString();
        gmtCreate = in.readString();
        gmtModified = in.readString();
        id = in.readString();
        orderRule = in.readString();
        status = in.readString();
        totalAmount = in.readDouble();
        marketType = in.readString();
        tempateDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponNo);
        dest.writeString(activeUserId);
        dest.writeString(activeUserNick);
        dest.writeString(application);
        dest.writeString(couponTemplateDesc);
        dest.writeString(expiredTime);
        dest.writeDouble(balanceAmount);
        dest.writeString(couponTemplateId);
        dest.writeDouble(expiredAmount);
        dest.writeString(deliveryTime);
        dest.writeDouble(frozenAmount);
        dest.writeString(giveAdminId);
        dest.writeString(giveAdminNick);
        dest.writeString(giveTime);
        dest.writeString(givenTime);
        dest.writeString(giveUserId);
        dest.writeString(giveUserNick);
        dest.writeString(gmtCreate);
        dest.writeString(gmtModified);
        dest.writeString(id);
        dest.writeString(orderRule);
        dest.writeString(status);
        dest.writeDouble(totalAmount);
        dest.writeString(marketType);
        dest.writeString(tempateDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OrderAvailableCouponEntity> CREATOR = new Parcelable.Creator<OrderAvailableCouponEntity>() {
        @Override
        public OrderAvailableCouponEntity createFromParcel(Parcel in) {
            return new OrderAvailableCouponEntity(in);
        }

        @Override
        public OrderAvailableCouponEntity[] newArray(int size) {
            return new OrderAvailableCouponEntity[size];
        }
    };

    /**
     * Returns the no-coupon label only when there is neither a coupon number nor a positive
     * balance; an empty couponNo with a balance above 0 still takes the second branch. Otherwise
     * balanceAmount is appended unscaled, so 1500 prints as "1500.0", followed by expiredTime,
     * which prints as "null" if unset.
     */
    public String getPickerViewText() {
        if (TextUtils.isEmpty(couponNo) && balanceAmount <= 0) {
            return "不使用代金劵";
        }else {
            String isUseCouponExpired = "可用金额:￥" + balanceAmount + ",失效:" + expiredTime;
            return isUseCouponExpired;
        }
    }

    /**
     * Treats the balance as fen and returns yuan: 1500 becomes 15.0, and with double division 1
     * becomes 0.01.
     */
    public double getVoucherBalanceAmount() {
        return balanceAmount / 100;
    }

    /**
     * Returns the balance unchanged, without the division by 100 applied to vouchers.
     */
    public double getCashCardBalanceAmount() {
        return balanceAmount;
    }

    /**
     * Parses application as a JSON object and returns the string under the key 适用产品. Returns null
     * when application is null or empty, is not valid JSON, or lacks that key. org.json's
     * getString throws JSONException for a missing key, and the catch only prints the stack trace.
     */
    public String getProduct(){
        String product = null;

        if(!TextUtils.isEmpty(application)) {
            try {
                JSONObject json = new JSONObject(application);
                product = json.getString("适用产品");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return product;
    }

    /**
     * Works like getProduct but reads the key 适用类型; each call parses application again.
     */
    public String getScene() {
        String scene = null;

        if(!TextUtils.isEmpty(application)) {
            try {
                JSONObject json = new JSONObject(application);
                scene = json.getString("适用类型");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return scene;
    }
}
