// Stand-in for the mini-app container's game-engine helpers: whether an app asks for the game engine
// (extend info "enablePaladin" YES); no game engine runs here, so it adds no start parameters.
package com.alipay.mobile.nebulax.resource.api.paladin;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppModel;

public final class PaladinUtils {
    private PaladinUtils() {
    }

    public static boolean enablePaladin(AppModel appModel) {
        return appModel != null && "YES".equalsIgnoreCase(JSONUtils.getString(appModel.getExtendInfos(), "enablePaladin", "NO"));
    }

    public static void injectPaladinStartParams(Bundle startParams) {
    }
}
