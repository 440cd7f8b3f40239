/*
 * Shows a security introduction screen with a back button and one action that sets a pattern for
 * the signed-in account. Tapping the action passes the current uid to the security service. On
 * success the screen sends a "security_master_device_has_enabled" message on the Bus and closes.
 * On failure it only closes. Each destroy also sends a second Bus message.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import android.os.Bundle
import android.widget.TextView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.module.security.service.SecurityService
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

@SPM("a2c3c.10417497")
@Route(path = "/mine/security/introducation")
class KSecurityIntroducationActivity : AliyunBaseActivity() {

    /**
     * Both services come from ARouter when the activity object is built, before onCreate runs; the
     * declared non-null types make a null lookup throw at construction.
     */
    private val securityService: SecurityService =
        ARouter.getInstance().navigation(SecurityService::class.java)

    private val accountService: AccountService =
        ARouter.getInstance().navigation(AccountService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_security_introducation)
        val header = findViewById<KAliyunHeader2>(R.id.header)
        header.setTitle(getString(R.string.mine_security_celltext))
        header.showLeft()
        header.setLeftButtonClickListener {
            finish()
        }
        findViewById<TextView>(R.id.patternInit).setOnClickListener {
            // Both callbacks close the screen, so the user leaves it whatever the result; only
            // success tells Bus listeners that the device is enabled.
            securityService.setPattern(accountService.currentUid, object : SecurityCallback {
                override fun onSuccess(result: Any?) {
                    Bus.getInstance().send(this@KSecurityIntroducationActivity, Message("security_master_device_has_enabled", null))
                    finish()
                }

                override fun onFail(result: Any?) {
                    finish()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is sent on every destroy, whether the screen closed through success, failure or the
        // back button, so after a success listeners get this message after the enable message.
        Bus.getInstance().send(this, Message("f4hjkdsfsd", null))
    }
}
