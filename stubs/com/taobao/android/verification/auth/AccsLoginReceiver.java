// Stand-in for the verification SDK's login broadcast receiver (com.taobao.android.verification.auth.AccsLoginReceiver): after a login, pushes that waited are shown again.
package com.taobao.android.verification.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AccsLoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AuthComponent.getInstance(context.getApplicationContext()).retryPending(context.getApplicationContext(), true);
    }
}
