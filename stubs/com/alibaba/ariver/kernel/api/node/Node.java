// Stand-in for the mini-app kernel's node: an app or a page in the kernel's tree.
package com.alibaba.ariver.kernel.api.node;

public interface Node {
    /** This node when it is of the kind asked (no container links nodes to parents here). */
    default <T extends Node> T bubbleFindNode(Class<T> kind) {
        return kind.isInstance(this) ? kind.cast(this) : null;
    }
}
