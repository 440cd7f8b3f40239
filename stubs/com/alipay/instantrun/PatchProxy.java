// Stand-in for the hot-patch SDK's dispatcher: a call goes to the patch only when a redirect hook
// is set and supports it; with no hook (always so here) the original code runs.
package com.alipay.instantrun;

public final class PatchProxy {
    private PatchProxy() {
    }

    public static PatchProxyResult proxy(Object[] args, Object target, ChangeQuickRedirect redirect,
            boolean isStatic, String methodName, Class[] paramTypes, Class returnType) {
        PatchProxyResult r = new PatchProxyResult();
        if (redirect != null && redirect.isSupport(methodName, args)) {
            r.isSupported = true;
            r.result = redirect.accessDispatch(methodName, args);
        }
        return r;
    }
}
