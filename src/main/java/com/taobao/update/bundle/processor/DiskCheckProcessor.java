/*
 * Picks the directory for a bundle download and checks the preconditions before it starts. It uses
 * files/bundleupdate when internal storage has the required free space, and otherwise falls back
 * to the app's external bundleupdate directory. Strategy 4 additionally requires Wi-Fi. Only when
 * every check passes does it set downloadDir; each failure sets success false with its own error
 * code and returns.
 */
package com.taobao.update.bundle.processor;

import android.text.TextUtils;

import com.taobao.update.bundle.BundleUpdateContext;
import com.taobao.update.bundle.R;
import com.taobao.update.datasource.orange.UpdateConfigcenter;
import com.taobao.update.framework.Processor;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.utils.UpdateUtils;

import java.io.File;

public final class DiskCheckProcessor implements Processor<BundleUpdateContext> {
    @Override
    public final void execute(BundleUpdateContext context) {
        File bundleUpdatePath = new File(context.context.getFilesDir().toString(), File.separator + "bundleupdate" + File.separator);
        if (!bundleUpdatePath.exists()) {
            bundleUpdatePath.mkdir();
        }
        String path = bundleUpdatePath.getAbsolutePath();
        boolean hasEnoughSpace;

        String min_free_size = UpdateConfigcenter.getConfig("bundle_update_min_free_size");
        // The config value is in megabytes, so "50" becomes 52428800 bytes. An empty or
        // non-numeric value falls back to UpdateRuntime.bundleUpdateMinDisk megabytes.
        int remainSizeLimit = !TextUtils.isEmpty(min_free_size)&&TextUtils.isDigitsOnly(min_free_size)?Integer.valueOf(min_free_size)*1024*1024:UpdateRuntime.bundleUpdateMinDisk*1024*1024;
        hasEnoughSpace = UpdateUtils.hasEnoughSpace(path,remainSizeLimit);

        if (!hasEnoughSpace) {
            bundleUpdatePath = context.context.getExternalFilesDir("bundleupdate");
            if (bundleUpdatePath != null && !bundleUpdatePath.exists()) {
                bundleUpdatePath.mkdir();
            }
            // The external directory is unusable if it cannot be obtained, created or written, and
            // that ends the update with -21.
            if (bundleUpdatePath == null || !bundleUpdatePath.exists() || !bundleUpdatePath.canWrite()) {
                context.success = false;
                context.errorCode = -21;
                context.errorMsg = UpdateUtils.getString(R.string.update_no_sdcard_space);
                return;
            }
        }
        // This is the same strategy for which BundleDownloadProcessor selects a different network
        // setting.
        if(context.bundleUpdateData.updateStrategy==4){
            if(!UpdateUtils.isWifi()){
                context.success = false;
                context.errorCode = -23;
                context.errorMsg = "不满足网络条件";
                return;
            }
        }
        // This is the directory BundleDownloadProcessor stores into and BundleInstallProcessor
        // later deletes.
        context.downloadDir = bundleUpdatePath.getAbsolutePath();//本次bundle更新的下载目录
    }



}
