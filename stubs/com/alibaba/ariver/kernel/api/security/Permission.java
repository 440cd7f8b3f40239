// Stand-in for the mini-app kernel's permission a JS-API needs (none is checked here).
package com.alibaba.ariver.kernel.api.security;

public interface Permission {
}
