/*
 * Hosts a Weex page inside a container fragment and runs it through the fragment's lifecycle.
 * onCreateView builds a vertical root holding a thin progress strip, and loadPage then gets a
 * WXSDKInstance (a cached pre-initialized one if the cache offers it), wires a nested-instance
 * interceptor and renders the entry URL with its query parameters as init data. As the render
 * listener, the fragment puts the Weex view below the strip, hides the strip, records timing
 * splits, and on errors reports white screens and may downgrade the page. Lifecycle calls go to
 * the instance and an analyzer delegate, and onDestroy commits the collected timings to monitoring
 * once.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.aliweex.bundle.ExternalUrlPolicy;
import com.alibaba.aliweex.bundle.AliWeexHandlerFactory;
import com.alibaba.aliweex.bundle.NotificationView;
import com.alibaba.aliweex.bundle.WeexNestedInterceptor;
import com.alibaba.aliweex.cache.WeexInstanceCache;
import com.alibaba.aliweex.utils.WeexUrlUtils;
import com.alibaba.aliweex.utils.ActionBarUtils;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.windmill.WMLMultiProcessUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.LogTracker;
import com.taobao.windmill.timing.TimingLogger;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.launcher.MonitorExtra;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.fragment.support.DefaultNestedHandlerFactory;
import com.taobao.windmill.bundle.container.router.fragment.support.DefaultNestedInterceptor;
import com.taobao.windmill.bundle.container.router.fragment.support.ExternalUrlChecker;
import com.taobao.windmill.bundle.container.utils.AppNameUtils;
import com.taobao.windmill.bundle.container.utils.DebugLog;
import com.taobao.windmill.bundle.container.utils.AnalyzerDelegate;
import com.taobao.windmill.bundle.container.utils.ContainerUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WMLWeexFragment extends WMLBaseFragment implements IWXRenderListener {
    private static String TAG = WMH5Fragment.class.getSimpleName();
    /**
     * Replaced on every loadPage call and null until onCreateView first runs, which is why each
     * lifecycle forward checks it.
     */
    private WXSDKInstance mWxSDKInstance;
    /**
     * Child 0 is the progress strip, and any later children are the Weex view from the current
     * instance.
     */
    private LinearLayout mRootView;
    private View mProgressLine;
    private AnalyzerDelegate mAnalyzerDelegate;
    private String url = null;
    /**
     * Stays null when the host activity is not an IWMLContext; every timing call checks for that.
     */
    private TimingLogger mTimingLogger;
    private boolean isHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first so the lifecycle forwards below always find a delegate to call.
        mAnalyzerDelegate = new AnalyzerDelegate(getContext());
        mAnalyzerDelegate.onCreate();

        if(mPageModel != null) {
            url = mPageModel.getEnterPageUrl();
            isHome = mPageModel.isHomePage;
        }
        //页面耗时统计
        if(getActivity() instanceof IWMLContext) {
            TimingLogger timingLogger = ((IWMLContext)getActivity()).getTimingLogger();
            // The first page reuses the activity's logger so its splits continue the launch
            // timeline; later pages get their own "AppPage" logger seeded with the activity's
            // properties, so both carry the same dimensions.
            if(mPageModel.isFirstPage) {
                mTimingLogger = timingLogger;
            } else {
                //创建下级页面节点
                mTimingLogger = new TimingLogger(3, "AppPage");
                mTimingLogger.addProperties(timingLogger.getProperties());
            }
        }
    }


    @Override
    public void onDestroy() {
        // Any exception thrown while logging, including when no instance was ever created, is
        // swallowed so teardown continues.
        try {
            DebugLog.pe("WMLWeexFragment onDestroy  "+mWxSDKInstance.getWXPerformance().getPerfData());
        } catch (Exception e) {
        }
        if(mWxSDKInstance != null) {
            mWxSDKInstance.onActivityDestroy();
        }

        // Runs after the instance is destroyed; monitorPerformance commits only once per fragment
        // through monitorCommitted.
        monitorPerformance();

        if(mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onDestroy();
        }
        try {
            // An exception from the base teardown is logged rather than thrown.
            super.onDestroy();
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onPause() {
        if (mWxSDKInstance != null) {
            mWxSDKInstance.onActivityPause();
        }
        if(mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(mWxSDKInstance != null) {
            mWxSDKInstance.onActivityResume();
        }
        if(mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onResume();
        }
        super.onResume();
        // Page properties (url, isHome) are pushed to the activity only when this fragment and its
        // parent are visible.
        if(isVisibleWithParent()) {
            ContainerUtils.onFragmentVisible(this, mContext);
            ContainerUtils.updatePageProperties(getActivity(), mContext, url, isHome);
        }
    }

    @Override
    public void reload() {
        super.reload();
        // The base reload runs first, then loadPage builds a fresh instance and renders again.
        loadPage();
    }

    private void loadPage() {
        // The previous instance is destroyed before a new one is made, so a reload never leaves
        // two live instances; its leftover view is removed in onViewCreated.
        if(mWxSDKInstance != null) {
            mWxSDKInstance.onActivityDestroy();
        }

        //耗时统计
        if(!mPageModel.isFirstPage) {
            if(mTimingLogger != null) {
                mTimingLogger.addSplit("pageFrameComplete");
            }
        } else {
            if(mTimingLogger != null) {
                mTimingLogger.addSplit("firstPageFrameComplete");
            }
        }
        // Prefers a pre-initialized instance cached for this url and creates a new one only when
        // the cache has none.
        mWxSDKInstance = WeexInstanceCache.getInstance().offerPreInitInstance(url, getContext());
        if(mWxSDKInstance == null){
            mWxSDKInstance = new WXSDKInstance(getContext());
        }

        mWxSDKInstance.onActivityCreate();
        // Registering this fragment lets onViewCreated, onRenderSuccess and onException receive
        // the render callbacks.
        mWxSDKInstance.registerRenderListener(this);
        String finalUrl = null;
        // Only the AliApp branch rewrites the URL; otherwise finalUrl stays null and bundleUrl
        // falls back to url.
        if(AppNameUtils.isAliApp()) {
            mWxSDKInstance.setNestedInstanceInterceptor(new WeexNestedInterceptor(getContext(), new AliWeexHandlerFactory(getActivity()).getHandler()));
            finalUrl = WeexUrlUtils.handleUrl(mWxSDKInstance, url);
        }else{
            mWxSDKInstance.setNestedInstanceInterceptor(new DefaultNestedInterceptor(getContext(), new DefaultNestedHandlerFactory(getActivity()).getHandler()));
        }
        DebugLog.pe("WMLWeexFragment renderByUrl  "+url+" "+finalUrl);
        DebugLog.logForTMQ("WML_FRAMEWORK_END",System.currentTimeMillis());
        mWxSDKInstance.onInstanceReady();
        //预加载容器 则不执行
        if (mWxSDKInstance.isPreDownLoad()){
            return;
        }
        Map<String, Object> arguments = new HashMap<String, Object>();
        // Example: with finalUrl null or "", bundleUrl is the original url; with a rewritten URL,
        // that rewritten form is used.
        arguments.put("bundleUrl", TextUtils.isEmpty(finalUrl) ? url : finalUrl);
        arguments.put("Windmill", 8);
        String initData = getInitData();
        // The raw url serves as both page name and URL, and the rewritten form reaches Weex only
        // through the bundleUrl argument.
        mWxSDKInstance.renderByUrl(url, url, arguments, initData, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Turns every query parameter of the enter URL into a JSON string field, e.g. "?a=1&b=x" gives
     * {"a":"1","b":"x"}; a URL with no query gives "{}", and for a repeated key only its first
     * value is kept.
     */
    private String getInitData(){
        JSONObject jsonObject = new JSONObject();
        Uri uri = Uri.parse(mPageModel.getEnterUrl());
        Set<String> querySet = uri.getQueryParameterNames();
        if (querySet != null) {
            Iterator<String> iterator = querySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = uri.getQueryParameter(key);
                jsonObject.put(key, value);
            }
        }
        return jsonObject.toJSONString();
    }

    /**
     * Lets the Weex page consume back first; with no instance it returns false so the caller
     * handles back itself.
     */
    public boolean onBackPressed() {
        if (mWxSDKInstance != null) {
            return mWxSDKInstance.onBackPressed();
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWxSDKInstance != null) {
            mWxSDKInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStop() {
        if(mWxSDKInstance != null) {
            mWxSDKInstance.onActivityStop();
        }
        if(mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onStop();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onStart();
        }
        if (mWxSDKInstance != null) {
            mWxSDKInstance.onActivityStart();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = new LinearLayout(getContext());
        mRootView.setOrientation(LinearLayout.VERTICAL);

        mProgressLine = new View(getContext());
        mProgressLine.setBackgroundColor(Color.parseColor("#FE5A00"));
        mProgressLine.setVisibility(View.GONE);
        // The strip is full width and 1dp tall, starts GONE, and is shown just below, before
        // loading begins.
        ViewGroup.LayoutParams progressLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppNameUtils.dp2px(1));
        mRootView.addView(mProgressLine, progressLp);

        showProgressLine(true);
        loadPage();

        // The container is told of render success right after loadPage returns, separately from
        // the instance's own onRenderSuccess callback.
        if(getWMContainerContext() != null) {
            getWMContainerContext().onRenderSuccess();
        }
        return mRootView;
    }

    @Override
    public INavBarBridge getNavBar() {
        // This base fragment has no nav bar; subclasses return their own.
        return null;
    }

    /**
     * Changes visibility only when the strip is not already in the requested state.
     */
    private void showProgressLine(boolean show) {
        if (show) {
            if(mProgressLine.getVisibility() == View.GONE) {
                mProgressLine.setVisibility(View.VISIBLE);
            }
        } else {
            if(mProgressLine.getVisibility() == View.VISIBLE) {
                mProgressLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        DebugLog.pe("WMLWeexFragment onViewCreated  ");
        // The Weex view is appended below the progress line in the vertical root, replacing
        // any view left by an earlier instance.
        if (mRootView.getChildCount() > 1) {
            mRootView.removeViews(1, mRootView.getChildCount() - 1);
        }
        mRootView.addView(view);
        // AliApp shows the external-site warning as an in-page notification offset by the action
        // bar height; other apps show a short toast.
        if (AppNameUtils.isAliApp()) {
            if (ExternalUrlPolicy.shouldShowInvalidUrlTips(url)) {
                new NotificationView(getContext(), view).showNotiView(null, "检测到该网址为外部网站，外部网站打开可能存在安全隐患，请注意保护您的个人隐私", ActionBarUtils.getActionBarHeight(getActivity()));
            }
        } else {
            if (ExternalUrlChecker.shouldShowInvalidUrlTips(url)) {
                Toast.makeText(getContext(), "检测到该网址为外部网站，外部网站打开可能存在安全隐患，请注意保护您的个人隐私", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Records the "renderComplete" split with the page name, dumps the log, then hides the
        // progress strip.
        DebugLog.pe("WMLWeexFragment onRenderSuccess  "+width+"i1 ");
        //耗时统计
        if(mTimingLogger != null && mPageModel != null) {
            mTimingLogger.addProperties("pageName", mPageModel.getPageName());
            mTimingLogger.addSplit("renderComplete");
            mTimingLogger.dumpLog();
        }

        showProgressLine(false);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        DebugLog.pe("WMLWeexFragment onException onException" + errCode + ":" + msg);
        // Only error codes classed as white-screen errors are reported, under the "weexPageEmpty"
        // tag.
        if(ContainerUtils.LaunchReporter.isWhiteScreenError(errCode)) {
            ContainerUtils.LaunchReporter.commitWhiteScreen(getWMContainerContext(), "weexPageEmpty", msg, mPageModel);
        }
        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onWindmillException(null, errCode, msg);
        }
        // Downgrades only when a router exists, url is non-empty, and the router's current
        // fragment has this fragment's page name, so an error on a background page leaves the
        // visible page alone.
        if (getWMContainerContext().getRouter()!=null && !TextUtils.isEmpty(url) && getWMContainerContext().getRouter().getCurrentFragment() != null && TextUtils.equals(getPageName(), ((WMLBaseFragment) getWMContainerContext().getRouter().getCurrentFragment()).getPageName())) {
            getWMContainerContext().getRouter().downgradeCurrentPage(url, mPageModel.isHomePage);
        }
    }


    /**
     * Set after a commit so that repeated calls send no duplicate monitor data.
     */
    private boolean monitorCommitted;

    private void monitorPerformance() {
        if (!monitorCommitted) {
            if (mTimingLogger != null) {
                // The first page commits launch metrics and any later page commits page metrics,
                // both from the same logger.
                if (mPageModel.isFirstPage) {
                    ContainerUtils.LaunchMonitor.commitLaunchMonitor(getWMContainerContext(), mTimingLogger, getMonitorExtra());
                } else {
                    ContainerUtils.LaunchMonitor.commitPageMonitor(getWMContainerContext(), mTimingLogger, getMonitorExtra());
                }
                // Dimensions are the logger's properties overlaid by monitorExtra dimensions plus
                // process and phone class; measures are each split's name and value, e.g.
                // ("renderComplete", 120) gives renderComplete=120, plus launchTotal, overlaid by
                // monitorExtra measures with the same keys.
                if (mTimingLogger.getLogList() != null) {
                JSONObject dimension = new JSONObject();
                JSONObject measure = new JSONObject();
                if (mTimingLogger.getProperties() != null) {
                    dimension.putAll(mTimingLogger.getProperties());
                }
                MonitorExtra monitorExtra = getMonitorExtra();
                if(monitorExtra != null && !monitorExtra.dimensionValues.isEmpty()){
                    dimension.putAll(monitorExtra.dimensionValues);
                }
				dimension.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
				dimension.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());
                for(Pair<String, Long> item : mTimingLogger.getLogList()) {
                    measure.put(item.first, item.second);
                }
				measure.put("launchTotal", mTimingLogger.getTotalTime());

                if(monitorExtra != null && !monitorExtra.measureValues.isEmpty()){
                    measure.putAll(monitorExtra.measureValues);
                }
                // appType comes from the merged dimensions and is null if no source set it.
                String appType = dimension.getString("appType");
                JSONObject performanceJson = new JSONObject();
                performanceJson.put("appType",appType);
                performanceJson.put("dimension",dimension);
                performanceJson.put("measure",measure);
                performanceJson.put("pageName", mPageModel.getPageName());
                LogTracker.AnalyzerLogSender.d(getContextId(), "update", "PERFORMANCE", LogStatus.NORMAL,performanceJson);
                // The serialized JSON is built only when the analyzer asks for it.
                if (mAnalyzerDelegate != null && mAnalyzerDelegate.needAnalyzer()) {
                    String performanceData = performanceJson.toJSONString();
                    mAnalyzerDelegate.onReceiveWindmillPerformanceLog(performanceData);
                }
            }
                // Set only when a logger exists; with a null logger nothing is committed and the
                // flag stays false.
                monitorCommitted = true;
            }
        }
    }

    @Override
    public boolean onBack() {
        // The base fragment never consumes back; the page subclass overrides this.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing resumes the instance and refreshes visibility as onResume does; hiding pauses it
        // as onPause does.
        if (!hidden) {
            if(mWxSDKInstance != null) {
                mWxSDKInstance.onActivityResume();
            }
            if(isVisibleWithParent()) {
                ContainerUtils.onFragmentVisible(this, mContext);
                ContainerUtils.updatePageProperties(getActivity(), mContext, url, isHome);
            }
        } else {
            if(mWxSDKInstance != null) {
                mWxSDKInstance.onActivityPause();
            }
        }
    }
}
