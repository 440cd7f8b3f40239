// Stand-in for the mini-app container's asset reader (com.taobao.windmill.bundle.container.utils.AssetUtils): an asset's text,
// null when there is none.
package com.taobao.windmill.bundle.container.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetUtils {
    public static String loadAsset(String name, Context context) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
