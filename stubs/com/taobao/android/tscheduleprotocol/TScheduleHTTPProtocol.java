// Stand-in for the prefetch scheduler's header provider contract: the headers a prefetched request carries.
package com.taobao.android.tscheduleprotocol;

import android.content.Context;

import java.util.Map;

public interface TScheduleHTTPProtocol {
    Map<String, String> getHeaders(Context context, String instanceKey, String originalUrl);
}
