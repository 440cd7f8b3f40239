// Stand-in for the mini-app kernel's app node: the app an activity helper makes from its start bundle, with its id and
// start and scene parameters (no pages or engine run here).
package com.alibaba.ariver.app;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.AppRestartResult;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;

import java.util.Stack;

public class AppNode implements App, Parcelable {
    protected String appId;
    private Bundle startParams;
    private Bundle sceneParams;
    // A kernel-made app: its host, its pages and its receiver of messages from other processes.
    protected AppContext mAppContext;
    private final Stack<Node> children = new Stack<>();
    private AppMsgReceiver msgReceiver;

    public AppNode(String appId, Bundle startParams, Bundle sceneParams) {
        this.appId = appId;
        this.startParams = startParams;
        this.sceneParams = sceneParams;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public Page getActivePage() {
        return null;
    }

    @Override
    public Bundle getStartParams() {
        return startParams;
    }

    @Override
    public Bundle getSceneParams() {
        return sceneParams;
    }

    public AppNode(AppManager appManager) {
    }

    protected AppNode(Parcel in) {
        appId = in.readString();
        startParams = in.readBundle(getClass().getClassLoader());
        sceneParams = in.readBundle(getClass().getClassLoader());
    }

    /** Takes the app's id and start params and sets up its message receiver. */
    public void init(String appId, Bundle startParams, Bundle extInfo) {
        this.appId = appId;
        this.startParams = startParams;
        msgReceiver = createAppMsgReceiver();
    }

    protected AppMsgReceiver createAppMsgReceiver() {
        return new AppMsgReceiver(this);
    }

    protected void preProcessStartParams() {
    }

    public void start() {
        onStart();
    }

    protected void onStart() {
    }

    /** Starts the app again: its start params become the new ones. */
    public void restart(Bundle newStartParams, Bundle newExtInfo) {
        onRestart(new AppRestartResult(), newStartParams, newExtInfo);
    }

    protected void onRestart(AppRestartResult result, Bundle newStartParams, Bundle newExtInfo) {
        startParams = newStartParams;
    }

    @Override
    public void exit() {
        onExit();
        onDestroy();
    }

    protected void onExit() {
        children.clear();
    }

    protected void onDestroy() {
    }

    /** Brings the app to the front or sends it back; no engine runs its pages here. */
    public void resume() {
    }

    public void pause() {
    }

    @Override
    public String getAppType() {
        return BundleUtils.getString(startParams, "appType");
    }

    @Override
    public AppContext getAppContext() {
        return mAppContext;
    }

    /** Binds the app to its host (the screen it runs in) before it starts. */
    public void setAppContext(AppContext appContext) {
        mAppContext = appContext;
    }

    public void pushChild(Node child) {
        children.push(child);
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    /** The app keeps no typed data here. */
    @Override
    public <T> T getData(Class<T> type) {
        return null;
    }

    @Override
    public <T> T getData(Class<T> type, boolean create) {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeBundle(startParams);
        dest.writeBundle(sceneParams);
    }

    /** The loading view shown while the app starts; no engine loads one here. */
    public com.alibaba.ariver.app.api.ui.loading.SplashView getSplashView() {
        return null;
    }
}
