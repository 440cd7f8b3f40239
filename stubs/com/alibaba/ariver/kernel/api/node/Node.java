// Stand-in for the mini-app kernel's node: an app or a page in the kernel's tree.
package com.alibaba.ariver.kernel.api.node;

public interface Node {
}
