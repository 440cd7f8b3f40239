/*
 * Builds the file-picker fragment for a file-system-backed picker and chooses where it starts
 * browsing. When the caller supplies no start path, it reads the last opened directory from the
 * app cache and falls back to external storage. It then creates that directory if needed and
 * passes every option to the fragment through `setArgs`.
 */
package com.alibaba.aliyun.uikit.filepicker;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.utils.io.CacheUtils;

import java.io.File;

@SuppressLint("Registered")
public class FilePickerActivity extends AbstractFilePickerActivity<File> {
    public FilePickerActivity() {
    }

    @Override
    public AbstractFilePickerFragment<File> createFragment(@Nullable String startPath
            , int pickType, boolean allowCreateDir, boolean allowExistingFile, boolean singleClick, boolean multiple) {
        FilePickerFragment filePickerFragment = new FilePickerFragment();
        if (TextUtils.isEmpty(startPath)) {
            // The cached value defaults to the storage root, so a first launch with nothing stored
            // starts at the root.
            String path = CacheUtils.app.getString("LAST_OPEN_DIR", Environment.getExternalStorageDirectory().getAbsolutePath());
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            // fall back to the storage root when the last directory lies outside it
            if (TextUtils.isEmpty(root) || path.length() < root.length() || !path.startsWith(root)) {
                path = root;
            }

            // From here on, `startPath` is never empty, because a non-empty argument skips this
            // block and an empty one is replaced.
            startPath = path;
            File file = new File(startPath);
            // The directory is created before the fragment opens it; the result of `mkdirs` is
            // ignored, so a failed create still passes the path on.
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        filePickerFragment.setArgs(startPath, pickType, allowCreateDir, allowExistingFile, singleClick, multiple);
        return filePickerFragment;
    }
}
