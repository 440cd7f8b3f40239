// Stand-in for the inside host's landscape hook: the width (of 750) an app's content takes on the host's screen.
package com.alipay.mobile.inside;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface InsideLandscapeProxy extends Proxiable {
    int getContentWidth(App app);
}
