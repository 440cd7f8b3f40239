/*
 * Shows details of the current mini app in a tools tab and lets the user clear that app's cached
 * data or open a log list. When the view is created, a background task fetches a string map from
 * AnalyzerTools.getAppInfo, and a main-thread callback fills one label per key, with fallback text
 * for missing values or for a null map. That callback also stores appId and zCachePackageName in
 * fields, which the clear-cache click handler reads later. Clearing therefore works only after the
 * load has finished with a non-empty appId. The clearing runs on the RVProxy scheduled executor
 * and reports success with a toast posted back to the fragment's root view.
 */
package com.alibaba.triver.triver_tools.tools;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.triver.center.storage.AppInfoStorage;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.triver_tools.ToolsResources;
import com.alibaba.triver.utils.AppFileUtils;

import java.util.HashMap;

/**
 * The fragment is also the click listener for both the log and clear-cache labels, and onClick
 * tells them apart by view id.
 */
public class AppInfoFragment extends Fragment implements View.OnClickListener {


        /**
         * Creates the fragment with an empty arguments Bundle; nothing is passed in, because
         * everything shown is loaded after the view exists.
         */
        public static AppInfoFragment newInstance() {
            Bundle args = new Bundle();
            AppInfoFragment fragment = new AppInfoFragment();
            fragment.setArguments(args);
            return fragment;
        }


        private TextView mLogView;

        private TextView mRemoveCache;

        private TextView mTroubleFinder;

        private TextView mIdTv;

        private TextView mNameTv;

        private TextView mDescTv;

        private TextView mDeployVersionTv;

        private TextView mDevelopVersionTv;

        private TextView mPackageVersionTv;

        private TextView mIsGrey;

        private TextView mAppInfoStrategyTv;

        private TextView mAppXStradegyTv;

        private TextView mTemplateInfoTv;

        private TextView mPluginInfoTv;


        private TextView misLoginTv;

        /**
         * Set by the load's main-thread callback and null until that runs; onClick checks it
         * before clearing anything.
         */
        private String appId;
        /**
         * Can stay null after a successful load when the map has no package-name entry, and the
         * clear step then skips removing the package cache.
         */
        private String zCachePackageName;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Counts one hit under the tools counter group each time this fragment is created.
            RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools","info",1,"");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View contentView = inflater.inflate(ToolsResources.layout.fragment_app_info, container, false);
            mLogView = (TextView)contentView.findViewById(ToolsResources.id.log_view);
            mRemoveCache = (TextView)contentView.findViewById(ToolsResources.id.remove_cache);
            // Both action labels are routed to onClick below.
            mLogView.setOnClickListener(this);
            mRemoveCache.setOnClickListener(this);


            mIdTv = (TextView)contentView.findViewById(ToolsResources.id.id);
            mNameTv = (TextView)contentView.findViewById(ToolsResources.id.name);
            mDescTv = (TextView)contentView.findViewById(ToolsResources.id.desc);
            mDeployVersionTv = (TextView)contentView.findViewById(ToolsResources.id.deployversion);
            mDevelopVersionTv = (TextView)contentView.findViewById(ToolsResources.id.developversion);
            mPackageVersionTv = (TextView)contentView.findViewById(ToolsResources.id.packageVersion);
            mIsGrey = (TextView)contentView.findViewById(ToolsResources.id.isGrey);
            mAppInfoStrategyTv = (TextView)contentView.findViewById(ToolsResources.id.appInfoStrategy);
            mAppXStradegyTv = (TextView)contentView.findViewById(ToolsResources.id.appXStrategy);
            misLoginTv = (TextView)contentView.findViewById(ToolsResources.id.isLogin);
            mTemplateInfoTv = (TextView) contentView.findViewById(ToolsResources.id.templateinfo);
            mPluginInfoTv = (TextView) contentView.findViewById(ToolsResources.id.pluginInfo);
            // Lets the plugin label scroll its own text, because plugin info can be longer than
            // the label's visible height.
            mPluginInfoTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Starts the async load. Every label must be bound above this line, because the result
            // callback writes to all of them.
            setupInfoDetail();

            return contentView;
        }

    /**
     * Builds a raw AsyncTask: doInBackground fetches the map off the main thread, and
     * onPostExecute casts it back and fills the labels on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void setupInfoDetail(){
            // Runs on the shared thread pool instead of the default serial executor, so it does
            // not wait behind other AsyncTasks in the process.
            new AsyncTask(){
                @Override
                protected Object doInBackground(Object[] objects) {
                   HashMap<String,String> appInfo =  loadAppInfo(objects);

                    return appInfo;
                }

                @Override
                protected void onPostExecute(Object o) {
                    // The cast is unchecked. doInBackground only returns the HashMap from
                    // loadAppInfo, which can be null.
                    showAppInfo((HashMap<String, String>) o);
                }

                protected HashMap<String,String> loadAppInfo(Object[] objects){
                    // getActivity is read here on the background thread, not on the main thread.
                    HashMap<String,String> appInfo = AnalyzerTools.getAppInfo(getActivity());
                    return appInfo;
                }

                protected void showAppInfo(HashMap<String,String> appInfo){
                    // A null map means no info was available, and the else branch puts the same
                    // placeholder text into every label.
                    if(appInfo!=null){
                    appId = appInfo.get("appId");
                    String appName = appInfo.get("appName");
                    String appDesc = appInfo.get("appDesc");
                    String appVersion = appInfo.get("appVersion");
                    String developVersion = appInfo.get("appDeveloperVersion");
                    String appInfoStrategy = appInfo.get("appInfoStrategy");
                    String appxStrategy = appInfo.get("appxStrategy");
                    String templateId = appInfo.get("templateId");
                    String pluginInfo = appInfo.get("pluginInfo");
                    zCachePackageName = appInfo.get("zCachePackageName");
                    String packageVersion = appInfo.get("packageVersion");
                    String appGrey = appInfo.get("appGreyPackage");

                    // Login state comes from the user-info extension, not from the map. If create
                    // yields null, isLogin stays false and the label shows the logged-out text.
                    IUserInfoExtension userInfoExtension = ExtensionPoint.as(IUserInfoExtension.class).create();
                        boolean isLogin = false;
                    if (userInfoExtension != null) {
                        isLogin = userInfoExtension.isLogin();
                    }

                    mIdTv.setText(appId);
                    mNameTv.setText(appName);
                    mDescTv.setText(appDesc);
                    mDeployVersionTv.setText(appVersion);
                    mDevelopVersionTv.setText(developVersion);
                    mAppInfoStrategyTv.setText(appInfoStrategy);
                    mAppXStradegyTv.setText(appxStrategy);
                    misLoginTv.setText(isLogin?"已登录":"未登录");
                    // Template and plugin fall back to a fixed not-used label when absent, while
                    // other missing keys are set as null text, which leaves those labels empty.
                    if(templateId!=null)
                    mTemplateInfoTv.setText(templateId);
                    else
                        mTemplateInfoTv.setText("未使用");
                    if(pluginInfo!=null)
                        mPluginInfoTv.setText(pluginInfo);
                    else
                        mPluginInfoTv.setText("未使用");
                    mPackageVersionTv.setText(packageVersion);
                    // A missing grey-package entry shows the literal string false.
                    if(appGrey!=null){
                        mIsGrey.setText(appGrey);
                    }else{
                        mIsGrey.setText("false");
                    }
                }else{
                        mIdTv.setText("暂无信息");
                        mNameTv.setText("暂无信息");
                        mDescTv.setText("暂无信息");
                        mDeployVersionTv.setText("暂无信息");
                        mDevelopVersionTv.setText("暂无信息");
                        mPackageVersionTv.setText("暂无信息");
                        mIsGrey.setText("暂无信息");
                        mAppInfoStrategyTv.setText("暂无信息");
                        mAppXStradegyTv.setText("暂无信息");
                        misLoginTv.setText("暂无信息");
                        mTemplateInfoTv.setText("暂无信息");
                        mPluginInfoTv.setText("暂无信息");

                    }
                    super.onPostExecute(appInfo);
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onClick(View view) {
        // The clear-cache path records a counter hit first. It then clears only if an appId was
        // loaded, and otherwise shows a failure toast.
        if(view.getId()== ToolsResources.id.remove_cache){
            RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools","remove_cache",1,"");
            //清除app缓存
            if(!TextUtils.isEmpty(appId)){
                // The three removals run in order off the main thread: the stored app-info
                // database row for this id, the package cache when a package name is known, and
                // then the unpacked files for the app.
                RVProxy.get(RVExecutorService.class).getScheduledExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        //清除数据库db数据
                        AppInfoStorage.getInstance().deleteById(appId);
                        Application applicationContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                        //清除压缩包资源
                        if(zCachePackageName!=null){
                            RVProxy.get(IZCacheProxy.class).removeAZCache(zCachePackageName);
                        }
                        //清除解压文件
                        AppFileUtils.deleteApp(applicationContext,appId);
                        // getView is null once the fragment's view is gone, so no toast is shown
                        // in that case. Posting to the view runs the toast back on the main
                        // thread.
                        View rootView = getView();
                        if (rootView != null) {
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(rootView.getContext(),"清除缓存成功~",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }else{
                Toast.makeText(getContext(),"小程序信息未获取成功，清理失败",Toast.LENGTH_SHORT).show();
            }
        }else if(view.getId()==ToolsResources.id.log_view){
            // The log label opens LogcatListActivity from the host activity.
            Intent intent = new Intent(getActivity(),LogcatListActivity.class);
            getActivity().startActivity(intent);
        }
    }

}
