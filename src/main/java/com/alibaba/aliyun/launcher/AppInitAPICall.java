/*
 * Fetches the ECS region list when the user is logged in and keeps it in the per-user cache.
 * callEcsAPI wraps the product and API name of a DescribeRegions request in a
 * CommonOneConsoleRequest and sends it through Mercury with the cache flag from Consts. On success
 * it stores the response data under "ecsRegionList".
 */
package com.alibaba.aliyun.launcher;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeRegions;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeRegionsResult;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.io.CacheUtils;

public class AppInitAPICall {
    public static void callEcsAPI() {

        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        // With no account service or no login, nothing is requested and any cached list is left as
        // it is.
        if (accountService != null && accountService.isLogin()) {

            DescribeRegions request = new DescribeRegions();
            // Only the product and API name are taken from DescribeRegions; the two remaining
            // arguments are passed as null.
            CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(
                    request.product(),
                    request.apiName(),
                    null,
                    null
            );
            Mercury mercury = Mercury.getInstance();
            mercury.fetchData(oneConsoleRequest,
                    Consts.USECACHE_NEEDCACHE_NOSERCURY,
                    new GenericsCallback<CommonOneConsoleResult<DescribeRegionsResult>>() {
                        // Errors only reach the base callback, so the cache keeps whatever region
                        // list it held before.
                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                        }

                        @Override
                        public void onSuccess(CommonOneConsoleResult<DescribeRegionsResult> result) {
                            super.onSuccess(result);
                            CacheUtils.user.saveObject("ecsRegionList", result.data);
                        }
                    });
        }
    }

}
