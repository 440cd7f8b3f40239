// Stand-in for the vendor-push assistant's Operator: one vendor's push channel (register, token, payload, message of an intent).
package org.android.agoo.assist.filter;

import android.content.Context;
import android.content.Intent;

import org.android.agoo.assist.AssistCallback;

public abstract class Operator {
    /** The operator of a device with no vendor channel: registers nothing and reads no message. */
    public static final Operator empty = new Operator() {
        @Override public void onRegister(AssistCallback callback) { }
        @Override public void onToken(String token) { }
        @Override public void onPayload(String payload) { }
        @Override public String parseMsgFromIntent(Intent intent) { return null; }
    };

    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract void onRegister(AssistCallback callback);

    public abstract void onToken(String token);

    public abstract void onPayload(String payload);

    public abstract String parseMsgFromIntent(Intent intent);
}
