// Stand-in for the update SDK's step result (com.taobao.update.framework.UpdateResult): whether a step or flow
// succeeded, with its error code and message.
package com.taobao.update.framework;

public class UpdateResult {
    public boolean success = true;
    public int errorCode;
    public String errorMsg;
}
