// Stand-in for the APM SDK's fragment interceptor (no interceptor is configured here): every fragment started again
// counts as popped back to.
package com.taobao.monitor.impl.processor.fragmentload;

import androidx.fragment.app.Fragment;

public enum FragmentInterceptorProxy {
    INSTANCE;

    public boolean needPopFragment(Fragment fragment) {
        return true;
    }
}
