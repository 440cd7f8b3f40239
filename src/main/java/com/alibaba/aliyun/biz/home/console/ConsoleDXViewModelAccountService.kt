/*
 * Fetches the AccountService implementation through ARouter each time the object is invoked; the
 * result is nullable.
 */
package com.alibaba.aliyun.biz.home.console

import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.android.arouter.launcher.ARouter

internal object ConsoleDXViewModelAccountService {
    operator fun invoke(): AccountService? =
        ARouter.getInstance().navigation(AccountService::class.java)
}
