// Stand-in for the mini-app kit's package folders: where an app's or a plugin's unpacked package lives, named after its URL.
// The resource-cache (zcache) pack data of an app or plugin is not read here (the zcache core is absent): none has any.
package com.alibaba.triver.utils;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.HashMap;

public final class AppFileUtils {
    private AppFileUtils() {
    }

    public static File getDir(Context context) {
        return new File(context.getFilesDir(), "triver/apps");
    }

    public static File getPluginDir(Context context) {
        return new File(context.getFilesDir(), "triver/plugins");
    }

    /** The URL's last path segment without query, fragment or package extension, kept to file-name characters. */
    public static String packageUrl2FileName(String packageUrl) {
        if (packageUrl == null) {
            return "";
        }
        String s = packageUrl;
        int cut = s.indexOf('?');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        cut = s.indexOf('#');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        s = s.substring(s.lastIndexOf('/') + 1);
        int dot = s.lastIndexOf('.');
        if (dot > 0) {
            s = s.substring(0, dot);
        }
        s = s.replaceAll("[^A-Za-z0-9._-]", "_");
        return s.isEmpty() || s.equals(".") || s.equals("..") ? Integer.toHexString(packageUrl.hashCode()) : s;
    }

    public static String getPathByPackageUrl(String packageUrl) {
        return new File(getDir(context()), packageUrl2FileName(packageUrl)).getPath();
    }

    public static String getPluginPathByPackUrl(String packageUrl) {
        return new File(getPluginDir(context()), packageUrl2FileName(packageUrl)).getPath();
    }

    /** Removes the unpacked package named after the URL (or id), with everything in it. */
    public static void deleteApp(Context context, String packageUrl) {
        delete(new File(getDir(context), packageUrl2FileName(packageUrl)));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    private static Context context() {
        return RVProxy.get(RVEnvironmentService.class).getApplicationContext();
    }

    /** One resource-cache pack: its name and config. */
    public static class PackInfo {
        public String name;
        public JSONObject config;
    }

    /** The app's resource-cache packs by name with their version data: none here. */
    public static HashMap<String, JSONObject> parsePackData(AppModel appModel) {
        return new HashMap<>();
    }

    /** The plugin's resource-cache pack: none here. */
    public static PackInfo parseSinglePackPluginData(PluginModel pluginModel) {
        return null;
    }
}
