package com.alibaba.aliyun.uikit.filepicker;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reading the picker's result and checking names for it.
 */
public class Utils {
    /** Authority of the app's file provider (ShareFileProvider in the manifest). */
    static final String PROVIDER_AUTHORITY = "com.alibaba.aliyun.provider";

    /** A name a new folder may take: not empty, no path separator, not "." or "..". */
    public static boolean isValidFileName(@Nullable String name) {
        return !TextUtils.isEmpty(name) && !name.contains("/") && !".".equals(name) && !"..".equals(name);
    }

    /** The picked locations: every item of the result's clip data, else its data uri. */
    @NonNull
    public static List<Uri> getSelectedFilesFromResult(@Nullable Intent data) {
        List<Uri> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    result.add(uri);
                }
            }
        } else if (data.getData() != null) {
            result.add(data.getData());
        }
        return result;
    }

    /**
     * The file a picked uri stands for: a file uri's path, or for the app's provider the file under
     * the root that the uri's first segment names (files, cache or external).
     */
    @Nullable
    public static File getFileForUri(@NonNull Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if ("content".equals(uri.getScheme()) && PROVIDER_AUTHORITY.equals(uri.getAuthority())) {
            List<String> segments = uri.getPathSegments();
            if (segments.isEmpty()) {
                return null;
            }
            File root;
            switch (segments.get(0)) {
                case "files":
                    root = context.getFilesDir();
                    break;
                case "cache":
                    root = context.getCacheDir();
                    break;
                case "external":
                    root = Environment.getExternalStorageDirectory();
                    break;
                default:
                    return null;
            }
            File file = root;
            for (String segment : segments.subList(1, segments.size())) {
                file = new File(file, segment);
            }
            return file;
        }
        return null;
    }

    /** Whether file lies on the external storage (the root itself included). */
    public static boolean isExternalStorageDir(@Nullable File file) {
        if (file == null) {
            return false;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = file.getAbsolutePath();
        return path.equals(root) || path.startsWith(root + File.separator);
    }
}
