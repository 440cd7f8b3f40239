/*
 * Checks installs under temporary install and download roots handed out by a stub
 * NXResourcePathProxy. PluginManagerImpl resolves a plugin asked for with requireVersion * to the
 * highest saved version, where 1.10.0 beats 1.9.0. It fails while that version has no downloaded
 * file, and after a download installs it to install/appId/version and deletes the download.
 * InternalUtils.installApp rejects bytes that are not a zip and records no path.
 * NebulaDownloadStep.checkMainPackage installs a host preset whose version matches the app's,
 * marks the start local and records the path; with another version it moves on and flags
 * ccdnPrePareFail.
 */
package com.alipay.mobile.nebulax.resource.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alipay.mobile.nebulax.resource.api.NXResourcePathProxy;
import com.alipay.mobile.nebulax.resource.biz.appinfo.PluginManagerImpl;
import com.alipay.mobile.nebulax.resource.biz.prepare.NebulaDownloadStep;
import com.alipay.mobile.nebulax.resource.biz.receiver.InternalUtils;
import com.alipay.mobile.nebulax.resource.storage.dbdao.AppStatusStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The container installs plugin and app packages where the host's path proxy says. */
@RunWith(RobolectricTestRunner.class)
public class ResourceInstallTest {
    /**
     * The whole tree is deleted after each test.
     */
    private static final File ROOT = new File(System.getProperty("java.io.tmpdir"), "nebulax-resource-test");
    private static final File INSTALL = new File(ROOT, "install");
    private static final File DOWNLOAD = new File(ROOT, "download");

    /**
     * Thread-safe list; the preset test waits for its entry by polling, as the report can arrive
     * from another thread.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();

    @Before
    public void paths() {
        // Only the download root is made here; the install root is left to the code under test.
        DOWNLOAD.mkdirs();
        RVProxy.set(NXResourcePathProxy.class, new NXResourcePathProxy() {
            @Override public String getInstallRootPath(Context context) { return INSTALL.getPath(); }
            @Override public String getDownloadRootPath(Context context) { return DOWNLOAD.getPath(); }
        });
    }

    @After
    public void clear() {
        RVProxy.set(NXResourcePathProxy.class, null);
        RVProxy.set(RVResourcePresetProxy.class, null);
        // Removes installed and downloaded files so each test starts empty.
        FileUtils.delete(ROOT);
    }

    /**
     * Writes a one-entry zip of three bytes and closes the target stream.
     */
    private static void zip(OutputStream to, String entry) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(to)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(new byte[] {1, 2, 3});
            out.closeEntry();
        }
    }

    @Test
    public void aDownloadedPluginOfAnyVersionIsInstalledAtTheHighestSavedOne() throws Exception {
        PluginManagerImpl manager = new PluginManagerImpl();
        List<PluginModel> saved = new ArrayList<>();
        // Saved in this order; as plain strings 1.9.0 would sort higher, yet 1.10.0 is the one
        // chosen.
        for (String version : new String[] {"1.10.0", "1.9.0"}) {
            PluginModel plugin = new PluginModel();
            plugin.setAppId("3000001");
            plugin.setVersion(version);
            saved.add(plugin);
        }
        manager.savePluginModelList(saved);
        PluginModel any = new PluginModel();
        any.setAppId("3000001");
        any.setRequireVersion("*");
        PluginInstallCallback callback = new PluginInstallCallback() {
            @Override public void onSuccess(List<Pair<PluginModel, String>> installed) { got.add("success"); }
            @Override public void onSingleFailed(PluginModel plugin, int code, String msg) { got.add(plugin.getVersion() + " " + msg); }
            @Override public void onFailed(int code, String msg) { got.add(msg); }
        };
        // Nothing is installed yet, so the wildcard request is not available.
        assertFalse(manager.isAvailable(Collections.singletonList(any)));
        manager.installPlugins(Collections.singletonList(any), callback);
        // A per-plugin failure for 1.10.0, then the overall failure, because no download file
        // exists yet.
        assertEquals("[1.10.0 installFailed!, installFailed!]", got.toString());

        got.clear();
        // Where the 1.10.0 download is expected to be found.
        File download = InternalUtils.getDownloadFile(saved.get(0));
        zip(new FileOutputStream(download), "3000001.tar");
        manager.installPlugins(Collections.singletonList(any), callback);
        assertEquals("[success]", got.toString());
        assertTrue(manager.isAvailable(Collections.singletonList(any)));
        // Installed under install/3000001/1.10.0.
        assertEquals(new File(new File(INSTALL, "3000001"), "1.10.0").getPath(), manager.getInstallPath(any));
        // The download is removed once it is installed.
        assertFalse(download.exists());
    }

    @Test
    public void aPackageThatUnpacksToNothingIsNotInstalled() {
        AppModel app = new AppModel();
        app.setAppId("2021006");
        app.setAppVersion("1.0.1");
        app.setAppInfoModel(new AppInfoModel());
        // Bytes that are not a zip make the install fail.
        assertFalse(InternalUtils.installApp(app, new ByteArrayInputStream("not a zip".getBytes())));
        // No install path was recorded for the app.
        assertNull(AppStatusStorage.getInstance().getInstalledPath("2021006"));
    }

    @Test
    public void anAppShippedWithTheHostIsInstalledFromItsPresetInsteadOfDownloaded() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        zip(bytes, "index.tar");
        RVProxy.set(RVResourcePresetProxy.class, new RVResourcePresetProxy() {
            @Override public Map<String, AppModel> getPresetAppInfos() { return null; }
            @Override public Map<String, PresetPackage> getPresetPackage() {
                // Version 1.0.1 matches the app; the supplier opens a fresh stream over the same
                // bytes on each call.
                return Collections.singletonMap("2021005", new PresetPackage("2021005", "1.0.1",
                        () -> new ByteArrayInputStream(bytes.toByteArray())));
            }
        });
        AppModel app = new AppModel();
        app.setAppId("2021005");
        app.setAppVersion("1.0.1");
        app.setAppInfoModel(new AppInfoModel());
        // No info query; the app model is set directly.
        PrepareContext context = new PrepareContext("2021005", null, new android.os.Bundle());
        context.setAppModel(app);
        PrepareController controller = new PrepareController() {
            @Override public void moveToNext() { got.add("next"); }
        };
        // An anonymous subclass, since checkMainPackage is reachable from this package only
        // through a subclass.
        new NebulaDownloadStep() {
            void run() { checkMainPackage(controller, context, new PrepareCallback() { }); }
        }.run();
        // Waits up to about 2 s for the controller to move on.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("[next]", got.toString());
        assertTrue(context.getStartParams().getBoolean("is_local"));
        String installed = new File(new File(INSTALL, "2021005"), "1.0.1").getPath();
        assertTrue(new File(installed, "index.tar").exists());
        // The preset's entry was unpacked into install/2021005/1.0.1, and that path is recorded
        // for the app.
        assertEquals(installed, AppStatusStorage.getInstance().getInstalledPath("2021005"));

        got.clear();
        // No longer matches the preset's 1.0.1.
        app.setAppVersion("1.0.2");
        new NebulaDownloadStep() {
            void run() { checkMainPackage(controller, context, new PrepareCallback() { }); }
        }.run();
        // Checked without waiting: on this path the step has moved on before run returns.
        assertEquals("[next]", got.toString());
        // The fallback is flagged in the prepare data.
        assertTrue(context.getPrepareData().getData().getBoolean("ccdnPrePareFail"));
    }
}
