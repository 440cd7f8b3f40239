// Stand-in for the mini-app runtime's placeholder render instance (com.taobao.windmill.rt.app): only its type is named.
package com.taobao.windmill.rt.app;

public interface IDummyInstance {
}
