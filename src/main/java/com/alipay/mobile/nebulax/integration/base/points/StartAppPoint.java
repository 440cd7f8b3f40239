/*
 * Declares an auto-registered extension point that launches an app by id and URL with start
 * parameters and options from a given FragmentActivity. @Keep preserves the interface when code is
 * shrunk.
 */
package com.alipay.mobile.nebulax.integration.base.points;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.kernel.api.annotation.AutoExtension;
import com.alibaba.ariver.kernel.api.extension.Extension;

@Keep
@AutoExtension
public interface StartAppPoint extends Extension {
    void startApp(String appId, String url, Bundle startParams ,Bundle options, FragmentActivity fragmentActivity);
}
