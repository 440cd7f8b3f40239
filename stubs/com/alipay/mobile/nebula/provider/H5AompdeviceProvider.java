// Stand-in for the container's device provider contract: the system info a page asks for.
package com.alipay.mobile.nebula.provider;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

public interface H5AompdeviceProvider {
    JSONObject getSystemInfo(Activity activity, Bundle startParams);
}
