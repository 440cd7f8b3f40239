/*
 * Collects app-wide helpers for install and update detection, process and task inspection, dialogs
 * and PendingIntent builders. Install state is kept in the "base_data" SharedPreferences through
 * getBaseData and putBaseData. initAppStatus compares the stored last_version_code with the
 * current version code once per process and caches the outcome in newInstall and newUpdate.
 * isNewInstall, isNewUpdate, isFirstInit and jumpToChannelIDBiz read those cached flags, so
 * initAppStatus should run first. Until it does, the first three report false, while
 * jumpToChannelIDBiz dereferences newInstall directly. clearAppStatus and setShowPrivateStatement
 * write the same preferences file, which changes what later reads see.
 */
package com.alibaba.aliyun.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import android.text.TextUtils
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.env.Config
import com.alibaba.aliyun.launcher.AppContext
import com.alibaba.aliyun.module.security.service.SecurityService
import com.alibaba.aliyun.uikit.dialog.CommonDialog
import com.alibaba.aliyun.windvane.activity.WindvaneActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.AppTools
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.android.utils.router.RouterHelper
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build

object AppUtils {
    /**
     * Both flags cache the result of initAppStatus. They are null until it runs in this process,
     * and once set they are not recomputed, even if the stored version changes.
     */
    private var newInstall: Boolean? = null
    private var newUpdate: Boolean? = null
    /**
     * 安骑士存储的时间有效期
     */
    var SAS_INVALIDATE_DATE = "2017-08-22 00:00:00"
    /**
     * Callback for enableUnbinding, invoked only when the user presses the confirm button.
     */
    interface EnabledListener {
        fun onEnabled()
    }

    @JvmStatic
    fun clearAppStatus() {
        // Resetting the stored version to "0" makes the next initAppStatus that actually evaluates
        // classify the app as a new install. Because the cached flags survive, that is the next
        // process start.
        putBaseData(AppContext.instance, "last_version_code", "0")
    }
    @JvmStatic
    fun enableUnbinding(context: Context, domainName: String?, listener: EnabledListener) {
        // The resource string is a format pattern; a null domainName is replaced by the generic
        // this_domain text before formatting.
        val des = context.getString(R.string.enable_unbinding_domain_name)
        val resultDes = java.lang.String.format(des, domainName ?: context.getString(R.string.this_domain))
         // Only the right-hand confirm button gets a handler here, so the listener never fires on
         // cancel.
         val mCommonDialog = CommonDialog.create(context, null, resultDes, null, context.getString(R.string.action_cancel), null, context.getString(R.string.action_confirm), object : CommonDialog.DialogListener() {
                override fun buttonRClick() {
                    listener.onEnabled()
                }
            })
            if (mCommonDialog != null) {
                mCommonDialog.setBtnRTextColor(ContextCompat.getColor(context, R.color.text_primary))
                mCommonDialog.show()
        }

    }

    @JvmStatic
    fun getProcessName(context: Context, pid: Int): String {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var processName = ""
        // Scans every running process and keeps the last one whose pid matches; returns "" when
        // none does.
        for (procInfo in am.runningAppProcesses) {
            try {
                if (procInfo.pid == pid) {
                    processName = procInfo.processName
                }
            } catch (e: Exception) {
            }
        }
        return processName
    }

    @JvmStatic
    fun initAppStatus() {
        // Evaluates only once per process, because both flags stay non-null afterwards.
        if (newInstall == null || newUpdate == null) {
            val lastVersionStr = getBaseData(AppContext.instance, "last_version_code", "0")
            try {
                val versionCode = AppTools.getVersionCode(AppContext.instance)
                // Example: a stored "0" with version 120 gives a new install, a stored "110" gives
                // an update, and a stored "120" gives neither. An empty or non-numeric stored
                // value makes parseInt throw, and the catch below treats that as a new install.
                if (versionCode > Integer.parseInt(lastVersionStr!!)) {
                    // "0" is the default returned when nothing was saved and the value
                    // clearAppStatus writes, so it means first install.
                    if (TextUtils.isEmpty(lastVersionStr) || "0".equals(lastVersionStr, ignoreCase = true)) {
                        newInstall = true
                        newUpdate = false
                    } else {
                        newInstall = false
                        newUpdate = true
                    }
                    // The current version is saved only when it is newer, so a downgrade leaves
                    // the stored value and reports neither flag.
                    putBaseData(AppContext.instance, "last_version_code", AppTools.getVersionCode(AppContext.instance).toString())
                } else {
                    newInstall = false
                    newUpdate = false
                }
            } catch (e: Exception) {
                newInstall = true
                newUpdate = false
                putBaseData(AppContext.instance, "last_version_code", AppTools.getVersionCode(AppContext.instance).toString())
            }
        }
    }

    @JvmStatic
    fun isInHalfYear(sasAvailableTime: Long): Boolean{ //180天
        // A timestamp in the future also counts as within the period, since the difference is then
        // negative.
        return System.currentTimeMillis() - sasAvailableTime < 15552000000L
    }

    @JvmStatic
    fun isNewInstall(): Boolean = java.lang.Boolean.TRUE == newInstall

    @JvmStatic
    val isNewUpdate: Boolean
        get() = java.lang.Boolean.TRUE == newUpdate

    /**
     * 判断是不是主进程
     *
     * @param context context
     * @return boolean
     */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        // Defaults to true: if either name is unavailable or any lookup throws, the caller is
        // treated as the main process.
        var result = true
        try {
            val packageName = context.packageName
            // The main process name comes from applicationInfo.processName, and the current one
            // from getProcessName with this pid.
            val mainProcess = context.packageManager.getPackageInfo(packageName, 0).applicationInfo?.processName
            val processName = getProcessName(context, Process.myPid())
            if (!TextUtils.isEmpty(mainProcess) && !TextUtils.isEmpty(processName)) {
                result = processName.equals(mainProcess, ignoreCase = true)
            }
        } catch (e: Throwable) {
        }
        return result
    }

    @JvmStatic
    fun isNavigationBarShow(activity: Activity): Boolean {
        val view = activity.window.decorView
        val viewGroup = view as ViewGroup

        for (i in 0 until viewGroup.childCount) {
            // Children without an id (-1) are skipped, because they have no resource entry name to
            // look up.
            if (viewGroup.getChildAt(i).id != -1) {
                val resourceName = activity.resources.getResourceEntryName(viewGroup.getChildAt(i).id)
                if ("navigationBarBackground" == resourceName) { //这里使用字符串来匹配虚拟导航键的资源id, 比如底部虚拟导航判断为true
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun isShowPrivateStatement(): Boolean = "true".equals(getBaseData(AppContext.instance, "show_private_statement", "true"), ignoreCase = true)

    /**
     * 跳转页面必须需要渠道和业务id同时满足条件
     * @param mContext 上下文
     * @param ChannelID 渠道名称
     * @param targetUrl 跳转的地址
     * @param isNeedCheckNewInstall 是否需要判断新安装
     */
    @JvmStatic
    fun jumpToChannelIDBiz(mContext: Context?, ChannelID: String, targetUrl: String?, isNeedCheckNewInstall: Boolean){
        // Navigates only when the channel matches Config.getSimpleTTID. With isNeedCheckNewInstall
        // it also requires a new install, and initAppStatus must have set newInstall beforehand
        // because it is dereferenced with !!.
        if(ChannelID == Config.getSimpleTTID(mContext)){
            if(isNeedCheckNewInstall){
                if(newInstall!!) {
                    RouterHelper.commonNavigator(mContext, targetUrl, null)
                }
            }else{
                RouterHelper.commonNavigator(mContext, targetUrl, null)
            }
        }
    }

    @JvmStatic
    fun setShowPrivateStatement() {
        putBaseData(AppContext.instance, "show_private_statement", "false")
    }

    /**
     * Shared by all install-state and privacy-statement reads; falls back to defValue when the
     * preferences object is null.
     */
    fun getBaseData(cxt: AppContext, id: String, defValue: String): String? {
        val sp = cxt.getSharedPreferences("base_data", Context.MODE_PRIVATE)
        return if (sp != null) sp.getString(id, defValue) else defValue
    }

    fun putBaseData(cxt: AppContext, id: String, value: String) {
        val sp = cxt.getSharedPreferences("base_data", Context.MODE_PRIVATE)
        if (sp != null) {
            val spe = sp.edit()
            spe.putString(id, value)
            // commit writes synchronously, so the value is persisted before this method returns.
            spe.commit()
        }
    }

    /**
     * Android 4.x 上提示升级系统，每天最多一次
     */
    fun checkOsVersion(activity: Activity) {
        // Runs only on releases whose version string starts with "4". It shows the dialog at most
        // once per 24 hours (86400000 ms), using a timestamp kept in CacheUtils.
        if(Build.VERSION.getRELEASE() != null){
            val release = Build.VERSION.getRELEASE()
            if(release.startsWith("4")){
                try {
                    val currentTime = System.currentTimeMillis()
                    val lastTimeStr = CacheUtils.app.getString("time_of_last_show_os_version", "0")
                    // A non-numeric stored time throws here, and the empty catch below then skips
                    // the dialog.
                    val lastTime = lastTimeStr.toLong()
                    if(currentTime - lastTime > 86400000){
                        val dialog = CommonDialog.create(activity, null,
                                activity.resources.getString(R.string.text_os_version_update_title),
                                activity.resources.getString(R.string.text_os_version_update_content),
                                null,
                                activity.resources.getString(R.string.confirm_tip),
                                null, null)
                        dialog.show()
                        // The timestamp is saved only after show, so a failure creating the dialog
                        // leaves it unchanged and the check repeats next time.
                        CacheUtils.app.saveString("time_of_last_show_os_version", "$currentTime")
                    }
                }catch (e: Exception){

                }
            }
        }
    }

    fun getActivitySetTheme(act: Activity): Int? {
        var theme: Int? = null
        try {
            val activityInfo = act.packageManager.getActivityInfo(ComponentName(act, act.javaClass), 0)
            theme = activityInfo.theme
            // A theme of 0 means the manifest sets no theme for this activity, so it is reported
            // as null.
            if (theme == 0) {
                theme = null
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            theme = null
        }

        return theme
    }


    /**
     * Finds the task whose root activity is the class that cls resolves to. Returns -1 when the
     * intent does not resolve or no task matches.
     */
    fun getActivityTaskId(activity: Context, cls: Class<*>?): Int {
        val tellIntent = Intent(activity, cls)
        val resolve = tellIntent.resolveActivity(activity.packageManager)
        if (resolve != null) {
            val am = activity
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // From Android Q onward only this app's own tasks are listed through appTasks; earlier
            // versions scan getRunningTasks instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                for (appTask in am.appTasks) {
                    if (resolve.className == appTask.taskInfo?.baseActivity?.className) {
                        return appTask.taskInfo?.taskId ?: -1
                    }
                }
            } else {
                val tasks = am
                        .getRunningTasks(Int.MAX_VALUE)
                for (taskInfo in tasks) {
                    if (resolve.className == taskInfo.baseActivity?.className) {
                        //如果这个任务的根activity和resolve的root相同，就返回
                        return taskInfo.id
                    }
                }
            }


        }

        return -1

    }

    fun getTopActivity(context: Context?): Activity? {
        return try {
            // The top activity is read from SecurityService obtained through ARouter, and any
            // exception yields null.
            val service = ARouter.getInstance().navigation(SecurityService::class.java)
            service.topActivityRecord
        } catch (e: Exception) {
            null
        }
    }

    fun goToCloudDoctorPage(activity: Activity?, productName: String) {
        // Does nothing for an empty productName or a null activity; otherwise opens a web page in
        // WindvaneActivity with productName as the app query parameter.
        if (!TextUtils.isEmpty(productName) && activity != null) {
            WindvaneActivity.launch(activity, "https://hd.m.cloud.example/act/appclouddoctor.html?app=$productName")
        }
    }

    /**
     * True when any of this app's tasks has the resolved testActivity as its root (base) activity.
     */
    fun isActivityRunningBase(activity: Context, testActivity: Class<*>?): Boolean {
        val intent = Intent(activity, testActivity)
        val resolve = intent.resolveActivity(activity.packageManager)
        if (resolve != null) {
            val am = activity
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (appTask in am.appTasks) {
                if (resolve.className == appTask.taskInfo?.baseActivity?.className) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Like isActivityRunningBase, but matches each task's top activity instead of its root.
     */
    fun isActivityRunningTop(activity: Context, testActivity: Class<*>?): Boolean {
        val intent = Intent(activity, testActivity)
        val resolve = intent.resolveActivity(activity.packageManager)
        if (resolve != null) {
            val am = activity
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (appTask in am.appTasks) {
                if (resolve.className == appTask.taskInfo?.topActivity?.className) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Matches each task's top activity against the canonical class name of the passed context
     * itself.
     */
    fun isActivityRunningTop(activity: Context): Boolean {
        val am = activity
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appTask in am.appTasks) {
            if (activity.javaClass.canonicalName == appTask.taskInfo?.topActivity?.className) {
                return true
            }
        }
        return false
    }


    /**
     * True only when initAppStatus found a new install and the private statement has not yet been
     * marked as shown.
     */
    val isFirstInit: Boolean
        get() = isNewInstall() && isShowPrivateStatement()

    fun obtainPendingIntent(context: Context, action: String?, cls: Class<*>?): PendingIntent {

        // Uses the fixed request code 10, so calls with the same action and class resolve to the
        // same PendingIntent.
        return obtainPendingIntent(context, action, 10, cls)
    }

    /**
     * 获取Activity的PendingIntent
     *
     * @param context     上下文
     * @param requestCode 请求码
     * @param action      Action
     * @param cls         目标类
     * @return PendingIntent
     */
    @JvmStatic
    fun obtainPendingIntent(context: Context, action: String?, requestCode: Int, cls: Class<*>?): PendingIntent {
        // setPackage restricts the intent to this app's package. FLAG_UPDATE_CURRENT reuses and
        // updates an existing PendingIntent with the same request code and matching intent instead
        // of creating another.
        val intent = Intent(context, cls)
        if (action != null) intent.action = action
        intent.setPackage(context.packageName)
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun schemeStartPage(context: Context, uri: Uri?) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        // 如果传进来的 context 不是 Activity 就需要添加 FLAG_ACTIVITY_NEW_TASK
        // 否则会报 android.util.AndroidRuntimeException: Calling startActivity() from outside of an Activity context requires the FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want?
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }


    /**
     * 获取广播的PendingIntent
     *
     * @param context 上下文
     * @param action  Action
     * @param cls     广播接收类
     * @return 返回 PendingIntent
     */
    fun obtainBroadcastIntent(context: Context, action: String?, cls: Class<*>?): PendingIntent {
        // Built the same way as obtainPendingIntent but targets a broadcast receiver, also with
        // request code 10.
        val intent = Intent(context, cls)
        if (action != null) intent.action = action
        intent.setPackage(context.packageName)
        return PendingIntent.getBroadcast(context, 10, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
