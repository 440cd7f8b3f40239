// Stand-in for the mini-app container's point asked before a page loads an address: the answer lets it
// pass, redirects it, holds it until a pending answer comes, or stops it.
package com.alipay.mobile.nebulax.engine.api.extensions.url;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Future;

public interface ShouldLoadUrlPoint extends Extension {
    enum LoadType {
        SHOULD_OVERRIDE_URL_LOADING
    }

    LoadResult shouldLoad(JSONObject params, String url, LoadType type);

    class LoadResult {
        /** "pass", "redirect", "pending" or "intercept". */
        public final String action;
        /** The address to load instead, for a redirect. */
        public final String url;
        /** The answer to wait for, for a pending load. */
        public final Future<LoadResult> future;

        private LoadResult(String action, String url, Future<LoadResult> future) {
            this.action = action;
            this.url = url;
            this.future = future;
        }

        public static LoadResult pass() {
            return new LoadResult("pass", null, null);
        }

        public static LoadResult redirect(String url) {
            return new LoadResult("redirect", url, null);
        }

        public static LoadResult pending(Future<LoadResult> future) {
            return new LoadResult("pending", null, future);
        }

        public static LoadResult intercept() {
            return new LoadResult("intercept", null, null);
        }
    }
}
