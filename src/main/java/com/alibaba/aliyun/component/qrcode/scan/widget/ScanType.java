package com.alibaba.aliyun.component.qrcode.scan.widget;

/**
 * What the scan engine is asked to recognise. Only the code (MA) type is used.
 */
public enum ScanType {
    SCAN_MA
}
