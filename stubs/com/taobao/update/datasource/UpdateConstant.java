// Stand-in for the update SDK's constants (com.taobao.update.datasource.UpdateConstant): the remote-config group and key of the
// update settings.
package com.taobao.update.datasource;

public class UpdateConstant {
    public static final String UPDATE_CONFIG_GROUP = "client_update";
    public static final String UPDATE_FREQUENCY = "update_frequency";
    /** The source name of updates that come through the slide config SDK. */
    public static final String SLIDE = "slide";

    /** An update asked for by hand (a scanned or typed address). */
    public static final String SCAN = "scan";
}
