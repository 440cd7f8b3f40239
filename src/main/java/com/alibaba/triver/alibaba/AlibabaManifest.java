/*
 * Declares which JS bridge extensions this module contributes to the container: eleven bridge
 * extensions, listed in getBridgeExtensions. Every other manifest section is empty: proxies and
 * plain extensions as empty lists, access and remote controllers, bridge DSLs and service beans as
 * null. Callers reading the null sections must handle null rather than an empty list.
 */
package com.alibaba.triver.alibaba;

import android.support.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.triver.alibaba.api.AliAppTokenBridgeExtension;
import com.alibaba.triver.alibaba.api.AlibabaSnapshotExtension;
import com.alibaba.triver.alibaba.api.AlibabaUserBridgeExtension;
import com.alibaba.triver.alibaba.api.EmbedInWeexBridgeExtension;
import com.alibaba.triver.alibaba.api.broadcast.BroadcastBridgeExtension;
import com.alibaba.triver.alibaba.api.clientinfo.AliGetClientInfoBridgeExtension;
import com.alibaba.triver.alibaba.api.network.AliNetworkBridgeExtension;
import com.alibaba.triver.alibaba.api.openlocation.AlibabaOpenLocationBridgeExtension;
import com.alibaba.triver.alibaba.api.ucc.UccBridgeExtension;
import com.alibaba.triver.embed.video.TriverVideoBridgeExtension;
import com.alibaba.triver.image.TRImageBridgeExtension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlibabaManifest implements RVManifest, Serializable {
    @Override
    public List<IProxyManifest> getProxies() {
        return new ArrayList<IProxyManifest>();
    }

    @Nullable
    @Override
    public AccessController getAccessController() {
        return null;
    }

    @Nullable
    @Override
    public RemoteController getRemoteController() {
        return null;
    }

    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        List<BridgeExtensionManifest> list = new ArrayList<BridgeExtensionManifest>();
        list.add(BridgeExtensionManifest.make(AlibabaUserBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(AliNetworkBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(AliGetClientInfoBridgeExtension.class));
        // The broadcast extension is the only entry made with a second argument, App.class.
        list.add(BridgeExtensionManifest.make(BroadcastBridgeExtension.class, App.class));
        list.add(BridgeExtensionManifest.make(AlibabaSnapshotExtension.class));
        list.add(BridgeExtensionManifest.make(EmbedInWeexBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(AliAppTokenBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(UccBridgeExtension.class));
        list.add(BridgeExtensionManifest.make(AlibabaOpenLocationBridgeExtension.class));
        // The image and video entries are guarded: if making the image entry throws, the video
        // entry is skipped too, and in every case the nine earlier entries are still returned.
        try {
            list.add(BridgeExtensionManifest.make(TRImageBridgeExtension.class));
            list.add(BridgeExtensionManifest.make(TriverVideoBridgeExtension.class));
        } catch (Throwable t) {
        }
        return list;
    }

    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        return new ArrayList<ExtensionMetaInfo>();
    }

    @Override
    public List<BridgeDSL> getBridgeDSLs() {
        // Returns null rather than an empty list, unlike getProxies and getExtensions.
        return null;
    }

    @Override
    public List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager) {
        return null;
    }
}
