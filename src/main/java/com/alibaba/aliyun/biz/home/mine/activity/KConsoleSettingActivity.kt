/*
 * Builds a settings screen with three switches, each started from stored or live state in
 * initView. Turning pure mode on asks for confirmation and then broadcasts the new state on the
 * Bus. The system WebView switch asks for confirmation in either direction and saves the choice in
 * ACache. The battery switch sends the user to the system screens for battery optimization
 * exemption. batteryPair records that such a trip started, so onResume knows to re-read the real
 * exemption state and correct the switch.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import androidx.lifecycle.lifecycleScope
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.dialog.KGeneralDialog
import com.alibaba.aliyun.uikit.toolkit.KAliyunUI
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.aliyun.widget.SwitchButton
import com.alibaba.android.acache.launcher.ACache
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.app.TrackUtils
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/mine/console", name = "运维设置")
class KConsoleSettingActivity : AliyunBaseActivity() {

    /**
     * Both switches are looked up lazily, so they can only be touched after setContentView in
     * onCreate.
     */
    private val switchButton by lazy { findViewById<SwitchButton>(R.id.switch_console) }
    private val switchWebView by lazy { findViewById<SwitchButton>(R.id.switch_webview) }

    // app耗电设置相关
    private val batteryImproveView by lazy { findViewById<SwitchButton>(R.id.switch_battery_improve) }
    private val batteryImproveLayout by lazy { findViewById<SwitchButton>(R.id.battery_improve_layout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_console_setting)

        initHeader()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The first value is true only while a trip to the battery settings is pending. The second
     * value is the exemption state before the trip, or the state just re-read. The pair stays null
     * until the battery switch is first touched.
     */
    private var batteryPair: Pair<Boolean, Boolean>? = null

    /**
     * The check runs only after the battery listener sets first to true. lagQueryAndUpdateStatus
     * then sets first back to false, so later resumes skip the query until the switch is touched
     * again.
     */
    override fun onResume() {
        super.onResume()
        Logger.debug(Companion.TAG, "onResume batteryPair: <${batteryPair?.first}, ${batteryPair?.second}>")
        batteryPair?.takeIf { it.first == true }?.run {
            lagQueryAndUpdateStatus()
        }
    }

    /**
     * 延迟1秒后重新查询豁免状态并更新开关
     */
    fun lagQueryAndUpdateStatus() {
        // The one-second delay gives the system time to apply a change the user made on the
        // settings screen. The coroutine is tied to the activity lifecycle, so it is cancelled if
        // the screen is destroyed first.
        lifecycleScope.launch {
            delay(1000)
            val changeIgnoreStatus = isIgnoringBatteryOptimizations()
            withContext(Dispatchers.Main) {
                batteryImproveView.setChecked(changeIgnoreStatus)
                Logger.debug(Companion.TAG, "onResume: change batterySetting $changeIgnoreStatus")
                batteryPair = Pair(false, changeIgnoreStatus)
            }
        }
    }

    private fun initView() {
        // parseBoolean gives true only for "true" in any case, so a missing or malformed value
        // leaves the switch off.
        val navigationMod = java.lang.Boolean.parseBoolean(ACache.getInstance().get("app_pure_mode", "false"))
        switchButton.setChecked(navigationMod)
        // Turning the switch on only opens a confirmation dialog; the dialog's buttons decide the
        // outcome. Turning it off broadcasts false at once, with no dialog.
        switchButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showPureModeDialog()
            } else {
                sendPureModeChange(false)
                KAliyunUI.showToast(getString(R.string.had_close_pure_mode))
            }
        }

        val navigationWebView = java.lang.Boolean.parseBoolean(ACache.getInstance().get("app_system_webview_mode", "false"))
        switchWebView.setChecked(navigationWebView)
        // Both directions go through a dialog; the value is saved only if the user confirms.
        switchWebView.setOnCheckedChangeListener { _, isChecked ->
            showSystemWebViewDialog(isChecked)
        }

        // 耗电设置
        batteryImproveView.setChecked(isIgnoringBatteryOptimizations())
        // The new checked value is ignored, and the live system state picks the action. For
        // example, with no exemption (false), the request screen opens and batteryPair becomes
        // (true, false); on return, onResume re-reads the state and sets the switch to match it.
        batteryImproveView.setOnCheckedChangeListener { _, _ ->
            val ignore = isIgnoringBatteryOptimizations()
            if (!ignore) {
                requestBatteryOptimizationExemption()
            } else {
                openBatterySettings()
            }
            batteryPair = Pair(true, ignore)
        }
    }

    /**
     * 初始化顶部bar
     */
    private fun initHeader() {
        val header = findViewById<KAliyunHeader2>(R.id.common_header)
        header.setTitle(getString(R.string.console_setting))
        header.showLeft()
        header.setLeftButtonClickListener { finish() }
    }

    /**
     * 显示打开纯净模式提示框
     */
    fun showPureModeDialog() {
        KGeneralDialog.Instance.create(this, KGeneralDialog.DialogBuildConfig.CONFIRM_DIALOG,
            getString(R.string.open_pure_console_mode_dialog_title),
            getString(R.string.open_pure_console_mode_dialog_detail),
            getString(R.string.action_cancel), "", getString(R.string.sure_to_open),
            object : KGeneralDialog.DialogListener() {
                override fun buttonLClick() {
                    super.buttonLClick()
                    // Cancelling puts the switch back to off, because the user turned it on only
                    // to reach this dialog.
                    switchButton.setChecked(false)
                }

                override fun buttonRClick() {
                    super.buttonRClick()
                    sendPureModeChange(true)
                    TrackUtils.count("Setting", "EasyOp")
                    KAliyunUI.showToast(getString(R.string.had_open_pure_mode))
                }

                override fun buttonOutsideClick() {
                    super.buttonOutsideClick()
                    switchButton.setChecked(false)
                }

            }).showNow(supportFragmentManager, "pureDilog")
    }

    /**
     * The open flag picks the title, detail and confirm texts for the direction the user toggled.
     */
    fun showSystemWebViewDialog(open: Boolean) {
        KGeneralDialog.Instance.create(this, KGeneralDialog.DialogBuildConfig.CONFIRM_DIALOG,
            getString(if (open) R.string.open_system_webview_mode_dialog_title else R.string.close_system_webview_mode_dialog_title),
            getString(if (open) R.string.open_system_webview_mode_dialog_detail else R.string.close_system_webview_mode_dialog_detail),
            getString(R.string.action_cancel), "", getString(if (open) R.string.sure_to_open else R.string.sure_to_close),
            object : KGeneralDialog.DialogListener() {
                override fun buttonLClick() {
                    super.buttonLClick()
                    // Cancelling or tapping outside sets the switch back to its state before the
                    // toggle, which is !open.
                    switchWebView.setChecked(!open)
                }

                override fun buttonRClick() {
                    super.buttonRClick()
                    saveSystemWebViewMode(open)
                }

                override fun buttonOutsideClick() {
                    super.buttonOutsideClick()
                    switchWebView.setChecked(!open)
                }
            }).showNow(supportFragmentManager, "webview")
    }

    /**
     * 发送用户操作消息
     */
    fun sendPureModeChange(isOpen: Boolean) {
        // Subscribers to "pure_mode" get a map whose "pure_mode" entry holds the new state.
        val params = HashMap<String, Any>()
        params["pure_mode"] = isOpen
        Bus.getInstance().send(this, Message("pure_mode", params))
    }

    private fun saveSystemWebViewMode(open: Boolean) {
        // The value is stored as the string "true" or "false", the form initView reads back with
        // parseBoolean.
        ACache.getInstance().set("app_system_webview_mode", if (open) "true" else "false")
    }

    /**
     * 请求豁免Batter Optimizations白名单
     */
    fun requestBatteryOptimizationExemption() {
        // The request is skipped when the app is already exempt, so no empty system prompt is
        // shown.
        if (!isIgnoringBatteryOptimizations()) {
            val powerIntent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            powerIntent.data = Uri.parse("package:$packageName")
            startActivity(powerIntent)
        }
    }

    /**
     * 打开系统的IGNORE_BATTERY_OPTIMIZATION_SETTINGS
     */
    fun openBatterySettings() {
        // This opens the system list of all apps, where the user can remove the exemption; the
        // system provides no direct revoke request.
        startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
    }

    /**
     * 判断是否在豁免白名单里
     */
    fun isIgnoringBatteryOptimizations(): Boolean {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(packageName)
    }

    companion object {
        const val TAG = "KConsoleSettingActivity"
    }
}
