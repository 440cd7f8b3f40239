// Stand-in for the update SDK's module update steps (com.taobao.update.result.BundleUpdateStep): each step keeps
// whether it succeeded and its message, as the test tools record them.
package com.taobao.update.result;

public enum BundleUpdateStep {
    STEP0, STEP1, STEP2, STEP3, STEP4, STEP5, STEP6, STEP7;

    private boolean success;
    private String msg;

    public void success(boolean success) {
        this.success = success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
