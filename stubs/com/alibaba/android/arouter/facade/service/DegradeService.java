// Stand-in for ARouter's DegradeService: the provider told of a route that the tables do not hold.
package com.alibaba.android.arouter.facade.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IProvider;

public interface DegradeService extends IProvider {
    void onLost(Context context, Postcard postcard);
}
