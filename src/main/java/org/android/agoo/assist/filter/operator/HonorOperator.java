/*
 * Honor operator that reads the message text from an intent's extras string and hands registration
 * to the callback's Honor-specific hook, passing the stored context.
 */
package org.android.agoo.assist.filter.operator;

import android.content.Intent;

import org.android.agoo.assist.AssistCallback;
import org.android.agoo.assist.filter.Operator;

public class HonorOperator extends Operator {
    public static final String LOG_TAG = "HonorOperator";

    @Override
    public void onToken(String token) {

    }

    @Override
    public void onPayload(String payload) {

    }

    @Override
    public String parseMsgFromIntent(Intent intent) {
        // Returns null when the intent carries no string extra under that name.
        return intent.getStringExtra("extras");
    }

    @Override
    public void onRegister(AssistCallback callback) {
        callback.onRegisterHonor(context);
    }
}
