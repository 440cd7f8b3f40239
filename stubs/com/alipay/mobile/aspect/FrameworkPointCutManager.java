// Stand-in for the aspect framework's point-cut registry. No code is woven here, so no point cut is
// ever reached and registered advice is not kept.
package com.alipay.mobile.aspect;

public class FrameworkPointCutManager {
    private static final FrameworkPointCutManager INSTANCE = new FrameworkPointCutManager();

    public static FrameworkPointCutManager getInstance() {
        return INSTANCE;
    }

    public void registerPointCutAdvice(String[] pointCuts, Advice advice) {
    }

    public void registerPointCutAdvice(String pointCut, Advice advice) {
        registerPointCutAdvice(new String[]{pointCut}, advice);
    }
}
