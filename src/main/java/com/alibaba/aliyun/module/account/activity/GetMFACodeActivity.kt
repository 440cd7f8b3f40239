/*
 * Collects an MFA code and hands it back to the caller as the activity result. Intent extras pick
 * the title, whether the unbind row shows, and whether unbinding can be tapped. The code can be
 * typed into the lattice field or picked from stored OTP accounts through a dialog. Filling every
 * cell ends the screen with RESULT_OK and the code under "OtpCode", and every other exit reports
 * RESULT_CANCELED. Views are looked up lazily after the layout is set, and each view's listeners
 * are attached on that first lookup.
 */
package com.alibaba.aliyun.module.account.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.aliyun.module.account.R
import com.alibaba.aliyun.module.account.utils.ViperConfigUtils
import com.alibaba.aliyun.module.security.service.OtpService
import com.alibaba.aliyun.module.security.service.callback.MfaSelectCallback
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.edittext.LatticeEditText
import com.alibaba.aliyun.uikit.widget.AliyunHeader
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.TrackUtils
import com.taobao.login4android.Login
import kotlin.LazyThreadSafetyMode
import org.apache.commons.collections4.CollectionUtils

@Route(path = "/account/get_mfa")
class GetMFACodeActivity : AliyunBaseActivity() {

    /**
     * The lazy views use no locking, so they must first be touched on the main thread after
     * setContentView. The header's back button closes the screen with a cancelled result.
     */
    private val header: AliyunHeader by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<AliyunHeader>(R.id.common_header).apply {
            showLeft()
            setLeftButtonClickListener {
                finish()
            }
        }
    }
    private val llUnbind: LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.ll_unbind)
    }
    private val unBind: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.unbind)
    }
    /**
     * This entry shows only when stored OTP accounts exist, and tapping it opens a picker whose
     * choice is written into the code field.
     */
    private val localMFA: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.localMFA).apply {
            setOnClickListener {
                showKeyboard()
                TrackUtils.count("MFA", "CheckCode")
                otpService.showOtpListAsDialog(this@GetMFACodeActivity, object : MfaSelectCallback {
                    override fun onSelect(code: String?) {
                        try {
                            // The field is cleared before the picked code is set, and any
                            // exception from the method lookup or the call is swallowed, which
                            // leaves the field empty.
                            etVerifyCode.clearText()
                            // setTextContent is not accessible, so it is invoked reflectively
                            val declaredMethod = LatticeEditText::class.java.getDeclaredMethod("setTextContent", String::class.java)
                            declaredMethod.setAccessible(true)
                            declaredMethod.invoke(etVerifyCode, code)
                        } catch (e: Exception) {
                            // ignore exception
                        }
                    }

                    override fun onCancel() {
                        // ignore
                    }
                })
            }
        }
    }
    /**
     * Opens the MFA setup screen for a result. The request code 666 is never checked, because
     * onActivityResult refreshes the state for any returning request.
     */
    private val addMFA: View by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View>(R.id.add_mfa).apply {
            setOnClickListener {
                TrackUtils.count("MFA", "GoAdd")
                ARouter.getInstance().build("/mfa/home").navigation(this@GetMFACodeActivity, 666)
            }
        }
    }
    private val noMFA: ViewGroup by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.no_mfa)
    }
    private val teachMe: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.teachme).apply {
            TrackUtils.count("MFA", "Help")
            setOnClickListener {
                ARouter.getInstance().build("/h5/windvane")
                    .withString("url_", ViperConfigUtils.getMFAHelpUrl())
                    .navigation(this@GetMFACodeActivity)
            }
        }
    }
    /**
     * Filling every cell returns the code at once, and partial edits do nothing.
     */
    private val etVerifyCode: LatticeEditText by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<LatticeEditText>(R.id.et_verify_code).apply {
            setOnTextChangedListener(object : LatticeEditText.OnTextChangedListener{
                override fun onTextChange(text: String?) {
                    //nothing
                }

                override fun onFullComplete(text: String?) {
                    finishWithCode(text)
                }

            })
        }
    }

    /**
     * These defaults stay in place when the launching intent lacks the matching extras, and hid
     * falls back to an empty string.
     */
    private var isSshMfa = false
    private var isSubUser = false
    private var hid: String = ""

    /**
     * The service is resolved through the router when the activity is constructed, before onCreate
     * runs, and both the picker and the visibility check use it.
     */
    private val otpService: OtpService = ARouter.getInstance().navigation(OtpService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkmfa)
        intent?.let {
            isSshMfa = it.getBooleanExtra("isSSHMFA", false)
            isSubUser = it.getBooleanExtra("subuser", false)
            hid = it.getStringExtra("hid") ?: ""
        }
        initView()
    }

    private fun initView() {
        // Reading each lazy view here is what attaches its click listeners, and refreshMfaState
        // below does the same for the picker entry.
        header.title = if (isSshMfa) getString(R.string.mfa_code_ssh_title) else getString(R.string.mfa_code_title)
        llUnbind.visibility = if (isSshMfa) View.GONE else View.VISIBLE
        addMFA.visibility = View.VISIBLE
        teachMe.visibility = View.VISIBLE
        etVerifyCode.visibility = View.VISIBLE

        refreshMfaState()

        // Sub-users get the unbind text with no click handler, so only main accounts can start
        // unbinding.
        unBind.apply {
            if (isSubUser) {
                setText(getString(R.string.mfa_code_sub_unbind))
            } else {
                setText(getString(R.string.mfa_code_account_unbind))
                setOnClickListener {
                    startUnbind()
                }
            }
        }
    }

    // Shows the soft input on the code field, then hides it from the window again
    private fun showKeyboard() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).run {
            showSoftInput(etVerifyCode, InputMethodManager.SHOW_FORCED)
            hideSoftInputFromWindow(etVerifyCode.windowToken, 0)
        }
    }

    /**
     * Every plain finish, including the one from the header's back button, reports a cancelled
     * result with no data.
     */
    override fun finish() {
        setResult(Activity.RESULT_CANCELED, null)
        super.finish()
    }

    /**
     * Switches between the picker entry and the empty-state group depending on whether the OTP
     * service lists any accounts. CollectionUtils treats a null list as empty.
     */
    fun refreshMfaState() {
        if (CollectionUtils.isNotEmpty(otpService.otpAccount)) {
            localMFA.visibility = View.VISIBLE
            noMFA.visibility = View.GONE
        } else {
            localMFA.visibility = View.GONE
            noMFA.visibility = View.VISIBLE
        }
    }

    /**
     * Calls super.finish directly so the overridden finish cannot replace this RESULT_OK with
     * RESULT_CANCELED. A null code is sent as an empty string.
     */
    private fun finishWithCode(code: String?) {
        val intent = Intent()
        intent.putExtra("OtpCode", code?:"")
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    /**
     * Runs after returning from the add-MFA screen, so a newly added account makes the picker
     * entry appear.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        refreshMfaState()
    }

    /**
     * Passes the hid from the launching intent, or an empty string, to the login library's
     * verification navigation.
     */
    private fun startUnbind() {
        TrackUtils.count("MFA", "Unbind")
        Login.navToIVWithUserId(this, "h5_close_totp", hid)
    }
}
