/*
 * Prepares a set of native libraries that arrive as one downloaded zip patch. The constructor
 * works out the zip's path under the download directory for the patch's base and patch version. It
 * then reloads any entry list saved earlier under the patch version. prepareSo first checks those
 * saved entries against their files. If none were saved or any check fails, downloadPatch fetches
 * and checks the zip, unzips it into per-library entries, saves them as JSON and wraps each
 * matching entry in a FileSoSource that callers read through getSoList.
 */
package com.taobao.soloader.impl.sosource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.soloader.ConfigManager;
import com.taobao.soloader.LogUtils;
import com.taobao.soloader.Monitor;
import com.taobao.soloader.SoLoaderConstants;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.SoSource;
import com.taobao.soloader.impl.config.RemoteConfig;
import com.taobao.soloader.object.PatchObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HttpZipSoSource extends SoSource {

    /**
     * The zip-level patch. When it is valid and a download directory is known, the constructor
     * overwrites its patchFilePath.
     */
    public final PatchObject patchObject;
    /**
     * Holds one FileSoSource per entry that matches this device's CPU type and the current app
     * version; only addSoSource fills it.
     */
    public final List<FileSoSource> fileSoSources = new ArrayList<>();
    /**
     * Holds every entry known for this zip, whether or not it passed addSoSource's filters; this
     * list is saved to and reloaded from the remote config.
     */
    public final List<PatchObject> patchObjects = new ArrayList<>();

    public HttpZipSoSource(PatchObject patchObject) {
        this.patchObject = patchObject;
        if (SoLoaderUtils.patchObjectValid(patchObject)) {
            String file = ConfigManager.getInstance().getTargetZipDownloadDir(patchObject.baseVersion, patchObject.patchVersion);
            if (!TextUtils.isEmpty(file)) {
                // For example, a patch version of "2" gives the path <download dir>/2.zip.
                patchObject.patchFilePath = new File(file, patchObject.patchVersion + ".zip").getAbsolutePath();
                // patchObject must already be assigned, because getPatchVersion2 reads it to
                // choose the saved key.
                loadSavedPatchObjects();
            }
        }
    }

    public final void addSoSource(PatchObject patchObject) {
        if (patchObject == null) {
            return;
        }
        // An entry for another CPU type is dropped without a log; an entry for another base
        // version is only logged, so in both cases it stays out of fileSoSources.
        if (!TextUtils.equals(patchObject.cpuType, SoLoaderUtils.cpuType())) {
            return;
        }

        if (TextUtils.equals(patchObject.baseVersion, ConfigManager.getInstance().getAppVersion())) {
            FileSoSource source = new FileSoSource(patchObject.patchFilePath);
            source.setPatchVersion(patchObject.patchVersion);
            fileSoSources.add(source);
        } else {
            LogUtils.log_test(patchObject.name + " version is " + patchObject.baseVersion + " appversion is " + ConfigManager.getInstance().getAppVersion());
        }
    }

    /**
     * Returns true only when at least one saved entry exists and every entry passes the file
     * check. Entries before a failing one have already been added to fileSoSources.
     */
    public final boolean checkLocalPatchObjects() {
        if (patchObjects.isEmpty()) {
            return false;
        }
        for (int index = 0; index < patchObjects.size(); index++) {
            PatchObject patchObject = patchObjects.get(index);
            SoLoaderConstants.SoLoaderError error = SoLoaderUtils.PatchObjectFileCheck(patchObject);
            if (error != SoLoaderConstants.SUCCESS) {
                LogUtils.log_test("zip soSource is not same with local config");
                return false;
            }
            addSoSource(patchObject);
        }
        return true;
    }

    public final String getPatchVersion2() {
        // Null when the patch is not valid, so callers skip saving and loading by key.
        return SoLoaderUtils.patchObjectValid(patchObject) ? patchObject.patchVersion : null;
    }

    public final void downloadPatch() {
        try {
            SoLoaderConstants.SoLoaderError ret = SoLoaderUtils.downloadPatchObject(patchObject);
            // Any non-success download result marks the source FAILED, and prepareSo reads that
            // status afterward.
            if (ret != SoLoaderConstants.SUCCESS) {
                mSoStatus = SoStatus.FAILED;
                return;
            }

            SoLoaderConstants.SoLoaderError error = SoLoaderUtils.PatchObjectFileCheck(patchObject);
            if (error == SoLoaderConstants.SUCCESS) {
                List<PatchObject> patchObjects2 = SoLoaderUtils.unzipPatchObject(patchObject);
                if (patchObjects2 != null && !patchObjects2.isEmpty()) {
                    // The old lists are cleared only when the unzip produced entries, so a null or
                    // empty result keeps whatever was loaded before.
                    patchObjects.clear();
                    fileSoSources.clear();
                    for (PatchObject patchObject2 : patchObjects2) {
                        // Each unzipped entry inherits the zip's versions and URL, so addSoSource
                        // compares the zip's base version and the saved JSON carries these values.
                        patchObject2.baseVersion = patchObject.baseVersion;
                        patchObject2.patchVersion = patchObject.patchVersion;
                        patchObject2.downloadUrl = patchObject.downloadUrl;
                        addSoSource(patchObject2);
                        patchObjects.add(patchObject2);
                    }
                }
                String patchVersion = getPatchVersion2();
                RemoteConfig remoteConfig = ConfigManager.getInstance().getRemoteConfig();
                if (!TextUtils.isEmpty(patchVersion) && remoteConfig != null) {
                    // Saved under the patch version, the same key loadSavedPatchObjects reads on
                    // the next construction.
                    remoteConfig.save(patchVersion, JSON.toJSONString(patchObjects));
                }
                // Reported after a passing file check, whatever number of entries the unzip
                // produced.
                Monitor.CommitUpdateSucceed(patchObject.patchVersion);
            } else {
                mSoStatus = SoStatus.FAILED;
            }
        } catch (Throwable e) {
            // Any exception, including one from unzipping or saving, ends as FAILED with the stack
            // trace as its message.
            mSoStatus = SoStatus.FAILED;
            mSoStatus.msg = SoLoaderUtils.getStackTrace(e);
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Each child source is destroyed after the base class cleanup.
        if (!fileSoSources.isEmpty()) {
            for (SoSource soSource : fileSoSources) {
                soSource.destroy();
            }
        }
    }

    /**
     * Restores only patchObjects from the saved JSON array; checkLocalPatchObjects builds
     * fileSoSources from it later. A parse error is logged and keeps any entries added before it.
     */
    public final void loadSavedPatchObjects() {
        try {
            RemoteConfig remoteConfig = ConfigManager.getInstance().getRemoteConfig();
            String patchVersion = getPatchVersion2();
            if (remoteConfig != null && !TextUtils.isEmpty(patchVersion)) {
                String str = remoteConfig.savedValue(patchVersion, "");
                if (TextUtils.isEmpty(str)) {
                    LogUtils.log_test("read config is null");
                    return;
                }
                JSONArray array = JSON.parseArray(str);
                for (int index = 0; index < array.size(); index++) {
                    PatchObject object = array.getObject(index, PatchObject.class);
                    patchObjects.add(object);
                }
            }
        } catch (Throwable e) {
            LogUtils.throwAble(e);
        }
    }

    @Override
    public String soName() {
        return null;
    }

    @Override
    public String soPath() {
        return null;
    }

    public List<FileSoSource> getSoList() {
        return fileSoSources;
    }

    @Override
    public SoLoaderConstants.SoLoaderError loadLibrary() {
        return null;
    }

    @Override
    public void prepareSo() {
        if (!SoLoaderUtils.patchObjectValid(patchObject)) {
            return;
        }
        // Any status whose number is at least PREPARING's returns early, so a repeated call starts
        // no second check or download.
        if (mSoStatus.status >= SoStatus.PREPARING.status) {
            return;
        }
        mSoStatus = SoStatus.PREPARING;
        boolean success = checkLocalPatchObjects();
        if (success) {
            mSoStatus = SoStatus.PREPARED;
        } else {
            // downloadPatch sets FAILED on every failure path and otherwise leaves PREPARING,
            // which is then promoted to PREPARED.
            downloadPatch();
            if (mSoStatus != SoStatus.FAILED) {
                mSoStatus = SoStatus.PREPARED;
            }
        }
    }
}
