/*
 * Passes the MFA page's result to the waiting callback and then unregisters from the bus. A
 * "result" of true means success, while false or a missing value means failure. A null argument
 * map counts as success.
 */
package com.alibaba.aliyun;

import android.os.Bundle;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;

import java.util.Map;

public class MfaLoginReceiver extends Receiver {

    public final MfaBindingCallback binding;

    public MfaLoginReceiver(MfaBindingCallback binding, String source) {
        super(source);
        this.binding = binding;
    }

    @Override
    public void onReceiver(Map<String, Object> args, Bundle bundle) {
        if (args != null) {
            Boolean success = (Boolean) args.get("result");
            if (success != null && success) {
                binding.callback.onSuccess(null);
            } else {
                binding.callback.onFail(null);
            }
        } else {
            binding.callback.onSuccess(null);
        }

        // Uses the same context and class-name tag as the registration in MfaBindingCallback.
        Bus.getInstance().unregist(binding.context, AccountUtils.class.getName());
    }
}
