// Stand-in for the DinamicX engine's call result: the view or value made, and whether an error came up.
package com.taobao.android.dinamicx;

public class DXResult<T> {
    public T result;
    private DXError dxError;

    public DXResult() {
    }

    public DXResult(T result) {
        this.result = result;
    }

    public DXError getDxError() {
        return dxError;
    }

    public void setDxError(DXError dxError) {
        this.dxError = dxError;
    }

    public boolean hasError() {
        return dxError != null;
    }
}
