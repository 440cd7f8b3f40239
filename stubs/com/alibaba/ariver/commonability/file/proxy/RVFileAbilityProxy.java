// Stand-in for the mini-app file ability's storage proxy contract: local ids saved against file paths, the signed-in
// user, and folder permissions.
package com.alibaba.ariver.commonability.file.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVFileAbilityProxy extends Proxiable {
    boolean saveIdWithPath(String id, String path);

    String queryPathByLocalId(String id);

    String queryLocalIdByPath(String path);

    String getUserId();

    boolean hasFolderPermission(String folderPath);
}
