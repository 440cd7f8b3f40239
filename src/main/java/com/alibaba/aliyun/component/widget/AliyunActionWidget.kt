package com.alibaba.aliyun.component.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.widget.RemoteViews
import android.widget.Toast

import com.alibaba.aliyun.R
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.utils.AppUtils
import com.alibaba.aliyun.utils.encrypter.AESEncrypter
import com.alibaba.android.acache.launcher.ACache
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.Logger

/**
 * Implementation of App Widget functionality.
 */
class AliyunActionWidget : AppWidgetProvider() {

    /**
     * Resolved through ARouter when the provider instance is created; only navigateToUrl reads it.
     */
    @JvmField
    val accountService = ARouter.getInstance()
            .navigation(AccountService::class.java)

    /**
     * All custom actions this provider handles; onReceive returns early for any other action.
     */
    @JvmField
    val actions: List<String> = listOf(actionScan, actionRenew, actionRecharge, actionEcs, actionVirtualMfa)


    override fun onReceive(context: Context, intent: Intent) {
        // Runs first so standard widget broadcasts still reach onUpdate, onEnabled and onDisabled;
        // those then fail the actions check and return.
        super.onReceive(context, intent)
        if (!actions.contains(intent.action)) {
            return
        }
        // A click without overlay permission is dropped, not queued, so the user must tap again
        // after granting it.
        if (!ensureOverlayPermission(context)) {
            return
        }
        // Each listed action matches one branch: scan and MFA open native targets, while renew,
        // recharge and ECS load console pages in the /h5 target with navigationBar=false.
        if (TextUtils.equals(intent.action, actionScan)) {
            val scheme = Uri.parse("aliyun://forward/sign?target_=/all/scan")
            AppUtils.schemeStartPage(context, scheme)
        } else if (TextUtils.equals(intent.action, actionRenew)) {
            val scheme = Uri.parse("aliyun://forward/sign?target_=/h5&url_=https://m.console.aliyun.com/renewal/management?navigationBar=false")
            AppUtils.schemeStartPage(context, scheme)
        } else if (TextUtils.equals(intent.action, actionVirtualMfa)) {
            val scheme = Uri.parse("aliyun://forward/sign?target_=/mfa/home")
            AppUtils.schemeStartPage(context, scheme)
        } else if (TextUtils.equals(intent.action, actionRecharge)) {
            val scheme = Uri.parse("aliyun://forward/sign?target_=/h5&url_=https://m.console.aliyun.com/usercenter/recharge?navigationBar=false")
            AppUtils.schemeStartPage(context, scheme)
        } else if (TextUtils.equals(intent.action, actionEcs)) {
            val scheme = Uri.parse("aliyun://forward/sign?target_=/h5&url_=https://m.console.aliyun.com/ecs?navigationBar=false")
            AppUtils.schemeStartPage(context, scheme)
        }
    }

    /**
     * Returns true when overlays are allowed; otherwise it shows the usage tip as a long toast,
     * opens the permission settings 3600 ms later, and returns false.
     */
    fun ensureOverlayPermission(context: Context): Boolean {
        if (!Settings.canDrawOverlays(context)) {
            Toast.makeText(context, context.getString(R.string.widget_usage_tip), Toast.LENGTH_LONG).show()
            Handler().postDelayed({
                requestOverlayPermission(context)
            }, 3600L)
            return false
        }
        return true
    }

    /**
     * A user who is not logged in goes to /account/login with the url as uri; a logged-in user
     * goes to the web container with it as url_.
     */
    fun navigateToUrl(url: String, context: Context) {
        if (!accountService.isLogin) {
            ARouter.getInstance().build("/account/login")
                    .withString("uri", url)
                    .navigation()
        } else {
            ARouter.getInstance().build("/h5/windvane", "/h5")
                    .withString("url_", url)
                    .navigation()
        }
    }

    /**
     * Rebinds the click intents on each widget instance the system asks to refresh.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Logger.debug(logTag, "onUpdate : size = ${appWidgetIds.size}")
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onEnabled(context: Context) {
        Logger.debug(logTag, "onEnabled")
        // ACache is initialised with an AESEncrypter before the flag is written.
        ACache.init(context, AESEncrypter())
        ACache.getInstance().set("aly_widget_is_on", "true")
    }

    override fun onDisabled(context: Context) {
        Logger.debug(logTag, "onDisabled")
        val awm = AppWidgetManager.getInstance(context)
        // Checks every provider in this package, not only this class, so the flag stays true while
        // any of the app's widgets remains placed.
        val anyLeft = awm.installedProviders.any {
            it.provider.packageName == context.packageName && awm.getAppWidgetIds(it.provider).isNotEmpty()
        }
        if (!anyLeft) {
            ACache.getInstance().set("aly_widget_is_on", "false")
        }
    }

    companion object {
        const val logTag = "aliyun_widget_log"
        const val actionScan = "com.alibaba.aliyun.component.widget.action.SCAN"
        const val actionRenew = "com.alibaba.aliyun.component.widget.action.RENEW"
        const val actionVirtualMfa = "com.alibaba.aliyun.component.widget.action.VIRTUAL_MFA"
        const val actionRecharge = "com.alibaba.aliyun.component.widget.action.RECHARGE"
        const val actionEcs = "com.alibaba.aliyun.component.widget.action.ECS"

        @JvmField
        val widgetClass = AliyunActionWidget::class.java

        /**
         * Builds fresh views from test_layout_desktop, attaches to each button a PendingIntent
         * from AppUtils.obtainBroadcastIntent carrying its action and widgetClass, then replaces
         * the instance's whole view.
         */
        fun updateAppWidget(ctx: Context, awm: AppWidgetManager, appWidgetId: Int) {
            val rvs = RemoteViews(ctx.packageName, R.layout.test_layout_desktop)
            rvs.setOnClickPendingIntent(R.id.scan, AppUtils.obtainBroadcastIntent(ctx, actionScan, widgetClass))
            rvs.setOnClickPendingIntent(R.id.renew, AppUtils.obtainBroadcastIntent(ctx, actionRenew, widgetClass))
            rvs.setOnClickPendingIntent(R.id.mfa, AppUtils.obtainBroadcastIntent(ctx, actionVirtualMfa, widgetClass))
            rvs.setOnClickPendingIntent(R.id.recharge, AppUtils.obtainBroadcastIntent(ctx, actionRecharge, widgetClass))
            rvs.setOnClickPendingIntent(R.id.ecs, AppUtils.obtainBroadcastIntent(ctx, actionEcs, widgetClass))
            awm.updateAppWidget(appWidgetId, rvs)
        }

        private fun requestOverlayPermission(context: Context) {
            Logger.debug(logTag, "checkOverlayPermission : try to obtain overlay permission")
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            // A receiver context is not an Activity, and Android will not start an activity from
            // such a context without FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

    }
}
