// Stand-in for the mini-app container's page stack (com.taobao.windmill.bundle.container.router.PageStack): the pages' paths.
package com.taobao.windmill.bundle.container.router;

import java.util.ArrayList;
import java.util.List;

public class PageStack {
    private final List<String> paths = new ArrayList<>();

    @Override
    public String toString() {
        return paths.toString();
    }
}
