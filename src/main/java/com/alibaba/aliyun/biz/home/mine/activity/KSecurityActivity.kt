/*
 * Shows and changes the account's device-security settings: a master-device switch driven by
 * DeviceManager, plus fingerprint, pattern-track and app-protection switches backed by
 * SecurityService for the current uid from AccountService. onCreate sets the layout, wires the
 * fixed switches in initView, then calls queryDeviceStatus. That method asks DeviceManager for the
 * device state and, for each reported state, rebuilds the tips text, the securityBtn check state
 * and its click handler. Every master-device enable or disable ends in another queryDeviceStatus,
 * so the screen is redrawn from DeviceManager rather than trusted from the switch. A bus receiver
 * also re-queries on a kick-off event, and onDestroy unregisters it under the same class-name tag.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.operation.request.AddUserLotteryCount
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.module.security.service.SecurityService
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback
import com.alibaba.aliyun.module.security.service.enums.CheckType
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.dialog.KGeneralDialog
import com.alibaba.aliyun.uikit.toolkit.KAliyunUI
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.io.CacheUtils
import com.taobao.android.verification.devicemanager.DeviceManager
import com.taobao.android.verification.devicemanager.DeviceManagerCallback

/**
 * Opened through ARouter at /mine/security. The activity is the single OnCheckedChangeListener for
 * the fingerprint, pattern-track and app-protection switches, and onCheckedChanged tells them
 * apart by view id.
 */
@Route(path = "/mine/security", extras = java.lang.Integer.MIN_VALUE + 3)
@SPM("a2c3c.10417472")
class KSecurityActivity:AliyunBaseActivity(),CompoundButton.OnCheckedChangeListener {

    /**
     * Looked up once through ARouter when the activity is constructed and may be null. If it is,
     * initView stops before wiring the setting switches, and onCheckedChanged returns at once.
     */
    private val securityService: SecurityService? = ARouter.getInstance().navigation(SecurityService::class.java)

    /**
     * Supplies currentUid, the key passed to every SecurityService call in this class.
     */
    private val accountService: AccountService? = ARouter.getInstance().navigation(AccountService::class.java)

    /**
     * Each lazy view is resolved on first access, so none of them may be read before
     * setContentView runs in onCreate.
     */
    private val securityActivity by lazy<RelativeLayout> { findViewById(R.id.lotty) }

    private val tips by lazy<TextView> { findViewById(R.id.tips) }

    val activityTips by lazy<TextView> { findViewById(R.id.activityTips) }

    private val activityTitle by lazy<TextView> { findViewById(R.id.activityTitle)}

    /**
     * The fingerprint-close failure callback resets this switch directly, with its listener
     * detached so the reset does not re-enter onCheckedChanged.
     */
    private val fpSwitch by lazy<CheckBox> { findViewById(R.id.fpSwitch) }

    private val appProtected by lazy<CheckBox> { findViewById(R.id.consoleProtectSwitch) }

    /**
     * Each queryDeviceStatus result replaces this button's checked state, text and click listener.
     * The click listener, not a check-change listener, is what toggles the master device.
     */
    private val securityBtn by lazy<CheckBox> { findViewById(R.id.security_btn) }

    /**
     * Set once an automatic enable for master status 5 has failed, so the re-query that follows
     * shows the manual switch instead of retrying. It lasts only as long as this activity
     * instance.
     */
    private var masterAutoEnableFailed = false

    /**
     * Tagged with this class name so onDestroy can remove it with the same tag. Each message only
     * triggers a fresh queryDeviceStatus; the message contents are ignored.
     */
    private fun registerKickOffReceiver() {
        Bus.getInstance()
            .regist(this, "SECURITY_DEVICE_KICK_OFF", object : Receiver(KSecurityActivity::class.java.name) {
                override fun onReceiver(message: Map<String, Any>?, bundle: Bundle?) {
                    queryDeviceStatus()
                }
            })
    }

    fun placeholder() {
    }

    /**
     * Sends a request to add a lottery count for the given keys and passes a null callback, so the
     * result is not handled here. It is called only from onMasterDeviceEnabled.
     */
    fun fetchLotteryReward() {
        Mercury.getInstance()
                .fetchData<Any>(AddUserLotteryCount("app_safecheck_rewards", "open"),
                        Conditions.make(false, false, false), null)
    }

    /**
     * Shows the lookup text first, then replaces it in the DeviceManager callback. Status 1 or 2
     * leads to a second, master-device check, 3 shows the switch on with a close handler, and -1
     * shows a retry button. Any other status leaves the lookup text in place, because the when has
     * no else branch.
     */
    fun queryDeviceStatus() {
        tips.text = getString(R.string.security_lookuping)
        DeviceManager.getDeviceStatus { status ->
            when (status) {
                1, 2 -> {
                    // 查询主设备
                    val currentActivity = this@KSecurityActivity

                    // Only master status 4 and 5 change the screen; any other value leaves the
                    // lookup text showing.
                    DeviceManager.checkMasterDeviceStatus { masterStatus ->
                        when (masterStatus) {
                            // For 4, a successful enable re-queries and sends the enabled message
                            // directly, without the lottery fetch that onMasterDeviceEnabled adds.
                            4 -> {
                                tips.text = getString(R.string.security_opened_on_other_device)
                                securityBtn.isChecked = false
                                securityBtn.text = null
                                // The user-initiated enable passes true as the third argument,
                                // while the automatic attempt for status 5 passes false.
                                securityBtn.setOnClickListener { v ->
                                    TrackUtils.count("Security", "Verify_Open")
                                    DeviceManager.enableMasterDevice(currentActivity, true, true, object : DeviceManagerCallback {
                                        override fun onSuccess() {
                                            KAliyunUI.showToast(getString(R.string.security_open_succ), Toast.LENGTH_SHORT)
                                            queryDeviceStatus()
                                            Bus.getInstance().send(currentActivity, Message("security_master_device_has_enabled", null))
                                        }

                                        override fun onFail(code: Int, msg: String?) {
                                            KAliyunUI.showToast(getString(R.string.security_open_fail), Toast.LENGTH_SHORT)
                                            // A CheckBox toggles itself on click before this
                                            // listener runs, so a failed enable has to turn it
                                            // back off.
                                            securityBtn.setChecked(false)
                                        }
                                    })
                                }
                            }
                            5 -> {
                                val key = "h37sehrghs835herg"
                                // The automatic enable runs only if no attempt has failed in this
                                // instance and the per-user cache entry reads "false"; a missing
                                // entry defaults to "false". Example: on a first visit with status
                                // 5 the entry is absent, so an enable is attempted. On success the
                                // entry becomes "true", and later visits take the manual branch.
                                if (!masterAutoEnableFailed && "false" == CacheUtils.user.getString(key, "false")) {
                                    // 此用户打开两步验证
                                    DeviceManager.enableMasterDevice(currentActivity, true, false, object : DeviceManagerCallback {
                                        override fun onSuccess() {
                                            CacheUtils.user.saveString(key, "true", true)
                                            onMasterDeviceEnabled()
                                        }

                                        override fun onFail(code: Int, msg: String?) {
                                            // The flag is set before re-querying so that the
                                            // re-query, which can return status 5 again, falls to
                                            // the manual branch instead of looping.
                                            masterAutoEnableFailed = true
                                            queryDeviceStatus()
                                        }
                                    })
                                } else {
                                    // Manual branch: the switch is shown off, and a click asks
                                    // DeviceManager to enable this device as master.
                                    tips.text = getString(R.string.security_unuse_this_device_verify)
                                    securityBtn.isChecked = false
                                    securityBtn.text = null
                                    securityBtn.setOnClickListener { v ->
                                        TrackUtils.count("Security", "Verify_Open")
                                        DeviceManager.enableMasterDevice(currentActivity, true, true, object : DeviceManagerCallback {
                                            override fun onSuccess() {
                                                KAliyunUI.showToast(getString(R.string.security_open_succ), Toast.LENGTH_SHORT)
                                                onMasterDeviceEnabled()
                                            }

                                            override fun onFail(code: Int, msg: String?) {
                                                KAliyunUI.showToast(getString(R.string.security_open_fail), Toast.LENGTH_SHORT)
                                                securityBtn.setChecked(false)
                                            }
                                        })
                                    }
                                }
                            }
                        }
                    }
                }

                3 -> {
                    // Status 3 writes the same cache entry as a successful automatic enable, so a
                    // later status 5 will not enable automatically.
                    CacheUtils.user.saveString("h37sehrghs835herg", "true", true)
                    tips.text = getString(R.string.security_key_ope_re_confirm)
                    securityBtn.isChecked = true
                    securityBtn.text = null
                    securityBtn.setOnClickListener { v ->
                        TrackUtils.count("Security", "Verify_Close")
                        DeviceManager.enableMasterDevice(this@KSecurityActivity, false, true, object : DeviceManagerCallback {
                            override fun onSuccess() {
                                KAliyunUI.showToast(getString(R.string.security_close_succ), Toast.LENGTH_SHORT)
                                queryDeviceStatus()
                            }

                            override fun onFail(code: Int, msg: String?) {
                                KAliyunUI.showToast(getString(R.string.security_close_fail), Toast.LENGTH_SHORT)
                                // Undoes the CheckBox's own toggle from the click, because closing
                                // failed.
                                securityBtn.isChecked = true
                            }
                        })
                    }
                }

                -1 -> {
                    tips.text = getString(R.string.security_query_fail)
                    // In the retry state securityBtn acts as a plain text button, with its
                    // background cleared and its text set. A click simply queries again.
                    securityBtn.text = getString(R.string.security_re_query)
                    securityBtn.setBackgroundDrawable(null)
                    securityBtn.visibility = View.VISIBLE
                    securityBtn.setOnClickListener {
                        queryDeviceStatus()
                    }
                }
            }
        }
    }

    /**
     * Shared success path for both status-5 enables: re-query the state, request the lottery
     * count, then notify bus listeners.
     */
    private fun onMasterDeviceEnabled() {
        // 重新刷新一遍安全中心开启状态
        queryDeviceStatus()
        // 领取奖励
        fetchLotteryReward()
        // 回调安全中心
        Bus.getInstance().send(this, Message("security_master_device_has_enabled", null))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1001 triggers a re-query; results for any other code are ignored.
        if (requestCode == 1001) {
            queryDeviceStatus()
        }
    }

    /**
     * The header and the trusted-device entry are wired every time, but the fingerprint, pattern
     * and app-protection switches are set up only when both services resolved.
     */
    private fun initView() {
        val fpSetting = findViewById<RelativeLayout>(R.id.fpSetting)
        val changePattern = findViewById<RelativeLayout>(R.id.changePattern)
        val trustDeviceManager = findViewById<RelativeLayout>(R.id.trustDeviceManager)
        val patternLineSwitch = findViewById<CheckBox>(R.id.patternLineSwitch)

        val header = findViewById<KAliyunHeader2>(R.id.header)
        header.showLeft()
        header.setTitle(getString(R.string.security_protect))
        header.setLeftButtonClickListener { finish() }
        header.setRightViewRes(R.drawable.ic_help_gray)
        header.showRight()
        header.setRightButtonClickListener {
            TrackUtils.count("Security", "Info")
            ARouter.getInstance().build("/h5/windvane")
                .withString("url_", "https://activity.example/act/appclouddoctor.html?entry=/mine/security")
                .navigation(this)
        }
        trustDeviceManager.setOnClickListener {
            DeviceManager.openDeviceManagerPage(this)
        }

        if (securityService == null || accountService == null) {
            return
        }

        // The fingerprint row is hidden when unsupported. Each == true comparison treats a null
        // service result as false.
        fpSetting.visibility = if (securityService?.isFingerprintSupport == true) View.VISIBLE else View.GONE
        fpSwitch.isChecked = securityService?.isFingerprintEnable(accountService?.currentUid) == true
        // Each initial isChecked is set before its listener is attached, so setting it does not
        // fire onCheckedChanged.
        fpSwitch.setOnCheckedChangeListener(this)

        patternLineSwitch.isChecked = securityService?.isPatternTrackEnable(accountService?.currentUid) == true
        patternLineSwitch.setOnCheckedChangeListener(this)

        appProtected.isChecked = securityService?.isAppProtected(accountService?.currentUid) == true
        appProtected.setOnCheckedChangeListener(this)

        // Pattern reset is delegated to the service with a null callback, so its outcome is not
        // reflected here.
        changePattern.setOnClickListener {
            TrackUtils.count("Security", "TrustedDevice")
            securityService?.resetPattern(accountService?.currentUid, null)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_security)
        // setContentView must come before initView and the first queryDeviceStatus, because both
        // read lazily bound views.
        initView()
        queryDeviceStatus()
        registerKickOffReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same tag given in registerKickOffReceiver.
        Bus.getInstance().unregist(this, KSecurityActivity::class.java.name)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (securityService == null || accountService == null) {
            return
        }

        // A null buttonView matches none of the id checks, so nothing happens.
        if (buttonView != null && buttonView.id == R.id.patternLineSwitch) {
            securityService?.enablePatternTrack(accountService?.currentUid, isChecked)
        } else if (buttonView != null && buttonView.id == R.id.fpSwitch) {
            if (isChecked) {
                // Enabling requires a fingerprint already set. Otherwise a dialog is shown and the
                // switch is set back to false.
                if (securityService?.isFingerprintSet(accountService?.currentUid) == true) {
                    securityService?.enableFingerprint(accountService?.currentUid, true, object : SecurityCallback {
                        override fun onFail(bundle: Any?) {
                            // The listener is detached around the revert so it does not come back
                            // here as an off event and start a pattern verification.
                            buttonView.setOnCheckedChangeListener(null)
                            buttonView.isChecked = false
                            buttonView.setOnCheckedChangeListener(this@KSecurityActivity)
                        }

                        override fun onSuccess(bundle: Any?) {}
                    })
                } else {
                    KGeneralDialog.Instance.create(this, KGeneralDialog.DialogBuildConfig.CONFIRM_DIALOG, getString(R.string.security_tips),
                            getString(R.string.security_tip), "",
                            getString(R.string.security_ok_security), "", null).showNow(supportFragmentManager, "finger")
                    buttonView.isChecked = false
                }
                // Counted every time the switch is turned on, whether or not enabling succeeds.
                TrackUtils.count("Security", "Fingerprint_Open")
            } else {
                /**
                 * 关闭指纹
                 */
                TrackUtils.count("Security", "Fingerprint_Close")
                // Turning fingerprint off first requires pattern verification. The fingerprint is
                // disabled only in onSuccess, and a failure puts the switch back on.
                securityService?.verification(accountService?.currentUid, CheckType.PATTERN, getString(R.string.security_please_verify_auth), false, object : SecurityCallback {
                    override fun onFail(bundle: Any?) {
                        KAliyunUI.showToast(getString(R.string.security_close_fail), Toast.LENGTH_SHORT)
                        fpSwitch.setOnCheckedChangeListener(null)
                        fpSwitch.isChecked = true
                        fpSwitch.setOnCheckedChangeListener(this@KSecurityActivity)
                    }

                    override fun onSuccess(bundle: Any?) {

                        securityService?.enableFingerprint(accountService?.currentUid, false, null)
                    }
                })
            }
        } else if (buttonView != null && buttonView.id == R.id.consoleProtectSwitch) {
            // Turning protection on needs no verification, while turning it off requires the
            // pattern check first.
            if (isChecked) {
                TrackUtils.count("Security", "AppVerify_Open")
                securityService?.setAppProtected(accountService?.currentUid, true)
            } else {
                TrackUtils.count("Security", "AppVerify_Close")
                securityService?.verification(accountService?.currentUid, CheckType.PATTERN
                        , getString(R.string.security_please_verify_auth), false, object : SecurityCallback {
                    override fun onFail(bundle: Any?) {
                        KAliyunUI.showToast(getString(R.string.security_close_fail), Toast.LENGTH_SHORT)
                        // The listener stays attached here, unlike in the fingerprint case, so
                        // this reset re-enters onCheckedChanged with isChecked true and calls
                        // setAppProtected(true) again.
                        appProtected.isChecked = true
                    }

                    override fun onSuccess(bundle: Any?) {
                        securityService?.setAppProtected(accountService?.currentUid, false)
                    }

                })
            }
        }
    }

}
