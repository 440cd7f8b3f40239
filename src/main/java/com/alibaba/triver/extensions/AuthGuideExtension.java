package com.alibaba.triver.extensions;

import com.alibaba.ariver.permission.api.extension.PermissionGuildePoint;

/**
 * The kit's permission-guide extension, registered by {@code TriverManifest} for the permission layer's guide point.
 */
public class AuthGuideExtension implements PermissionGuildePoint {
}
