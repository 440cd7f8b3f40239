/*
 * Base payment-result action that does nothing: action is empty and actionString returns an empty
 * string. It writes no fields to a parcel, so unparcelling it always produces a fresh default
 * instance.
 */
package com.alibaba.aliyun.biz.products.common;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class PayResultAction implements Parcelable {
    public void action(Activity activity) {
    }

    public String actionString(Context ctx) {
        return "";
    }

    public PayResultAction() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * writeToParcel writes nothing, so createFromParcel reads nothing and returns a plain
     * PayResultAction whatever type was written.
     */
    public static final Creator<PayResultAction> CREATOR = new Creator<PayResultAction>() {

        @Override
        public PayResultAction createFromParcel(Parcel source) {
            return new PayResultAction();
        }

        @Override
        public PayResultAction[] newArray(int size) {
            return new PayResultAction[size];
        }
    };
}
