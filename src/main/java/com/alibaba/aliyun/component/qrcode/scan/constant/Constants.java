/*
 * Shared string constants for the scan component: two key names, one scan-type value and two
 * UI-type values, all fixed literals.
 */
package com.alibaba.aliyun.component.qrcode.scan.constant;

public class Constants {
    public final static String KEY_SCAN_TYPE = "key_scan_type";

    public final static String KEY_MA_UI_TYPE = "key_ma_ui_type";

    public final static String SCAN_TYPE_MA = "scan_type_ma";

    public final static String UI_TYPE_MAIN = "ui_main";
    public final static String UI_TYPE_TOOL_QR = "ui_tool_qr";
}
