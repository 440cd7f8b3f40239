/*
 * Maps a type code to the KSearchModel subclass that runs the search, passing the same activity,
 * domain and keyword to each.
 */
package com.alibaba.aliyun.biz.products.base.search

class KSearchFactory {
    companion object {
        fun buildSearchModel(context: CommonSearchActivity, type: String, domain: String, keyword: String): KSearchModel {
            var search: KSearchModel
            // Any code not listed here falls back to the same class as "dbs".
            when (type) {
                "ds" -> search = KDomainSearch(context, domain, keyword)
                "dbs" -> search = KDomainBuySearch(context, domain, keyword)
                "dls" -> search = KDomainLogSearch(context, domain, keyword)
                "drrs" -> search = KDomainRecordLogSearch(context, domain, keyword)
                else -> search = KDomainBuySearch(context, domain, keyword)
            }
            return search
        }
    }
}
