// Stand-in for the prefetch scheduler's process contract: the process an address will open in.
package com.taobao.android.tscheduleprotocol;

import android.content.Context;

public interface MultiProcessScheduleProtocol {
    String getTargetProcessNameByUrl(Context context, String url);
}
