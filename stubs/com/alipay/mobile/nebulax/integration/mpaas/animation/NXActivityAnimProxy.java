// Stand-in for the mini-app container's screen-transition contract (the host's proxy): the transition an
// app's screen opens with.
package com.alipay.mobile.nebulax.integration.mpaas.animation;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.activity.ActivityAnimBean;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface NXActivityAnimProxy extends Proxiable {
    ActivityAnimBean getAnimBean(Context context, RVAppRecord appRecord, Bundle startParams);
}
