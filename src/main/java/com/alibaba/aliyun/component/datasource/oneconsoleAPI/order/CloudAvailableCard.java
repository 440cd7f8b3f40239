/*
 * Models a voucher or cash card that can pay for an order, with amounts, dates, people and
 * template fields held as public values. The getters turn the stored balance into display amounts
 * and a picker label, and read two entries from the JSON text in application. writeToParcel and
 * the Parcel constructor move every field in one fixed order, and CREATOR lets the platform
 * rebuild instances, so a card can pass between Android components.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudAvailableCard implements Parcelable {

    public String couponNo;
    /**
     * JSON object text that getProduct and getScene parse again on each call; null or empty text
     * makes both return null.
     */
    public String application;
    public String expiredTime;
    /**
     * Raw balance used by all three display methods: the voucher getter divides it by 100, while
     * the cash card getter and the picker text use it unchanged.
     */
    public double balanceAmount;
    public double expiredAmount;
    public double frozenAmount;
    public String gmtCreate;
    public String gmtModified;
    public String id;
    public String orderRule;
    public String status;
    public double totalAmount;
    public String activeUserId;
    public String activeUserNick;
    public String couponTemplateDesc;
    public String couponTemplateId;
    public String deliveryTime;
    public String giveAdminId;
    public String giveAdminNick;
    public String giveTime;
    public String giveUserId;
    public String giveUserNick;
    public String givenTime;
    public String marketType;
    public String tempateDesc;

    /**
     * 获取代金券余额
     */
    public double getVoucherBalanceAmount() {
        // Floating-point division, so a balance of 1250 gives 12.5 and a balance of 5 gives 0.05.
        return balanceAmount / 100;
    }

    /**
     * 获取代金卡余额
     */
    public double getCashCardBalanceAmount() {
        return balanceAmount;
    }

    /**
     * 下拉列表显示
     */
    public String getPickerViewText() {
        // The "no voucher" entry needs both an empty couponNo and a non-positive balance; an empty
        // couponNo with a balance of 5 still gets the amount text.
        if (TextUtils.isEmpty(this.couponNo) && this.balanceAmount <= 0) {
            return "不使用代金劵";
        }
        // The double is concatenated as it is, so a balance of 12.0 with expiredTime "X" gives
        // "可用金额:￥12.0,失效:X", and a null expiredTime prints as "null".
        return "可用金额:￥" + this.balanceAmount + ",失效:" + this.expiredTime;
    }


    public String getProduct() {
        if (TextUtils.isEmpty(this.application)) return null;
        // Malformed JSON and a missing key both throw JSONException, which is logged and turns
        // into the null return below.
        try {
            JSONObject jo = new JSONObject(this.application);
            return jo.getString("适用产品");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getScene() {
        if (TextUtils.isEmpty(this.application)) return null;
        try {
            JSONObject jo = new JSONObject(this.application);
            return jo.getString("适用类型");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores values only by position, so this write order must match the
        // constructor's read order exactly; a new field goes at the same spot in both.
        dest.writeString(this.couponNo);
        dest.writeString(this.application);
        dest.writeString(this.expiredTime);
        dest.writeDouble(this.balanceAmount);
        dest.writeDouble(this.expiredAmount);
        dest.writeDouble(this.frozenAmount);
        dest.writeString(this.gmtCreate);
        dest.writeString(this.gmtModified);
        dest.writeString(this.id);
        dest.writeString(this.orderRule);
        dest.writeString(this.status);
        dest.writeDouble(this.totalAmount);
        dest.writeString(this.activeUserId);
        dest.writeString(this.activeUserNick);
        dest.writeString(this.couponTemplateDesc);
        dest.writeString(this.couponTemplateId);
        dest.writeString(this.deliveryTime);
        dest.writeString(this.giveAdminId);
        dest.writeString(this.giveAdminNick);
        dest.writeString(this.giveTime);
        dest.writeString(this.giveUserId);
        dest.writeString(this.giveUserNick);
        dest.writeString(this.givenTime);
        dest.writeString(this.marketType);
        dest.writeString(this.tempateDesc);
    }

    public CloudAvailableCard() {
    }

    /**
     * Reads the fields in the sequence writeToParcel wrote them; any mismatch would shift every
     * later value onto the wrong field.
     */
    public CloudAvailableCard(Parcel in) {
        this.couponNo = in.readString();
        this.application = in.readString();
        this.expiredTime = in.readString();
        this.balanceAmount = in.readDouble();
        this.expiredAmount = in.readDouble();
        this.frozenAmount = in.readDouble();
        this.gmtCreate = in.readString();
        this.gmtModified = in.readString();
        this.id = in.readString();
        this.orderRule = in.readString();
        this.status = in.readString();
        this.totalAmount = in.readDouble();
        this.activeUserId = in.readString();
        this.activeUserNick = in.readString();
        this.couponTemplateDesc = in.readString();
        this.couponTemplateId = in.readString();
        this.deliveryTime = in.readString();
        this.giveAdminId = in.readString();
        this.giveAdminNick = in.readString();
        this.giveTime = in.readString();
        this.giveUserId = in.readString();
        this.giveUserNick = in.readString();
        this.givenTime = in.readString();
        this.marketType = in.readString();
        this.tempateDesc = in.readString();
    }

    /**
     * The platform uses this static CREATOR to unmarshal instances; newArray only allocates an
     * array of nulls of the given size.
     */
    public static final Parcelable.Creator<CloudAvailableCard> CREATOR = new Parcelable.Creator<CloudAvailableCard>() {
        public CloudAvailableCard createFromParcel(Parcel source) {
            return new CloudAvailableCard(source);
        }

        public CloudAvailableCard[] newArray(int size) {
            return new CloudAvailableCard[size];
        }
    };
}
