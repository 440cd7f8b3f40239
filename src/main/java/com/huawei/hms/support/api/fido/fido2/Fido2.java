/*
 * Factory that builds a new Fido2ClientImpl bound to the given activity on each call.
 */
package com.huawei.hms.support.api.fido.fido2;

import android.app.Activity;

import com.huawei.hms.fido_fido2.Fido2ClientImpl;

public final class Fido2 {
    public static Fido2Client getFido2Client(Activity activity) {
        return new Fido2ClientImpl(activity);
    }
}
