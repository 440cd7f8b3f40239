// Stand-in for the pop-layer SDK's face adapter contract: what the app supplies to show a layer (its web view,
// navigation, clock, track-view types).
package com.alibaba.poplayer.norm;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.poplayer.PopLayer;

public interface IFaceAdapter {
    void registerNavPreprocessor(Context context, PopLayer popLayer);

    void registerTrackViewTypes(Context context, PopLayer popLayer);

    IWVWebView buildWebView(Activity activity, IConfigItem configItem);

    long getCurrentTimeStamp(Context context);

    void navToUrl(Context context, String url);
}
