// Stand-in for the Weex kit's location module ("location" of a page's script): reload and replace act on the page
// fragment that shows the calling instance.
package com.alibaba.aliweex.adapter.module;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class WXLocationModule extends WXModule {

    @JSMethod
    public void reload(Boolean clearCache) {
        WeexPageFragment page = findWeexPageFragment();
        if (page != null) {
            page.reload();
        }
    }

    @JSMethod
    public void replace(String url) {
        WeexPageFragment page = findWeexPageFragment();
        if (page != null && !TextUtils.isEmpty(url)) {
            page.replace(url, url);
        }
    }

    /** The page fragment of the calling instance's activity that shows this instance; null if none. */
    protected WeexPageFragment findWeexPageFragment() {
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        if (!(context instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WeexPageFragment
                    && ((WeexPageFragment) fragment).getWXSDKInstance() == mWXSDKInstance) {
                return (WeexPageFragment) fragment;
            }
        }
        return null;
    }
}
