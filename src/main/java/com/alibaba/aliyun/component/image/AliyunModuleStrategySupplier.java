/*
 * Supplies Phenix image-loading strategies by module name, with built-in settings for two names:
 * "common" and "aliyun_preload". Each strategy is created on first request and then cached in the
 * public map.
 */
package com.alibaba.aliyun.component.image;

import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.strategy.ModuleStrategy;
import com.taobao.phenix.strategy.ModuleStrategySupplier;

import java.util.HashMap;
import java.util.Map;

public class AliyunModuleStrategySupplier implements ModuleStrategySupplier {
    public static class Module {
        public static final String COMMON = "common";
        public static final String ALIYUN_PRELOAD = "aliyun_preload";
    }

    public final Map<String, ModuleStrategy> strategies = new HashMap<>();

    @Override
    public ModuleStrategy get(String module) {
        // Names that are not cached and not among the two known ones log a warning and return
        // null. Nothing is stored for them, so every later lookup logs the warning again.
        ModuleStrategy strategy = strategies.get(module);
        if (strategy == null) {
            if (Module.COMMON.equals(module)) {
                strategy = new ModuleStrategy(module, 2, 17, 17, true, true);
            } else if (Module.ALIYUN_PRELOAD.equals(module)) {
                // This differs from the common module only in the fourth argument, 34 instead of
                // 17.
                strategy = new ModuleStrategy(module, 2, 17, 34, true, true);
            } else {
                UnitedLog.w("Compat", "not found module strategy with name=%s", module);
            }
        }
        if (strategy != null) {
            strategies.put(module, strategy);
        }
        return strategy;
    }
}
