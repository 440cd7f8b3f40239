// Stand-in for the login SDK's history filter listener (com.ali.user.mobile.login.ui.adapter.FilterCountListener): how
// many remembered accounts the typed text still matches.
package com.ali.user.mobile.login.ui.adapter;

public interface FilterCountListener {
    void onFilterCount(int count);
}
