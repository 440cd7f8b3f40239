package com.alipay.mobile.common.netsdkextdependapi;

/** The class names of the network SDK's default extension beans. */
public final class BeanServiceConstants {
    /** The extension layer's misc manager; the tree has no such class, so its factory gives the backup. */
    public static final String miscManagerServiceName = "com.alipay.mobile.common.netsdkextdepend.misc.DefaultMiscManager";

    private BeanServiceConstants() {
    }
}
