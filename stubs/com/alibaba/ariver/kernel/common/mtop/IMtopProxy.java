// Stand-in for the mini-app kernel's (common) mtop proxy contract: requests sync and async, and the inner ones.
package com.alibaba.ariver.kernel.common.mtop;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface IMtopProxy extends Proxiable {
    SendMtopResponse requestSync(SendMtopParams params);

    void requestAsync(SendMtopParams params, Callback callback);

    SendMtopResponse requestInnerSync(SendMtopParams params);

    void requestInnerAsync(SendMtopParams params, Callback callback);

    interface Callback {
        void onResult(SendMtopResponse response);
    }
}
