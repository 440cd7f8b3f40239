// Stand-in for the mini-app kernel's splash contract: what a container's loading view does as its app loads.
package com.alibaba.ariver.app.api.ui.loading;

import com.alibaba.ariver.app.api.EntryInfo;

import java.util.Map;

public interface SplashView {
    void showLoading(EntryInfo info);

    void update(EntryInfo info);

    void showError(String errorCode, String errorMsg, Map<String, String> extraInfo);

    void exit(ExitListener listener);

    Status getStatus();

    boolean backPressed();

    enum Status { LOADING, ERROR, EXIT }

    interface ExitListener {
        void onExit();
    }
}
