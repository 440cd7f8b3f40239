/*
 * Request parameters for one mtop API named by getApiName; the id joins the current user id with
 * that name, so it differs per user.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.ai.request

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher

class TokenForNIs : MtopParamSet() {
    override fun getApiName(): String = "mtop.aliyun.console.mobile.account.getTokenForNls"
    /**
     * User u1 gives u1 followed directly by the API name.
     */
    override fun getId(): String = DataSourceLauncher.mProvider.userId + apiName
}
