// Stand-in for the login SDK's step-finished callback (com.ali.user.mobile.login.NotifyFinishCaller).
package com.ali.user.mobile.login;

import android.os.Parcelable;

import java.io.Serializable;

public interface NotifyFinishCaller {
    void notifyPacelable(Parcelable parcel);

    void notifySerializable(Serializable serializable);
}
