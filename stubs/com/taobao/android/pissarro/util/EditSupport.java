// Stand-in for the image editor's tool switches (com.taobao.android.pissarro.util.EditSupport): which edit steps the
// current Config turns on, for one picture (unity) or several (multiple).
package com.taobao.android.pissarro.util;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.external.Config;

public class EditSupport {
    private static Config config() {
        return PissarroManager.instance().getConfig();
    }

    private static boolean anyEffect(Config c) {
        return c.isEnableFilter() || c.isEnableSticker() || c.isEnableGraffiti() || c.isEnableMosaic();
    }

    public static boolean hasClip() {
        Config c = config();
        return !c.isMultiple() && c.isEnableClip();
    }

    public static boolean hasUnityEffect() {
        Config c = config();
        return !c.isMultiple() && anyEffect(c);
    }

    public static boolean hasMultipleEffect() {
        Config c = config();
        return c.isMultiple() && anyEffect(c);
    }

    public static boolean hasUnityEdit() {
        Config c = config();
        return !c.isMultiple() && (c.isEnableGraffiti() || c.isEnableMosaic() || c.isEnableClip());
    }

    public static boolean hasMultipleEdit() {
        Config c = config();
        return c.isMultiple() && (c.isEnableGraffiti() || c.isEnableMosaic() || c.isEnableClip());
    }
}
