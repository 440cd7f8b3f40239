package com.alibaba.aliyun.biz.h5.imagepreview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;

/**
 * Screen of the image browser (`/imagepreview/fragmentcontainer`): it shows the fragment whose
 * class the {@link BrowserConstants#FRAGEMENTCLASSNAME} extra names, with the screen's extras
 * (the image list and position) as the fragment's arguments. With no or an unknown class it closes.
 */
public class FragmentContainerActivity extends AliyunBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);

        if (savedInstanceState != null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        String className = extras == null ? null : extras.getString(BrowserConstants.FRAGEMENTCLASSNAME);
        if (TextUtils.isEmpty(className)) {
            finish();
            return;
        }
        Fragment fragment;
        try {
            fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
        } catch (RuntimeException e) {
            finish();
            return;
        }
        fragment.setArguments(extras);
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
    }
}
