// Stand-in for the mini-app kernel's extension marker: points and bridge extensions are extensions.
package com.alibaba.ariver.kernel.api.extension;

public interface Extension {
    /** Called when the kernel registers the extension. */
    default void onInitialized() {
    }

    /** Called when the kernel drops the extension. */
    default void onFinalized() {
    }
}
