/*
 * A buy-search row for the suggested name that equals the typed keyword; it sets both name and
 * domainName and keeps the callback that created it.
 */
package com.alibaba.aliyun.biz.products.base.search;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.CheckDomainResult;

public class MatchedSuggestResult extends CheckDomainResult {
    public MatchedSuggestResult(SuggestRefreshCallback callback, String name) {
        this.suggestCallback = callback;
        this.name = name;
        this.domainName = name;
    }

    public final SuggestRefreshCallback suggestCallback;
    public final String name;
}
