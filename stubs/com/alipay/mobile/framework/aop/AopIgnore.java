// Stand-in for the framework's marker of classes its AOP weaving leaves alone.
package com.alipay.mobile.framework.aop;

public interface AopIgnore {
}
