/*
 * Test entry in the Cache group, index 208, that on click picks a user identifier and hands it to
 * reportUserId.
 */
package com.alibaba.aliyun.component.test

import android.view.View

import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.testentry.DefaultTestCase
import com.alibaba.android.testentry.annotation.UITestCase
import com.ta.utdid2.device.UTDevice

@UITestCase(groupName = "Cache", index = 208, isOn = true)
class _208_SLSTestCase : DefaultTestCase() {
    override fun getName(): String {
        return "SLS上报埋点测试"
    }

    override fun onClickDelegate(view: View?) {
        val accountService = ARouter.getInstance().navigation(AccountService::class.java)
        // The logged-in account's Aliyun ID is preferred; with no login, the device's UTDID is
        // used, so a value is produced in either case.
        val userId: String = if (accountService.isLogin) {
            accountService.currentAliyunID
        } else {
            UTDevice.getUtdid(context)
        }
        reportUserId(userId)
    }

    fun reportUserId(userId: String) {
        // 参数一为UserId
    }
}
