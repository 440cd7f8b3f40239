/*
 * Lets the user choose between following the system appearance and a manual light or dark theme,
 * and applies any change only through an app restart. The val fields hold what DarkModeUtil had
 * stored when the activity was constructed, and the var fields hold what the user has picked so
 * far. Click and switch listeners set up in initView update the picked values and the on-screen
 * selection. Every exit (back, the header button or the save text) goes through handleExit, which
 * either finishes or shows a restart dialog whose confirm button stores both picks and restarts
 * the app.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.aliyun.R
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.dialog.KGeneralDialog
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.aliyun.widget.SwitchButton
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.utils.app.TrackUtils

@Route(
    path = "/settings/uiStyle", name = "外观设置"
)
class KDarkModeSettingActivity : AliyunBaseActivity() {

    /**
     * Views are looked up lazily on first use, so none of them may be touched before
     * setContentView runs in onCreate.
     */
    private val switchButton: SwitchButton by lazy { findViewById(R.id.switch_follow_sys) }
    private val selectLayout: ViewGroup by lazy { findViewById(R.id.select_manual_layout) }
    private val lightLayout: ConstraintLayout by lazy { findViewById(R.id.light_layout) }
    private val darkLayout: ConstraintLayout by lazy { findViewById(R.id.dark_layout) }
    private val btnDark: ImageView by lazy { findViewById(R.id.btn_dark) }
    private val btnLight: ImageView by lazy { findViewById(R.id.btn_light) }
    private val saveSetting: TextView by lazy { findViewById(R.id.save_setting) }

    /**
     * Read once when the activity is constructed; this is the baseline that handleExit compares
     * the user's dark pick against.
     */
    private val mUserDarkModeOnAppCreate = DarkModeUtil.getDarkMode()
    private var mUserDarkMode = DarkModeUtil.getDarkMode()
    private val mFollowSys = DarkModeUtil.getSystemMode()
    private var mUserFollowSys = DarkModeUtil.getSystemMode()

    private fun setupHeader() {
        val header = findViewById<KAliyunHeader2>(R.id.common_header)
        header.setTitle(getString(R.string.appearance))
        header.showLeft()
        header.setLeftButtonClickListener { handleExit(true) }
    }

    /**
     * Marks the chosen theme card with the check image and the selected background and clears the
     * other card. It counts a tracking event every time, including the initial state drawn by
     * initView, not only on clicks.
     */
    private fun updateThemeButtons(pickedDark: Boolean) {
        if (pickedDark) {
            btnDark.setImageResource(R.drawable.ui_style_finish)
            btnDark.setBackgroundResource(R.drawable.bg_ui_setting_sellected)

            btnLight.setImageResource(0)
            btnLight.setBackgroundResource(R.drawable.bg_ui_setting_unsellected)
        } else {
            btnDark.setImageResource(0)
            btnDark.setBackgroundResource(R.drawable.bg_ui_setting_unsellected)

            btnLight.setImageResource(R.drawable.ui_style_finish)
            btnLight.setBackgroundResource(R.drawable.bg_ui_setting_sellected)
        }

        TrackUtils.count("UIStyle", "Setting", mapOf("item" to if (pickedDark) "dark" else "light"))
    }

    /**
     * While follow-system is on, the manual light and dark picker is hidden, so mUserDarkMode
     * cannot be changed until the switch is turned off.
     */
    private fun updateFollowSystem(pickedFollowSystem: Boolean) {
        if (pickedFollowSystem) {
            TrackUtils.count("UIStyle", "Setting", mapOf("item" to "followSystem"))
            switchButton.setChecked(true)
            selectLayout.visibility = View.GONE
        } else {
            switchButton.setChecked(false)
            selectLayout.visibility = View.VISIBLE
        }
    }

    private fun initView() {
        // Both calls run before the listeners below are attached, so setting the switch here does
        // not feed back into mUserFollowSys.
        updateFollowSystem(mFollowSys)
        updateThemeButtons(mUserDarkModeOnAppCreate)

        darkLayout.setOnClickListener {
            mUserDarkMode = true
            updateThemeButtons(true)
        }

        lightLayout.setOnClickListener {
            mUserDarkMode = false
            updateThemeButtons(false)
        }

        switchButton.setOnCheckedChangeListener { _, isChecked ->
            mUserFollowSys = isChecked
            updateFollowSystem(isChecked)
        }
        saveSetting.setOnClickListener { handleExit(false) }
    }

    /**
     * handleBack is true for the back and header exits: the dialog then gets a title and cancel
     * also closes the page. When the dialog comes from the save button, cancel leaves the user on
     * the page.
     */
    private fun showRestartDialog(handleBack: Boolean) {
        KGeneralDialog.create(
            this,
            0,
            if (handleBack) getString(R.string.save_dark_mode_title) else "",
            getString(R.string.save_dark_mode_operation_tip),
            getString(R.string.action_cancel),
            "",
            getString(R.string.action_confirm), object : KGeneralDialog.DialogListener() {
                override fun buttonLClick() {
                    super.buttonRClick()
                    if (handleBack) {
                        finish()
                    }
                }

                // Confirm stores both picks even when only one of them changed, then restarts the
                // app so the new mode takes effect.
                override fun buttonRClick() {
                    super.buttonRClick()
                    TrackUtils.count(
                        "UIStyle",
                        "Setting",
                        mapOf("item" to if (mUserFollowSys) "followSystem" else (if (mUserDarkMode) "dark" else "light"))
                    )

                    DarkModeUtil.setSystemMode(mUserFollowSys)
                    DarkModeUtil.setDarkMode(mUserDarkMode)

                    DarkModeUtil.restartApp(this@KDarkModeSettingActivity)
                }
            }
        ).showNow(
            supportFragmentManager,
            "restart"
        )
    }


    /**
     * A restart is needed when the follow-system flag changed, or when it stays off and the manual
     * choice differs from the baseline. Example: stored follow=false and dark=false, and the user
     * picks dark, so the second check shows the dialog. If follow-system stays on, a dark pick
     * made earlier is not checked and the page just closes.
     */
    private fun handleExit(handleBack: Boolean) {
        if (mFollowSys != mUserFollowSys) {
            showRestartDialog(handleBack)
            return
        }

        if (!mUserFollowSys && mUserDarkModeOnAppCreate != mUserDarkMode) {
            showRestartDialog(handleBack)
            return
        }

        finish()
    }

    override fun onBackPressed() {
        handleExit(handleBack = true)
    }


    /**
     * Reacts only when the stored follow-system setting is on; then a switch to either day or
     * night recreates the page so it picks up the new theme, and an undefined night mode is
     * ignored. The recreated instance reads its fields from DarkModeUtil again, so picks that were
     * not saved are dropped.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            val nightMode = newConfig?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
            val isFollowSys = DarkModeUtil.getSystemMode()
            if (!isFollowSys) {
                return
            }

            when (nightMode) {
                Configuration.UI_MODE_NIGHT_NO -> {
                    recreate()
                }
                Configuration.UI_MODE_NIGHT_YES -> {
                    recreate()
                }
                Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                    // Ignore.
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The layout must be set before setupHeader and initView, because both trigger the lazy view
     * lookups.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dark_mode_setting)
        setupHeader()
        initView()
    }
}
