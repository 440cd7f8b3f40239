/*
 * Decides whether a pop-layer config item may be shown for the current event and activity, and
 * then adjusts the web-view container for the item that was chosen. isValidConfigItem runs four
 * checks in a fixed order: package-app support, the required activity, a substring match on the
 * event param, and a per-uuid pop count limit. The first check that fails returns false and logs
 * which check failed along with the item's uuid. onCustomizePopLayerByConfig then applies the
 * item's close-button and hardware-acceleration flags to the container.
 */
package com.alibaba.poplayer.impl;

import android.app.Activity;
import android.taobao.windvane.packageapp.WVPackageAppRuntime;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.poplayer.AConfigManager;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.utils.WebViewCompat;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;

import java.net.URLDecoder;

public class DefaultConfigManager
    extends
    AConfigManager<DefaultPoplayerConfigItem> {

    public DefaultConfigManager() {
        super(DefaultPoplayerConfigItem.class);
    }

    /**
     * A null or empty mustAppearIn accepts any activity. Otherwise the activity's fully qualified
     * class name must equal it exactly, so a subclass of the named activity does not match.
     */
    public final boolean matchesMustAppearIn(DefaultPoplayerConfigItem defaultPoplayerConfigItem, Activity currentActivity) {
        if (defaultPoplayerConfigItem.mustAppearIn == null || "".equals(defaultPoplayerConfigItem.mustAppearIn)) {
            return true;
        } else {
            return defaultPoplayerConfigItem.mustAppearIn.equals(currentActivity.getClass().getName());
        }
    }

    public final boolean checkParamContains(DefaultPoplayerConfigItem defaultPoplayerConfigItem, PopLayer.Event popEvent, PopLayer popLayerInstance) {
        final String paramContains = defaultPoplayerConfigItem.paramContains;
        if (TextUtils.isEmpty(paramContains)) {
            PopLayerLog.Logi("DefaultConfigManager.checkUrlContains.paramContains is empty,check success.");
            return true;
        }

        String currentParam = popEvent.param;
        // Both the event param and the configured fragment are URL-decoded before comparing, so a
        // configured "a%3D1" still matches a param of "a=1". If decoding throws, the undecoded
        // value is kept and only a log line is written.
        try {
            currentParam = URLDecoder.decode(currentParam, "utf-8");
        } catch (Throwable e) {
            PopLayerLog.Logi("DefaultConfigManager.checkUrlContains.currentParam:{%s} decode failed", currentParam);
        }

        String decodedParamContains = paramContains;
        try {
            decodedParamContains = URLDecoder.decode(paramContains, "utf-8");
        } catch (Throwable e) {
            PopLayerLog.Logi("DefaultConfigManager.checkUrlContains.paramContains:{%s} decode failed", decodedParamContains);
        }
        PopLayerLog.Logi("DefaultConfigManager.checkUrlContains.after decode:currentParam:{%s},paramContains{%s}.", currentParam, decodedParamContains);
        // A null event param fails here, since the decode attempt above leaves it null.
        if (currentParam != null && currentParam.contains(decodedParamContains)) {
            PopLayerLog.Logi("DefaultConfigManager.checkUrlContains.currentParam.contains(paramContains),check success.");
            return true;
        } else {
            PopLayerLog.Logi("DefaultConfigManager.checkUrlContains.miss.currentParam{%s}.notContains.paramContain{%s}", currentParam, decodedParamContains);
            return false;
        }
    }

    /**
     * API 验证
     */
    @Override
    public boolean isValidConfigItem(PopLayer.Event event, DefaultPoplayerConfigItem baseConfigItem, Activity activity, PopLayer popLayerInstance) {
        //MustPackageApp 验证
        if (baseConfigItem.mustPackageApp && !WVPackageAppRuntime.canSupportPackageApp(baseConfigItem.getUrl())) {
            // Because each check returns as soon as it fails, the log names only the first failing
            // check, and later checks are not run. The package-app check applies only when
            // mustPackageApp is set, and fails when WVPackageAppRuntime.canSupportPackageApp
            // rejects the item's URL.
            PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.UUID{%s}.checkMustPackageApp.fail", baseConfigItem.getUuid());
            return false;
        }

        //MustAppearIn 验证
        if (!matchesMustAppearIn(baseConfigItem, activity)) {
            PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.UUID{%s}.checkMustAppearIn.fail", baseConfigItem.getUuid());
            return false;
        }

        //paramContains 验证
        if (!checkParamContains(baseConfigItem, event, popLayerInstance)) {
            PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.UUID{%s}.checkParamContains.fail", baseConfigItem.getUuid());
            return false;
        }

        //PopLimit验证 true超过了限制，验证失败
        if (checkPopupLimit(baseConfigItem, popLayerInstance)) {
            // checkPopupLimit returns true when the limit has been reached, so a true result
            // rejects the item.
            PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.UUID{%s}.checkPopupLimit.fail", baseConfigItem.getUuid());
            return false;
        }

        PopLayerLog.Logi("DefaultConfigManager.isValidConfigItem.UUID{%s}.defaultCheck.success", baseConfigItem.getUuid());
        return true;
    }

    /**
     * times of 0 means there is no limit. Otherwise the item is limited once the stored count
     * reaches times: with times 3 and a count of 3 this returns true; with a count of 2 it returns
     * false.
     */
    public final boolean checkPopupLimit(DefaultPoplayerConfigItem defaultPoplayerConfigItem, PopLayer popLayerInstance) {
        if (defaultPoplayerConfigItem.times == 0) {
            return false;
        }
        // Reads the pop count stored for this uuid from the PopLayer instance, passing 0 as the
        // second argument.
        int localCount = popLayerInstance.getPopCountsOfUuid(defaultPoplayerConfigItem.uuid, 0);
        PopLayerLog.Logi("DefaultConfigManager.upToLimitPopupCount?localCount=%s&configTimes=%s", localCount, defaultPoplayerConfigItem.times);
        return localCount >= defaultPoplayerConfigItem.times;
    }

    @Override
    public void onCustomizePopLayerByConfig(final Activity currentActivity, IConfigItem configItem, final PenetrateWebViewContainer penetrateWebViewContainer) {
        // Items of any other config type leave the container unchanged.
        if (!(configItem instanceof DefaultPoplayerConfigItem)) {
            return;
        }
        DefaultPoplayerConfigItem defaultPoplayerConfigItem = (DefaultPoplayerConfigItem) configItem;
        //设置关闭按钮显示隐藏
        penetrateWebViewContainer.showCloseButton(defaultPoplayerConfigItem.showCloseBtn);
        //设置硬件加速
        if (!defaultPoplayerConfigItem.enableHardwareAcceleration) {
            // Only the disabled case is acted on; when acceleration is enabled the web view keeps
            // whatever layer type it already has.
            WebViewCompat.setLayerType(penetrateWebViewContainer.getWebView(), View.LAYER_TYPE_SOFTWARE, null);
        }
    }

}
