/*
 * Checks that the storage-path helper maps each of its three storage kinds to the same group
 * folder under a different root: the app's files directory, the app's external files directory,
 * and a named folder on shared external storage.
 */
package com.alipay.xmedia.alipayadapter.cache.storagedir;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.SparseArray;

import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.common.biz.utils.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The media cache's storage roots: each kind of storage gets the media group folder, one per device maker. */
@RunWith(RobolectricTestRunner.class)
public class StoragePathUtilsTest {

    @Test
    public void eachStorageKindGetsTheMakersMediaFolder() {
        Context app = RuntimeEnvironment.getApplication();
        // The context is registered with AppUtils before getPaths is called, and the expected
        // paths are built from the same context, so both sides resolve to the same directories.
        AppUtils.setApplicationContext(app);
        // The group is the multimedia folder plus the MD5 hash of the manufacturer string, so the
        // expected path differs from one device maker to another.
        String group = "multimedia" + File.separator + MD5Utils.getMD5String(Build.MANUFACTURER);

        SparseArray<String> paths = StoragePathUtils.getPaths();

        assertEquals(new File(app.getFilesDir(), group).getAbsolutePath(),
                paths.get(StoragePathUtils.PATH_PRIVATE_INTERNAL));
        assertEquals(new File(app.getExternalFilesDir(null), group).getAbsolutePath(),
                paths.get(StoragePathUtils.PATH_PRIVATE_SDCARD));
        assertEquals(new File(new File(Environment.getExternalStorageDirectory(), "alipay"), group).getAbsolutePath(),
                paths.get(StoragePathUtils.PATH_EXTERNAL_SDCARD));
    }
}
