// Stand-in for the Weex kit's page fragment: renders its URL through the Weex stand-in's instance into its view,
// with the host's progress view shown until the render ends. The render steps are hooks a page may override: the
// URL pair recorded (transformUrl), the instance made (getWXSDKInstance/createWXSDKInstance), the render itself, the
// page's view shown (onWXViewCreated) and a render error (onWXException).
package com.alibaba.aliweex.bundle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class WeexPageFragment extends Fragment implements IWXRenderListener {
    private static final String ARG_URL = "url";
    private static final String ARG_RENDER_URL = "renderUrl";

    protected WXSDKInstance mWXSDKInstance;
    private WeexPageContract.IProgressBar progressBar;
    private WXSDKInstance.NestedInstanceInterceptor nestedInterceptor;
    private FrameLayout root;
    private String url;
    private String renderUrl;
    private final UIModel uiModel = new UIModel();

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

    /** Set on each instance this page makes, so nested pages are set up by the host. */
    public void setNestedInterceptListener(WXSDKInstance.NestedInstanceInterceptor interceptor) {
        nestedInterceptor = interceptor;
    }

    public WXSDKInstance getWXSDKInstance() {
        return mWXSDKInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        if (progressBar != null) {
            root.addView(progressBar.createProgressBar(inflater.getContext()));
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
        startRenderWXByUrl(null, null, getArguments().getString(ARG_URL), getArguments().getString(ARG_RENDER_URL));
    }

    /** A template given is rendered as it is; otherwise the render URL is loaded. */
    public void startRenderWXByUrl(Map<String, Object> options, String template, String url, String renderUrl) {
        if (!TextUtils.isEmpty(template)) {
            startRenderByTemplate(url, options, template);
        } else {
            startRenderByUrl(options, null, url, renderUrl);
        }
    }

    protected void startRenderByTemplate(String url, Map<String, Object> options, String template) {
        transformUrl(url, url);
        newWXSDKInstance();
        mWXSDKInstance.render(getUrl(), template, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    protected void startRenderByUrl(Map<String, Object> options, String flag, String url, String renderUrl) {
        transformUrl(url, renderUrl);
        newWXSDKInstance();
        render(options, null);
    }

    /** Records the page's URL and the URL it renders. */
    protected void transformUrl(String url, String transform) {
        this.url = url;
        this.renderUrl = transform;
    }

    /** Loads the render URL in the current instance. */
    protected void render(Map<String, Object> options, String source) {
        mWXSDKInstance.renderByUrl(getUrl(), getRenderUrl(), options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    private void newWXSDKInstance() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.destroy();
        }
        if (progressBar != null) {
            progressBar.showProgressBar(true);
        }
        mWXSDKInstance = getWXSDKInstance(root.getContext());
        mWXSDKInstance.registerRenderListener(this);
        if (nestedInterceptor != null) {
            mWXSDKInstance.setNestedInstanceInterceptor(nestedInterceptor);
        }
    }

    protected WXSDKInstance getWXSDKInstance(Context context) {
        return createWXSDKInstance(context);
    }

    protected WXSDKInstance createWXSDKInstance(Context context) {
        return new WXSDKInstance(context);
    }

    public String getUrl() {
        return url;
    }

    public String getOriginalUrl() {
        return url;
    }

    public String getRenderUrl() {
        return renderUrl;
    }

    public String getOriginalRenderUrl() {
        return renderUrl;
    }

    /** The page's notices. */
    public UIModel getWXUIModel() {
        return root == null ? null : uiModel;
    }

    /** Back goes to the page's instance first; true when it took it. */
    public boolean onBackPressed() {
        return mWXSDKInstance != null && mWXSDKInstance.onActivityBack();
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        onWXViewCreated(wxsdkInstance, view);
    }

    protected void onWXViewCreated(WXSDKInstance instance, View view) {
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
        onWXException(wxsdkInstance, errCode, msg);
    }

    public void onWXException(WXSDKInstance instance, String errCode, String msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.destroy();
            mWXSDKInstance = null;
        }
        if (progressBar != null) {
            progressBar.destroy();
        }
    }

    /** Shows a notice over the top of the page. */
    public class UIModel {
        public void showNotiView(String title, String message, int topMargin) {
            TextView notice = new TextView(root.getContext());
            notice.setText(TextUtils.isEmpty(title) ? message : title + "\n" + message);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            lp.topMargin = topMargin;
            root.addView(notice, lp);
        }
    }
}
