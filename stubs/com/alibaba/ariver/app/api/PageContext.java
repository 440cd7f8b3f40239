// Stand-in for the mini-app kernel's page host: the activity a page shows in.
package com.alibaba.ariver.app.api;

import android.app.Activity;

public interface PageContext {
    Activity getActivity();
}
