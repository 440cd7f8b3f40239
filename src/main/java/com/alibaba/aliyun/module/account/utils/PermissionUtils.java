/*
 * Asks for READ_PHONE_STATE through EasyPermissions and handles the result. phoneStatePermission
 * shows an explanatory NotifyToast and requests the permission through the fragment. It does
 * nothing if the permission is held, the static requesting flag is set, or the last request or
 * denial was within 48 hours. The host must forward results to onRequestPermissionsResult, which
 * hands them to EasyPermissions. EasyPermissions then calls onPermissionsGranted or
 * onPermissionsDenied on this object: both hide the toast and clear requesting, and a denial also
 * stores its time and offers a dialog that opens the app's settings page.
 */
package com.alibaba.aliyun.module.account.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.module.account.R;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toast.NotifyToast;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/******************************************
 * 权 限 工 具 类
 *****************************************/
public class PermissionUtils implements EasyPermissions.PermissionCallbacks {

    public static final String TAG = "Permission";

    public static final int PHONE_STATE_REQUEST_CODE = 0x101;

    /**
     * Created in phoneStatePermission and hidden in either result callback.
     */
    public NotifyToast toast;

    public Activity activity;

    public Fragment fragment;

    /**
     * Static, so one flag is shared by every instance; the result callbacks reset it to false.
     */
    public static boolean requesting = false;

    public PermissionUtils(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Joins the known permission labels with "、" and puts the result into the message's format
     * argument, so the string resource needs a placeholder. For {ACCESS_COARSE_LOCATION,
     * READ_PHONE_STATE} the argument is the location label, then "、", then the phone-state label.
     * An unknown permission adds no label but still gets a separator.
     */
    public final String buildPermissionDescription(@StringRes int message, String[] perms) {
        StringBuilder b = new StringBuilder();
        String perm;
        for (int i = 0; i < perms.length; i++) {
            perm = perms[i];
            if (i > 0) {
                b.append("、");
            }
            if ("android.permission.ACCESS_COARSE_LOCATION".equals(perm)) {
                b.append(activity.getString(R.string.permission_location_info));
            } else if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(perm)) {
                b.append(activity.getString(R.string.permission_external_storage_info));
            } else if ("android.permission.READ_PHONE_STATE".equals(perm)) {
                b.append(activity.getString(R.string.permission_read_phone_state));
            }
        }
        return activity.getString(message, b.toString());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.debug(TAG, "[perm] onPermissionsDenied, RC: " + requestCode + ", perms:" + perms);

        if (toast != null && toast.isShowing()) {
            toast.hide();
        }
        // An empty list returns here with requesting left unchanged, no time stored and no dialog
        // shown.
        if (CollectionUtils.isEmpty(perms)) {
            return;
        }

        String[] perm = new String[perms.size()];
        perms.toArray(perm);

        // Stores the denial time so phoneStatePermission holds back new requests for the next 48
        // hours.
        CacheUtils.app.saveString(PermissionConst.TIME_OF_REFUSE_PERMISSIONS, String.valueOf(System.currentTimeMillis()));

        // The left button "取消" only closes the dialog; the right button "确定" opens this app's
        // system settings page.
        Dialog dialog = CommonDialog.create(
                activity,
                null,
                null,
                buildPermissionDescription(R.string.permission_denied_tips, perm),
                "取消",
                null,
                "确定",
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonLClick() {
                        super.buttonLClick();
                    }

                    @Override
                    public void buttonRClick() {
                        // The "package:" URI points the details-settings screen at this app.
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        activity.startActivity(intent);
                    }
                }
        );
        // The dialog can't be dismissed by back or an outside tap, so the user must choose a
        // button.
        dialog.setCancelable(false);
        UiKitUtils.showDialogSafe(dialog);
        requesting = false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.debug(TAG, "[perm] onPermissionsGranted RC" + requestCode + ". perms:" + perms);
        if (toast != null && toast.isShowing()) {
            toast.hide();
        }
        requesting = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.debug(TAG, "[perm] onRequestPermissionsResult RC" + requestCode + ". permissions:" + permissions + ", grantResults" + grantResults);
        // Passing this object as receiver sends results to the two callbacks above and to the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**************************************************************************
     ********************** Phone State Start ************************************
     **************************************************************************/

    @AfterPermissionGranted(PHONE_STATE_REQUEST_CODE)
    public void phoneStatePermission() {
        if (requesting) {
            return;
        }
        String[] perms = {"android.permission.READ_PHONE_STATE"};
        // Only one permission is checked, so perms[0] is READ_PHONE_STATE.
        boolean hasPhonePerm = EasyPermissions.hasPermissions(activity, perms[0]);
        if (hasPhonePerm) {
            Logger.debug(TAG, "[perm] hasPermissions");
            requesting = false;
            // do nothing at this time.
        } else {
            //检查是否上次保存的权限请求时间与现在相差两天了
            String lastRefuseTime = CacheUtils.app.getString(PermissionConst.TIME_OF_REFUSE_PERMISSIONS, "0");
            long currentTime = System.currentTimeMillis();
            try {
                //此处为2天
                if (currentTime - Long.valueOf(lastRefuseTime) <= 48 * 60 * 60 * 1000L) {
                    //直接不处理
                    return;
                }
            } catch (Exception e) {

            }

            List<String> noPermissionList = new ArrayList<>();
            // Always true inside this branch, so the array holds just READ_PHONE_STATE.
            if (!hasPhonePerm) {
                noPermissionList.add("android.permission.READ_PHONE_STATE");
            }
            String[] perm = new String[noPermissionList.size()];
            noPermissionList.toArray(perm);
            // The toast explains the request while the system prompt is showing; either callback
            // hides it.
            toast = new NotifyToast(activity);
            toast.setTitle(activity.getString(R.string.permission_phone_state_title));
            toast.setContent(activity.getString(R.string.permission_phone_state_content));
            toast.show();
            // The request goes through the fragment, so results arrive only if that fragment
            // forwards them here.
            EasyPermissions.requestPermissions(
                    fragment,
                    activity.getString(R.string.permission_read_phone_state),
                    PHONE_STATE_REQUEST_CODE,
                    perm);
            Logger.debug(TAG, "[perm] else requestPermissions");
            // Stores the request time as well, so the 48-hour window starts at each request,
            // whatever the user chooses.
            CacheUtils.app.saveString(PermissionConst.TIME_OF_REFUSE_PERMISSIONS, String.valueOf(currentTime));
        }

    }
}
