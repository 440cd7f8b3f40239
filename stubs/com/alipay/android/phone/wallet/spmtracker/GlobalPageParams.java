// Stand-in for the SPM tracker SDK's global trace params of a page: slot 0 its own, slot i those of i pages back.
package com.alipay.android.phone.wallet.spmtracker;

public class GlobalPageParams {
    public String[] traceParams = new String[5];
    public int[] traceSteps = new int[5];
}
