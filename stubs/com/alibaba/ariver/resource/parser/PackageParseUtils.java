// Stand-in for the mini-app resource layer's package parser: packages are read when the app loads them,
// so there is nothing to parse ahead here.
package com.alibaba.ariver.resource.parser;

import com.alibaba.ariver.resource.api.models.AppModel;

public final class PackageParseUtils {
    private PackageParseUtils() {
    }

    public static void preParsePackage(AppModel appModel) {
    }
}
