/*
 * Installs the downloaded bundles through Atlas once the download has succeeded. It first saves a
 * merged bundle listing for the update version and requires that listing file to exist. It then
 * collects the bundles from updateBundles into parallel arrays and fails if any file is missing or
 * if an internal bundle named in the update data is not among them. After a successful install it
 * restores bundles marked for removal, reports a counter and saves baseline info. The download
 * directory is deleted whether the install succeeds or fails.
 */
package com.taobao.update.bundle.processor;

import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.bundleInfo.BundleListing;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.wrapper.BaselineInfoManager;
import android.util.Pair;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.update.bundle.BundleUpdateContext;
import com.taobao.update.bundle.BundleUpdateData;
import com.taobao.update.framework.Processor;
import com.taobao.update.utils.UpdateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * bundle可能动态安装过程
 */
public final class BundleInstallProcessor implements Processor<BundleUpdateContext> {
    @Override
    public final void execute(BundleUpdateContext updateContext) {

        // A failed earlier step skips everything, including cleanup of the download directory.
        if (updateContext.success) {
            //先保存bundleFileZip中任务总的bundleInfo
            final BundleUpdateData updateData = updateContext.bundleUpdateData;
            buildBundleInventory(UpdateUtils.getVersionName(), updateData.getUpdateVersion(), updateData);
            //检查bundlelisting文件是否存在
            File bundleInventroyParentPath = new File(updateContext.context.getFilesDir(), "bundlelisting");
            // For an update version "2.0" the listing file is
            // files/bundlelisting/bundleInfo-2.0.json.
            String inventoryName = String.format("%s%s.json", "bundleInfo-", updateData.getUpdateVersion());
            File file = new File(bundleInventroyParentPath, inventoryName);
            if (bundleInventroyParentPath.exists() && file.exists()) {
                Iterator<Map.Entry<String,Object>> iter =  updateContext.updateBundles.entrySet().iterator();
                // The three arrays share one index: slot i holds the package name, the file and
                // the version of the same map entry.
                String[] pkgNames = new String[updateContext.updateBundles.size()];
                File[] bundleFiles = new File[updateContext.updateBundles.size()];
                String[] versions = new String[updateContext.updateBundles.size()];
                int index = 0;
                while(iter.hasNext()){
                    Map.Entry<String, Object> entry = iter.next();
                    pkgNames[index] = entry.getKey();
                    // Each map value must be a Pair of file path and version; any other type
                    // throws ClassCastException.
                    Pair<String,String> value = (Pair<String,String>)entry.getValue();
                    bundleFiles[index] = new File(value.first);
                    // A missing file stops the loop early and marks failure, which leaves the
                    // later slots null; the install below is then skipped.
                    if(!bundleFiles[index].exists() || bundleFiles.length==0){
                        updateContext.success = false;
                        break;
                    }
                    versions[index] = value.second;
                    index++;
                }

                //检查变化范围
                List<BundleUpdateData.Item> realInstalledBundles=updateContext.bundleUpdateData.updateBundles;
                List<String> realUpdatBundlelist = Arrays.asList(pkgNames);
                for(BundleUpdateData.Item item: realInstalledBundles){
                    //请求更新的内置bundle不在本次安装列表中则失败
                    if(!realUpdatBundlelist.contains(item.name) && AtlasBundleInfoManager.instance().isInternalBundle(item.name)){
                        updateContext.success = false;
                        break;
                    }
                }


                if(updateContext.success) {
                    try {
                        // The whole set is installed in one call, and any exception from it marks
                        // the update as failed.
                        Atlas.getInstance().installOrUpdate(pkgNames, bundleFiles, versions);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        updateContext.success = false;
                    }
                }

                if(updateContext.success){
                    //回收分包处理
                    List<BundleUpdateData.Item> remoteBundles = updateData.updateBundles;
                    List<String> removedBundles = new ArrayList<>();
                    if(remoteBundles!=null){
                        for(BundleUpdateData.Item remoteItem:remoteBundles){
                            // The part of the version after the first "@" marks a removal when it
                            // is "-1", so "1.0@-1" adds the bundle name to the restore list.
                            if(remoteItem!=null && remoteItem.version.split("@")[1].trim().equals("-1")){
                                removedBundles.add(remoteItem.name);
                            }
                        }
                        if (removedBundles.size() > 0) {
                            Atlas.getInstance().restoreBundle(removedBundles.toArray(new String[removedBundles.size()]));
                        }
                    }
                    AppMonitor.Counter.commit("dynamicDeploy", "bundleInstalled", updateData.getUpdateVersion(), 1.0);
                    // Only bundles that were actually installed are written to the baseline.
                    saveBaselineInfo(updateData,realUpdatBundlelist);
                }else{
                    AppMonitor.Counter.commit("dynamicDeploy", "bundleInstalled_fail", updateData.getUpdateVersion(), 1.0);
                }


                // The download directory is removed on both success and failure, since the files
                // are no longer needed.
                clearUpdatePath(updateContext.downloadDir);//清楚所有bundle的更新路径
            } else {
                //bundle文件列表不存在 abort
                updateContext.success = false;
                clearUpdatePath(updateContext.downloadDir);//清楚所有bundle的更新路径
            }
        }

    }

    /**
     * Builds one baseline entry for each bundle in the update data that also appears in
     * realInstallBundles, copying its name and version and using "0" as the size. Any failure
     * while saving is swallowed, so it never affects the update result.
     */
    public final void saveBaselineInfo(BundleUpdateData updateData,List<String> realInstallBundles){
        ArrayList<BaselineInfoManager.UpdateBundleInfo> infos = new ArrayList<>();
        for(BundleUpdateData.Item item:updateData.updateBundles){
            if(realInstallBundles.contains(item.name)){
                BaselineInfoManager.UpdateBundleInfo info = new BaselineInfoManager.UpdateBundleInfo();
                info.name = item.name;
                info.version = item.version;
                info.size = "0";
                infos.add(info);
            }
        }

        try {
            BaselineInfoManager.instance().saveBaselineInfo(updateData.getUpdateVersion(), infos);
        } catch (Throwable e) {
            //ignore
        }
    }


    /**
     * 持久化bundlelisting
     */
    public final void buildBundleInventory(String localVersion, String remoteVersion, BundleUpdateData updateData) {
        // Does nothing when the update version equals the local version name. Otherwise it merges
        // entries for every named bundle except com.taobao.maindex, with url and md5 left blank
        // and size 0. An empty or null bundle list still triggers a merge with an empty list.
        if (!localVersion.equals(remoteVersion)) {
            List<BundleListing.BundleInfo> listingInfos = new ArrayList<BundleListing.BundleInfo>();
            if (updateData.updateBundles != null && updateData.updateBundles.size()>0) {
                for (BundleUpdateData .Item item : updateData.updateBundles) {
                    if (item.name != null && !item.name.equals("com.taobao.maindex")) {
                        BundleListing.BundleInfo listingInfo = new BundleListing.BundleInfo();
                        listingInfo.setPkgName(item.name);
                        listingInfo.setDependency(item.dependency);
                        listingInfo.setUrl("");
                        listingInfo.setSize(0);
                        listingInfo.setVersion(item.version);
                        listingInfo.setMd5("");
                        listingInfos.add(listingInfo);
                    }
                }
            }
            AtlasBundleInfoManager.instance().saveNewBundlelisingWithMerge(listingInfos, remoteVersion);
        }
    }

    /**
     * 清理下载路径
     */
    private void clearUpdatePath(String bundleUpdatePath) {
        // Deletes depth-first: files and subdirectories go first, because File.delete cannot
        // remove a non-empty directory.
        File updatePath = new File(bundleUpdatePath);
        if(updatePath.exists()) {
            File[] files = updatePath.listFiles();
            for(File file:files){
                if(file.isDirectory()){
                    clearUpdatePath(file.getAbsolutePath());
                }else{
                    file.delete();
                }
            }
            updatePath.delete();
        }
    }
}
