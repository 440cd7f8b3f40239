package com.taobao.windmill;

import android.content.Context;
import android.view.View;

import com.taobao.windmill.service.IWMLAppLoadService;

/** The load service a host registers before it opens the mini-app container's screens: it draws no error view. */
public class HostLoadService implements IWMLAppLoadService {
    @Override
    public View getErrorView(Context context, ErrorInfo info) {
        return null;
    }
}
