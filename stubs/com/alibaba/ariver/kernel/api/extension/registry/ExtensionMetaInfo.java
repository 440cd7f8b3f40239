// Stand-in for the mini-app kernel's extension registration record: which bundle and class serve which
// points or bridge actions ("|"-separated names), in which scope, of which kind.
package com.alibaba.ariver.kernel.api.extension.registry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ExtensionMetaInfo {
    public final String bundleName;
    public final String extensionClass;
    public final List<String> filter;
    public final String scope;
    public final String type;
    public final boolean lazy;

    public ExtensionMetaInfo(String bundleName, String extensionClass, String names, String scope, String type, boolean lazy) {
        this.bundleName = bundleName;
        this.extensionClass = extensionClass;
        this.filter = names == null || names.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(names.split("\\|"));
        this.scope = scope;
        this.type = type;
        this.lazy = lazy;
    }

    /** Serves the listed points in any scope. */
    public ExtensionMetaInfo(String bundleName, String extensionClass, List<String> points) {
        this(bundleName, extensionClass, points, null);
    }

    /** Serves the listed points on nodes of the given kind (App, Page), or in any scope when null. */
    public ExtensionMetaInfo(String bundleName, String extensionClass, List<String> points, Class<?> nodeType) {
        this.bundleName = bundleName;
        this.extensionClass = extensionClass;
        this.filter = points == null ? Collections.<String>emptyList() : Collections.unmodifiableList(points);
        this.scope = nodeType == null ? null : nodeType.getName();
        this.type = null;
        this.lazy = true;
    }
}
