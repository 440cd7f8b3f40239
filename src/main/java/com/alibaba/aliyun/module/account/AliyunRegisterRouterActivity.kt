/*
 * Routed screen for the register path that sets its layout and then starts mobile-number
 * registration through the login library.
 */
package com.alibaba.aliyun.module.account

import android.os.Bundle
import com.ali.user.mobile.model.RegistParam
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.taobao.login4android.Login

@Route(path = "/account/register")
class AliyunRegisterRouterActivity : AliyunBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_aliyun_login_router)

        router()
    }

    fun router() {
        val param = RegistParam()
        param.regType = "pageMobileReg"
        Login.goRegister(param)
        // The screen closes right after starting registration, so it only acts as a launch point.
        finish()
    }
}
