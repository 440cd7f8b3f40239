/*
 * A plain JUnit test that indexes the manifest's bridge extensions by class name, then checks
 * their count, the action names of two of them and the scope of the broadcast one.
 */
package com.alibaba.triver.alibaba;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.triver.alibaba.api.AlibabaUserBridgeExtension;
import com.alibaba.triver.alibaba.api.broadcast.BroadcastBridgeExtension;
import com.alibaba.triver.alibaba.api.openlocation.AlibabaOpenLocationBridgeExtension;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Part sdk-alibaba: the kit's host manifest lists its JS APIs with the actions each serves; broadcasts are per app. */
public class AlibabaManifestTest {
    @Test
    public void theManifestListsTheKitsJsApisWithTheirActions() {
        // The map is keyed by class name, so two entries for one class would collapse and lower
        // the count below 11.
        Map<String, RVManifest.BridgeExtensionManifest> byClass = new HashMap<>();
        for (RVManifest.BridgeExtensionManifest m : new AlibabaManifest().getBridgeExtensions()) {
            byClass.put(m.extensionClass, m);
        }

        assertEquals(11, byClass.size());
        assertEquals(Collections.singletonList("getUserInfo"), byClass.get(AlibabaUserBridgeExtension.class.getName()).names);
        assertEquals(Collections.singletonList("openLocation"), byClass.get(AlibabaOpenLocationBridgeExtension.class.getName()).names);
        assertEquals(App.class, byClass.get(BroadcastBridgeExtension.class.getName()).scope);
    }
}
