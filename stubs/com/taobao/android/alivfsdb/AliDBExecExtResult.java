// Stand-in for the encrypted-database access layer's extended-statement result (com.taobao.android.alivfsdb.AliDBExecExtResult): the error or what the extension processor made of the rows.
package com.taobao.android.alivfsdb;

public class AliDBExecExtResult extends AliDBExecResult {
    public Object result;

    public AliDBExecExtResult(AliDBError error) {
        super(error);
    }

    public AliDBExecExtResult(AliDBError error, Object result) {
        super(error);
        this.result = result;
    }
}
