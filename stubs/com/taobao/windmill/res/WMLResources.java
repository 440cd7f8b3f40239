// Stand-in for the mini-app runtime's resource table (com.taobao.windmill.res.WMLResources): the runtime's layouts by their R ids.
package com.taobao.windmill.res;

public final class WMLResources {
    public static final class layout {
        public static final int wml_page_layout = R.layout.wml_page_layout;
    }
}
