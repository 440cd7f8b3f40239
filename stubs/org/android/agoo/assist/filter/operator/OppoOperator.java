// Stand-in for the vendor-push assistant's OppoOperator: that vendor's push SDK is not here, so nothing registers and no message is read.
package org.android.agoo.assist.filter.operator;

import android.content.Intent;

import org.android.agoo.assist.AssistCallback;
import org.android.agoo.assist.filter.Operator;

public class OppoOperator extends Operator {
    @Override
    public void onRegister(AssistCallback callback) {
    }

    @Override
    public void onToken(String token) {
    }

    @Override
    public void onPayload(String payload) {
    }

    @Override
    public String parseMsgFromIntent(Intent intent) {
        return null;
    }
}
