/*
 * Fastjson type token that keeps the nullable GetJsonConfigResult type for deserialization.
 */
package com.alibaba.aliyun.biz.home.console

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.GetJsonConfigResult
import com.alibaba.fastjson.TypeReference

class DxHomeCacheTypeReference : TypeReference<GetJsonConfigResult?>()
