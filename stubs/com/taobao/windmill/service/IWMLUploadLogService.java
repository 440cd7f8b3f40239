// Stand-in for the mini-app runtime's log upload service contract (com.taobao.windmill.service): the host uploads its log file.
package com.taobao.windmill.service;

import android.content.Context;

public interface IWMLUploadLogService {
    void uploadLogFile(Context context, Object extra);
}
