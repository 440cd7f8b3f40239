// Stand-in for the CDN cache engine's preload callback.
package com.alipay.mobile.network.ccdn.api;

public interface PreloadListener extends AsynExecListener<Void> {
}
