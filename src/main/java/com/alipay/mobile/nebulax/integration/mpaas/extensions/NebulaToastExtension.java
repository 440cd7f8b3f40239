/*
 * Shows a centered toast for a content string with an optional status icon, and picks the widget
 * by whether the app may post notifications. When it may, a system Toast built by AUToast is
 * shown. When it may not, it shows an AUToast popup window on an Activity, unless config
 * "h5_showAUSuperToast" is "no"; otherwise it shows an APSuperToast. The last widget of each kind
 * is kept in a field so hideToast can hide or dismiss it later. Notification permission is probed
 * by reflection, and the probe is chosen by API level.
 */
package com.alipay.mobile.nebulax.integration.mpaas.extensions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.ariver.app.api.point.view.ToastPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antui.basic.AUToast;
import com.alipay.mobile.antui.basic.AUToastPopupWindow;
import com.alipay.mobile.commonui.widget.toast.APSuperToast;
import com.alipay.mobile.nebula.R;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.lang.reflect.Method;

public class NebulaToastExtension implements ToastPoint {
    /**
     * Each field holds only the most recently created widget of its kind; a later showToast
     * overwrites it without hiding the earlier one.
     */
    private Toast toast;
    private APSuperToast superToast = null;
    private AUToastPopupWindow popupWindow = null;

    @Override
    public void showToast(Context context, String content, int duration, String type, int xOffset, int yOffset) {
        // Any exception from building the widgets is logged and swallowed, so the caller never
        // sees a failure.
        try {
            // 0 means no icon; e.g. type "fail" gives h5_toast_false, while "warning" or null
            // gives 0.
            int icon = getStatusIcon(type);
            if (!isNotificationAllowed(context)) {  //当通知栏开关关闭，使用AUSuperToast
                RVLogger.d("NebulaToastPoint", "toast not have permission use showSuperToast");
                // The popup needs an Activity, so a non-Activity context falls through to
                // APSuperToast even when the config allows the popup.
                if (isAUSuperToastEnabled() && context instanceof Activity) {
                    popupWindow = AUToast.showSuperToast((Activity) context, icon, content);
                    return;
                }
                superToast = new APSuperToast(context);
                superToast.setText(content);
                superToast.setDuration(duration);
                superToast.setBackground(APSuperToast.Background.GRAY);
                superToast.setTextColor(Color.WHITE);
                // Skipped for 0 because 0 is not a valid resource id.
                if (icon != 0) {
                    superToast.setImageView(context.getResources().getDrawable(icon));
                }
                superToast.setGravity(Gravity.CENTER, 0, 0);
                superToast.show();
            } else {  //使用系统toast
                toast = AUToast.makeToast(context, icon, content, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, xOffset, yOffset);
                toast.show();
            }
        } catch (Exception e) {
            RVLogger.e("", e);
        }
    }

    @Override
    public void hideToast() {
        // The super toast is hidden by setting its view GONE rather than being cancelled.
        if (superToast != null) {
            superToast.getView().setVisibility(View.GONE);
        }
        if (toast != null) {
            // Cancel is wrapped so a throw from the system toast cannot stop the popup dismissal
            // below.
            try {
                toast.cancel();
            } catch (Throwable t) {
                H5Log.e("NebulaToastPoint", t);
            }
        }

        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * 根据type类型，返回icon 资源
     */
    private static int getStatusIcon(String type) {
        // 判断类型
        if (TextUtils.equals(type, "success"))
            return R.drawable.h5_toast_ok;
        else if (TextUtils.equals(type, "fail"))
            return R.drawable.h5_toast_false;
        else if (TextUtils.equals(type, "exception"))
            return R.drawable.h5_toast_exception;
        else
            return 0;
    }

    /**
     * Returns false only when a probe reports notifications off. On API 26+, importance 0 gives
     * false and a reflection failure gives true. On API 18–25, a checkAppOp result of 1 gives
     * false, and any other value (including the -1 it returns on failure) gives true. Below API 18
     * the result is always true.
     */
    private static boolean isNotificationAllowed(Context context) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        boolean isOpen = false;

        if (currentapiVersion >= Build.VERSION_CODES.O) { //8.0及以上
            Object nms = context.getSystemService(Context.NOTIFICATION_SERVICE);
            Class<?> nmsClass = nms.getClass();
            try {
                // getDeclaredMethod only finds getImportance if it is declared on the service
                // object's runtime class; otherwise it throws and the catch returns true.
                Method method = nmsClass.getDeclaredMethod("getImportance");
                int importance = (int) method.invoke(nms);
                isOpen = importance != 0;
            } catch (Throwable t) {
                RVLogger.e("AUToast", "isNotifyChangedAllowed" + t.getMessage());
                //反射失败，走系统toast逻辑
                return true;
            }
        } else if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) { //4.3及以上
            // 通过反射，调用AppOpsManager的 checkOp方法
            isOpen = 1 != checkAppOp(context);
        } else { //版本小于4.3，默认没有关闭通知栏
            isOpen = true;
        }
        return isOpen;
    }


    /**
     * Calls checkOp(int, int, String) reflectively with op 11, the calling uid and the package
     * name, and returns its int result. Any failure returns -1, which the caller treats as
     * allowed.
     */
    private static int checkAppOp(Context context) {
        Object obj = context.getSystemService(Context.APP_OPS_SERVICE);
        Class<?> appOpsClass = obj.getClass();

        try {
            Method checkAppOp = appOpsClass.getDeclaredMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
            return (Integer) checkAppOp.invoke(obj, 11, Binder.getCallingUid(), context.getPackageName());

        } catch (Throwable t){
            RVLogger.e("SimpleToast", t.getMessage());

            return -1;
        }
    }

    /**
     * Returns true unless the config value is "no" in any letter case; a missing provider or a
     * null value also gives true.
     */
    private static boolean isAUSuperToastEnabled() {
        H5ConfigProvider configProvider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        String showAUSuperToast = configProvider != null ? configProvider.getConfig("h5_showAUSuperToast") : null;
        return !"no".equalsIgnoreCase(showAUSuperToast);
    }

}
