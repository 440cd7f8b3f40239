// Stand-in for the mini-app kernel's IPC message: its biz name, what and data.
package com.alibaba.ariver.kernel.ipc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class IpcMessage implements Parcelable {
    public String biz;
    public int what;
    public Bundle data;

    public IpcMessage() {
    }

    protected IpcMessage(Parcel in) {
        biz = in.readString();
        what = in.readInt();
        data = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(biz);
        dest.writeInt(what);
        dest.writeBundle(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IpcMessage> CREATOR = new Creator<IpcMessage>() {
        @Override
        public IpcMessage createFromParcel(Parcel in) {
            return new IpcMessage(in);
        }

        @Override
        public IpcMessage[] newArray(int size) {
            return new IpcMessage[size];
        }
    };
}
