// Stand-in for the mini-app kernel's start bundle handed to the container activity: the app id, its start and scene
// parameters, its kind, how it starts and its start token.
package com.alibaba.ariver.app.api.activity;

import android.os.Bundle;

public class StartClientBundle implements android.os.Parcelable {
    public String appId;
    public Bundle startParams;
    public Bundle sceneParams;
    public String appType;
    public StartAction startAction;
    public long startToken;

    public StartClientBundle() {
    }

    protected StartClientBundle(android.os.Parcel in) {
        appId = in.readString();
        startParams = in.readBundle(getClass().getClassLoader());
        sceneParams = in.readBundle(getClass().getClassLoader());
        appType = in.readString();
        startAction = (StartAction) in.readSerializable();
        startToken = in.readLong();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeBundle(startParams);
        dest.writeBundle(sceneParams);
        dest.writeString(appType);
        dest.writeSerializable(startAction);
        dest.writeLong(startToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StartClientBundle> CREATOR = new Creator<StartClientBundle>() {
        @Override
        public StartClientBundle createFromParcel(android.os.Parcel in) {
            return new StartClientBundle(in);
        }

        @Override
        public StartClientBundle[] newArray(int size) {
            return new StartClientBundle[size];
        }
    };
}
