// Stand-in for the mini-app container's app credit list (scores and pre-installed apps): none are kept here.
package com.alipay.mobile.nebulax.resource.api.credit;

public class NXAppCreditList {
    private static final NXAppCreditList INSTANCE = new NXAppCreditList();

    public static NXAppCreditList getInstance() {
        return INSTANCE;
    }

    public void clearAppScoreInfo() {
    }

    public void checkPreInstallApp() {
    }

    public void updateAppScoreInfo(boolean force, Object callback) {
    }
}
