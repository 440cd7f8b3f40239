/*
 * Holds one page of registrant profiles from a query response, with paging counters and
 * next/previous flags beside it; the profile list sits one level down inside the nested
 * RegistrantProfiles wrapper, not directly on the result.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.RegistrantProfile;

import java.util.List;

public class QueryRegistrantProfilesResult {
    public RegistrantProfiles RegistrantProfiles;
    public int currentPageNum;
    public int totalPageNum;
    public int totalItemNum;
    public int pageSize;
    public boolean nextPage;
    public boolean prePage;
    public String requestId;

    public static class RegistrantProfiles {
        public List<RegistrantProfile> registrantProfile;
    }
}
