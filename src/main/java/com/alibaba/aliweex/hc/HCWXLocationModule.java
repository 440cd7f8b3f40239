/*
 * Sends the JS location calls reload and replace to the nested container that hosts the calling
 * instance, if there is one, and otherwise to the inherited page-level behaviour. Each method
 * looks up the current page fragment. Only an HCWeexPageFragment can supply a container for
 * mWXSDKInstance. A missing container, another fragment type or no fragment all lead to the
 * superclass call. Nothing happens when the instance has no context.
 */
package com.alibaba.aliweex.hc;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliweex.adapter.module.WXLocationModule;
import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.component.NestedContainer;

public class HCWXLocationModule extends WXLocationModule {

    @Override
    @JSMethod
    public void reload(Boolean clearCache) {
        Context context = mWXSDKInstance.getContext();
        if (context != null) {
            WeexPageFragment pageFragment = findWeexPageFragment();
            NestedContainer nestedContainer = null;
            if (pageFragment instanceof HCWeexPageFragment) {
                HCWeexPageFragment hcPageFragment = (HCWeexPageFragment) pageFragment;
                nestedContainer = hcPageFragment.getNestedContainer(mWXSDKInstance);
                if (nestedContainer != null) {
                    nestedContainer.reload();
                }
            }
            // nestedContainer is still null both when the fragment is not an HCWeexPageFragment
            // and when it has no container for this instance, so this one check covers both
            // fallbacks.
            if (nestedContainer == null) {
                super.reload(clearCache);
            }
        }
    }

    @Override
    @JSMethod
    public void replace(String url) {
        // A null or empty url is dropped entirely, with no call to the superclass.
        if (!TextUtils.isEmpty(url)) {
            Context context = mWXSDKInstance.getContext();
            if (context != null) {
                WeexPageFragment pageFragment = findWeexPageFragment();
                NestedContainer nestedContainer = null;
                if (pageFragment instanceof HCWeexPageFragment) {
                    HCWeexPageFragment hcPageFragment = (HCWeexPageFragment) pageFragment;
                    nestedContainer = hcPageFragment.getNestedContainer(mWXSDKInstance);
                    if (nestedContainer != null) {
                        nestedContainer.renderNewURL(url);
                    }
                }
                if (nestedContainer == null) {
                    super.replace(url);
                }
            }
        }
    }

}
