/*
 * Uses UniformStorageService's static entry points to write, append and read a file in the app's
 * files folder under business type "AompFavorite", and to fetch preferences by name. Refused
 * requests answer null rather than throwing: a blank business type, a missing file, a null
 * preferences business type, a null first argument for the security stream.
 */
package com.alipay.android.phone.mobilesdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.alipay.android.phone.mobilesdk.storage.file.UniformFileInputStream;
import com.alipay.android.phone.mobilesdk.storage.file.UniformFileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** The storage SDK's entry hands out business-tagged files and one preferences file a name. */
@RunWith(RobolectricTestRunner.class)
public class UniformStorageServiceTest {

    @Test
    public void filesAreWrittenAppendedAndReadForABusiness() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fav.txt").getPath();
        // Without the append flag the stream starts the file with "ab".
        UniformFileOutputStream out = UniformStorageService.getFileOutputStreamWithPath(path, "AompFavorite");
        out.write("ab".getBytes(StandardCharsets.UTF_8));
        out.close();
        // The append flag adds "c", so the read below yields "abc".
        out = UniformStorageService.getFileOutputStreamWithPath(path, true, "AompFavorite");
        out.write("c".getBytes(StandardCharsets.UTF_8));
        out.close();
        UniformFileInputStream in = UniformStorageService.getFileInputStreamWithPath(path, "AompFavorite");
        // The input stream exposes the business type it was opened with.
        assertEquals("AompFavorite", in.bizType);
        assertEquals("abc", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        in.close();
        // An empty business type answers null instead of a stream.
        assertNull(UniformStorageService.getFileInputStreamWithPath(path, ""));
        // A missing file answers null as well.
        assertNull(UniformStorageService.getFileInputStreamWithPath(path + ".missing", "AompFavorite"));
    }

    @Test
    public void onePreferencesFileAName() {
        Application app = RuntimeEnvironment.getApplication();
        // The same name and business type give the same preferences instance.
        assertSame(UniformStorageService.getSharedPreferences(app, "MiniAppCenter", "AompFavorite"),
                UniformStorageService.getSharedPreferences(app, "MiniAppCenter", "AompFavorite"));
        assertNotSame(UniformStorageService.getSharedPreferences(app, "MiniAppCenter", "AompFavorite"),
                UniformStorageService.getSharedPreferences(app, "Other", "AompFavorite"));
        // A null business type answers null.
        assertNull(UniformStorageService.getSharedPreferences(app, "MiniAppCenter", null));
        assertNull(UniformStorageService.getSecurityFileInputStream(null, new File("x"), "AompFavorite"));
    }
}
