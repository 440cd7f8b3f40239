// Stand-in for the mini-app container's page router contract (com.taobao.windmill.bundle.container.context): only its type is named.
package com.taobao.windmill.bundle.container.context;

public interface IWMLRouter {
}
