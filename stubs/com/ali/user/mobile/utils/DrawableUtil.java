// Stand-in for the login SDK's picture loader (com.ali.user.mobile.utils.DrawableUtil): a drawable read from a URL, or
// null when it can't be read.
package com.ali.user.mobile.utils;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

public class DrawableUtil {
    public static Drawable getDrawableFromUrl(String url) {
        if (url == null) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return Drawable.createFromStream(in, "head");
        } catch (Exception e) {
            return null;
        }
    }
}
