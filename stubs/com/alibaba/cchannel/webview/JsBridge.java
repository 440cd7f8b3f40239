// Stand-in for the web container's default bridge object (missing from the tree): registered under the bridge name, it offers no methods of its own.
package com.alibaba.cchannel.webview;

public class JsBridge {
}
