/*
 * Routing target for "/certification/center". It shows its layout, asks the ARouter-provided
 * AccountService to open certification, and finishes at once.
 */
package com.alibaba.aliyun.module.certification

import android.os.Bundle

import com.alibaba.aliyun.module.account.R
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

@Route(path = "/certification/center")
class CertificationRouterActivity: AliyunBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certification_router)
        ARouter.getInstance().navigation(AccountService::class.java).openCertification(this)
        // Finishing right away keeps this pass-through screen out of the back stack.
        finish()
    }
}
