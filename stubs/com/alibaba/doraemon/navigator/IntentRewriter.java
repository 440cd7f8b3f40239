// Stand-in for the runtime kit's navigator hook that rewrites the intent a navigation starts (only named in the navigator contract here; no member is called).
package com.alibaba.doraemon.navigator;

public interface IntentRewriter {
}
