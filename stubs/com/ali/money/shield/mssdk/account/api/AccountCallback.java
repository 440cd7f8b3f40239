// Stand-in for the device-security SDK's account-risk callback: receives the judged account risk.
package com.ali.money.shield.mssdk.account.api;

import com.alibaba.wlc.service.judge.bean.JudgeResult;

public interface AccountCallback {
    void onResult(JudgeResult result);
}
