// Stand-in for the user-tracking SDK's page interface (missing from the tree): a page's name, referrer and properties.
package com.ut.mini;

import java.util.Map;

public interface IUTPageTrack {
    String getPageName();

    String getReferPage();

    Map<String, String> getPageProperties();
}
