package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.ai.request

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher

class TokenForNIs : MtopParamSet() {
    override val apiName: String
        get() = "mtop.aliyun.console.mobile.account.getTokenForNls"
    override val id: String
        get() = DataSourceLauncher.mProvider.userId + apiName
}
