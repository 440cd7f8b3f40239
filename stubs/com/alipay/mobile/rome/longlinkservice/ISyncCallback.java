// Stand-in for the long-link sync service's callback: pushed messages and commands of a registered biz.
package com.alipay.mobile.rome.longlinkservice;

import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

public interface ISyncCallback {
    void onReceiveCommand(SyncCommand syncCommand);

    void onReceiveMessage(SyncMessage syncMessage);
}
