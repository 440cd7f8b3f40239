/*
 * Test fragment whose only behavior is to supply the fragment_test_memory layout to its base
 * fragment.
 */
package com.alibaba.aliyun.component.test;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;

public class TestMemoryFragment extends AliyunBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test_memory;
    }
}
