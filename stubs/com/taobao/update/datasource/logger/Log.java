// Stand-in for the update SDK's logger contract.
package com.taobao.update.datasource.logger;

public interface Log {
    void e(String message);
}
