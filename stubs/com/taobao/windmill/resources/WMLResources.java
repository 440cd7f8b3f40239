// Stand-in for the mini-app runtime's resource table under its other name (com.taobao.windmill.resources.WMLResources): the
// runtime's strings by their R ids.
package com.taobao.windmill.resources;

import com.taobao.windmill.res.R;

public final class WMLResources {
    public static final class string {
        public static final int wml_default_error_title = R.string.wml_default_error_title;
    }
}
