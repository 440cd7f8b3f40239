/*
 * Supplies bundle metadata as one JSON-style string with single quotes, returned unchanged on
 * every call. It declares three App-scope, lazily loaded extensions and one page-scope plugin,
 * each tied to the bundle name and to the bridge actions it accepts.
 */
package com.alipay.mobile.aompdevice;

import com.alipay.instantrun.ChangeQuickRedirect;

public class NebulaBundle2AARMetaInfoConfigZZZ {
    public static ChangeQuickRedirect changeQuickRedirect;

    public NebulaBundle2AARMetaInfoConfigZZZ() {
    }

    public String nebulaMetaInfo() {
        // Each filters value lists action names separated by '|'; the plugin entry names
        // AssistantPlugin with the single event isScreenReaderEnabled, the action that class
        // registers.
        return "{'nebula-metainfo':{'extension':[{'extensionClass':'com.alipay.mobile.aompdevice.socket.tcp.TCPSocketBridgeExtension','scope':'App','bundleName':'android-phone-wallet-aompdevice','filters':'createTCPSocket|connectTCPSocket|sendTCPMessage|closeTCPSocket','isLazy':'true'},{'extensionClass':'com.alipay.mobile.aompdevice.socket.udp.UDPSocketBridgeExtension','scope':'App','bundleName':'android-phone-wallet-aompdevice','filters':'createUDPSocket|bindUDPSocket|closeUDPSocket|sendUDPMessage','isLazy':'true'},{'extensionClass':'com.alipay.mobile.aompdevice.memory.H5GetMemoryInfoExtension','scope':'App','bundleName':'android-phone-wallet-aompdevice','filters':'getMemoryInfo','isLazy':'true'}],'plugininfo':[{'lazyInit':'true','scope':'page','bundleName':'android-phone-wallet-aompdevice','className':'com.alipay.mobile.aompdevice.assistant.AssistantPlugin','events':'isScreenReaderEnabled'}]}}";
    }
}
