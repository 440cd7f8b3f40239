// Stand-in for the mini-app runtime's file manager (com.taobao.windmill.rt.file.WMLFileManager): an app's files folder
// (files/wml/<app id>) and its local-file answerer; deleteDir removes a sub-folder of it.
package com.taobao.windmill.rt.file;

import android.content.Context;

import com.taobao.windmill.rt.runtime.AppInstance;

import java.io.File;

public class WMLFileManager {
    private static final WMLFileManager INSTANCE = new WMLFileManager();
    private File root;
    private AppInstance.WMLFetchListener fetchListener;

    public static WMLFileManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        root = new File(context.getFilesDir(), "wml/" + appId);
        root.mkdirs();
    }

    public void setWMLFetchListener(AppInstance.WMLFetchListener listener) {
        fetchListener = listener;
    }

    public AppInstance.WMLFetchListener getWMLFetchListener() {
        return fetchListener;
    }

    public void deleteDir(String name) {
        if (root != null) {
            delete(new File(root, name));
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
