// Stand-in for the mini-app kernel's JS-API access controller of a manifest; no manifest here has one.
package com.alibaba.ariver.kernel.api.security;

public interface AccessController {
}
