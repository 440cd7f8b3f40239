/*
 * Fastjson type token for deserializing a nullable list of nullable Product entries.
 */
package com.alibaba.aliyun.biz.home.console

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.Product
import com.alibaba.fastjson.TypeReference

class MyProductsTypeReference : TypeReference<List<Product?>?>()
