// Stand-in for the mini-app API's mtop proxy contract: a page's requests (sync and async) and the kernel's inner ones.
package com.alibaba.ariver.app.api.mtop;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface IMtopProxy extends Proxiable {
    SendMtopResponse requestSync(Page page, SendMtopParams params);

    void requestAsync(Page page, SendMtopParams params, Callback callback);

    SendMtopResponse requestInnerSync(SendMtopParams params);

    void requestInnerAsync(SendMtopParams params, Callback callback);

    interface Callback {
        void onResult(SendMtopResponse response);
    }
}
