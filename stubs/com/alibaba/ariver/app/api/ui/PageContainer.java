// Stand-in for the mini-app kernel's page container contract: the view a page's content is shown in.
package com.alibaba.ariver.app.api.ui;

import android.view.View;

public interface PageContainer {
    View getView();
}
