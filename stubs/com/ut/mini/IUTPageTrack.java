// Stand-in for the UT analytics SDK's page-tracking contract (com.ut.mini.IUTPageTrack): a page names itself, its referrer and its properties.
package com.ut.mini;

import java.util.Map;

public interface IUTPageTrack {
    String getPageName();

    String getReferPage();

    Map<String, String> getPageProperties();
}
