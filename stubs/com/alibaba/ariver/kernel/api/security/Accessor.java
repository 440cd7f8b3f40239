// Stand-in for the mini-app kernel's permission accessor: what a node may use and how it is asked.
// Plain: no group or scope, no permissions used, an inquiry is not answered.
package com.alibaba.ariver.kernel.api.security;

import java.util.Collections;
import java.util.List;

public interface Accessor {
    interface InquiryCallback {
    }

    default Group getGroup() {
        return null;
    }

    default Class getScopeType() {
        return null;
    }

    default List<Permission> usePermissions() {
        return Collections.emptyList();
    }

    default void inquiry(List<? extends Permission> permissions, InquiryCallback callback) {
    }

    default void useCancel() {
    }
}
