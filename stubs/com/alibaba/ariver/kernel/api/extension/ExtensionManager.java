// Stand-in for the mini-app kernel's extension manager: the extension of a given class registered for a node.
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.kernel.api.node.Node;

public interface ExtensionManager {
    /** The extension of the named class that the node's scope holds, or null. */
    Extension getExtensionByName(Node node, String className);

    /** Registers an extension for a point on a node's scope (kept nowhere outside a container). */
    default void registerExtensionByPoint(Node node, Class<? extends Extension> point, Extension extension) {
    }
}
