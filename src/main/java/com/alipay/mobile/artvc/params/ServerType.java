/*
 * Five room server environment choices, one constant each.
 */
package com.alipay.mobile.artvc.params;

public enum ServerType {
    ARTVCRoomServerType_Online,
    ARTVCRoomServerType_Dev,
    ARTVCRoomServerType_Test,
    ARTVCRoomServerType_PreOnline,
    /**
     * 沙箱
     */
    ARTVCRoomServerType_Sandbox,
}
