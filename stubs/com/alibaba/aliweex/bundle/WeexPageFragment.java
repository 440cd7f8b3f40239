// Stand-in for the Weex kit's page fragment: renders its URL through the Weex stand-in's instance into its view,
// with the host's progress view shown until the render ends.
package com.alibaba.aliweex.bundle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

public class WeexPageFragment extends Fragment implements IWXRenderListener {
    private static final String ARG_URL = "url";
    private static final String ARG_RENDER_URL = "renderUrl";

    private WeexPageContract.IProgressBar progressBar;
    private FrameLayout root;
    private View progressView;
    private WXSDKInstance instance;

    public static Fragment newInstance(Context context, Class<? extends WeexPageFragment> cls, String url, String renderUrl) {
        WeexPageFragment fragment;
        try {
            fragment = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_RENDER_URL, renderUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public void setProgressBarView(WeexPageContract.IProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public WXSDKInstance getWXSDKInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        if (progressBar != null) {
            progressView = progressBar.createProgressBar(inflater.getContext());
            root.addView(progressView);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        render();
    }

    /** Renders the current URL again in a new instance. */
    public void reload() {
        render();
    }

    public void replace(String url, String renderUrl) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putString(ARG_URL, url);
        args.putString(ARG_RENDER_URL, renderUrl);
        render();
    }

    private void render() {
        if (root == null || getArguments() == null) {
            return;
        }
        if (instance != null) {
            instance.destroy();
        }
        if (progressBar != null) {
            progressBar.showProgressBar(true);
        }
        instance = new WXSDKInstance(root.getContext());
        instance.registerRenderListener(this);
        instance.renderByUrl(getArguments().getString(ARG_URL), getArguments().getString(ARG_RENDER_URL), null, null,
                WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        root.removeAllViews();
        root.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
        if (progressBar != null) {
            progressBar.showProgressBar(false);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
        if (progressBar != null) {
            progressBar.showProgressBar(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
        if (progressBar != null) {
            progressBar.destroy();
        }
    }
}
