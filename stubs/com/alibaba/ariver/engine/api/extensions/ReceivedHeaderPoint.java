// Stand-in for the mini-app engine's extension point told of a response's headers.
package com.alibaba.ariver.engine.api.extensions;

import com.alibaba.ariver.kernel.api.extension.Extension;

import java.util.List;
import java.util.Map;

public interface ReceivedHeaderPoint extends Extension {
    void onReceivedResponseHeader(Map<String, List<String>> headerFields);
}
