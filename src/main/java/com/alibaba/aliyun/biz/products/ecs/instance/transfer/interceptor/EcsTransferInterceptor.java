/*
 * Routing interceptor that only acts on the /ecs/transition path. When that route's extras have no
 * regionId, it stops the navigation and opens the /ecs/transition/region route instead. Otherwise,
 * and for every other path, the postcard continues unchanged.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.transfer.interceptor;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;

@Interceptor(priority = 80, name = "过保迁移")
public class EcsTransferInterceptor implements IInterceptor {
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if ("/ecs/transition".equals(postcard.getPath())) {
            BaseBundle bundle = postcard.getExtras();

            if (bundle != null) {
                String regionId = bundle.getString("regionId");
                if (TextUtils.isEmpty(regionId)) {
                    // The original route is interrupted before the region route is built, so that
                    // route is not opened without a region.
                    callback.onInterrupt(null);
                    ARouter.getInstance().build("/ecs/transition/region").navigation();
                } else {
                    callback.onContinue(postcard);
                }
            }
        } else {
            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {

    }
}
