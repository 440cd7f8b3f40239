// Stand-in for the vendor-push assistant's Operator: one vendor's push channel (register, token, payload, message of an intent).
package org.android.agoo.assist.filter;

import android.content.Context;
import android.content.Intent;

import org.android.agoo.assist.AssistCallback;

public abstract class Operator {
    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract void onRegister(AssistCallback callback);

    public abstract void onToken(String token);

    public abstract void onPayload(String payload);

    public abstract String parseMsgFromIntent(Intent intent);
}
