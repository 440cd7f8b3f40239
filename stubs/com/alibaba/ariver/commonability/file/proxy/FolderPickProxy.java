// Stand-in for the mini-app file ability's folder-pick proxy: starts a folder pick, answers a listener.
package com.alibaba.ariver.commonability.file.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.HashMap;

public interface FolderPickProxy extends Proxiable {
    void start(HashMap<String, String> params);

    void setResultListener(FolderPickResultListener listener);
}
