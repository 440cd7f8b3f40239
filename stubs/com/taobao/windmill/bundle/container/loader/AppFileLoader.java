// Stand-in for the mini-app container's package file loader (com.taobao.windmill.bundle.container.loader): only its type is named.
package com.taobao.windmill.bundle.container.loader;

public interface AppFileLoader {
}
