/*
 * A parameter set for one MTOP call whose id is its API name, so every instance reports the same
 * id.
 */
package com.alibaba.aliyun.windvane.api.ai.request

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet

class TokenForNIs: MtopParamSet() {

    override fun getId(): String = apiName

    override fun getApiName(): String = "mtop.aliyun.console.mobile.account.getTokenForNls"
}
