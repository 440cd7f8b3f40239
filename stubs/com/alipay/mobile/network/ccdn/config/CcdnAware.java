// Stand-in for the CDN cache engine's marker of its config-aware parts (named only).
package com.alipay.mobile.network.ccdn.config;

public interface CcdnAware {
}
