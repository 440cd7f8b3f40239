// Stand-in for the mini-app runtime's file manager (com.taobao.windmill.rt.file.FileManager): a page's "tmp/..."
// paths are files under the app's cache folder "windmill/tmp", and back.
package com.taobao.windmill.rt.file;

import android.content.Context;

import java.io.File;

public class FileManager {
    public static final String TEMP_PREFIX = "tmp/";
    private static final FileManager INSTANCE = new FileManager();

    public static FileManager getInstance() {
        return INSTANCE;
    }

    /** The folder behind "tmp/" (made if missing). */
    public static File tempDir(Context context) {
        File dir = new File(context.getCacheDir(), "windmill" + File.separator + "tmp");
        dir.mkdirs();
        return dir;
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The file a "tmp/..." path names, when it is there; null otherwise. */
    public String getAbsolutePath(String path) {
        Context app = application();
        if (app == null || path == null || !path.startsWith(TEMP_PREFIX)) {
            return null;
        }
        File file = new File(tempDir(app), path.substring(TEMP_PREFIX.length()));
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /** The "tmp/..." path of a file in the temp folder; null for a file elsewhere. */
    public String getRelativePath(String absolutePath) {
        Context app = application();
        if (app == null || absolutePath == null) {
            return null;
        }
        String root = tempDir(app).getAbsolutePath() + File.separator;
        String path = new File(absolutePath).getAbsolutePath();
        return path.startsWith(root) ? TEMP_PREFIX + path.substring(root.length()) : null;
    }
}
