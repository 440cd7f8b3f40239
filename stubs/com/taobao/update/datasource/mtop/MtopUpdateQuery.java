// Stand-in for the update SDK's gateway update query (com.taobao.update.datasource.mtop.MtopUpdateQuery): there is no
// update server here, so the query answers null.
package com.taobao.update.datasource.mtop;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class MtopUpdateQuery {
    public MtopUpdateQuery(Context context, String ttid, String group, boolean background) {
    }

    public JSONObject queryUpdateInfo() {
        return null;
    }
}
