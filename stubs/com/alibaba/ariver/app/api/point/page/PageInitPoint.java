// Stand-in for the mini-app kernel's point told when a page is about to be made for an address.
package com.alibaba.ariver.app.api.point.page;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PageInitPoint extends Extension {
    void onPageInit(String url, Bundle extras, Bundle options);
}
