// Stand-in for the mini-app debugging tools' manager contract: the page being inspected and tear-down.
package com.alibaba.ariver.tools.core;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVToolsManager extends Proxiable {
    void setPage(Page page);

    void uninstall();

    /** The address of the page being inspected. */
    String getCurrentPageUrl();

    /** Sends a message to the tools' server. */
    void dispatchOperationMessage(com.alibaba.ariver.tools.message.OperationMessage message);
}
