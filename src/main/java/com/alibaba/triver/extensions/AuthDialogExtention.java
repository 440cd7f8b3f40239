package com.alibaba.triver.extensions;

import com.alibaba.ariver.permission.api.proxy.AuthDialogProxy;

/**
 * The kit's ask-for-permission dialog proxy, registered by {@code TriverManifest}; the permission layer's dialog
 * contract asks it nothing here.
 */
public class AuthDialogExtention implements AuthDialogProxy {
}
