package com.ali.user.mobile.login;

import android.os.Parcelable;

import java.io.Serializable;

/**
 * A NotifyFinishCaller whose two methods do nothing, so a subclass overrides only the notification
 * it needs.
 */
public class AbsNotifyFinishCaller implements NotifyFinishCaller {

    @Override
    public void notifyPacelable(Parcelable parcel) {
    }

    @Override
    public void notifySerializable(Serializable serializable) {
    }

}
