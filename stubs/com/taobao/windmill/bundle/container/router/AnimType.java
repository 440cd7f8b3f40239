// Stand-in for the mini-app container's page animation kinds (com.taobao.windmill.bundle.container.router.AnimType).
package com.taobao.windmill.bundle.container.router;

public enum AnimType {
    PUSH, POP, NONE
}
