// Stand-in for the H5 container's session: its id, start params, pages, listeners and bound providers
// (no plugin handles its events here).
package com.alipay.mobile.nebulacore.core;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Data;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Listener;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PluginManager;
import com.alipay.mobile.h5container.api.H5Scenario;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import com.alipay.mobile.nebula.log.linkmonitor.H5LinkMonitor;
import com.alipay.mobile.nebulacore.api.NebulaService;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class H5SessionImpl implements H5Session {
    private final NebulaService service;
    private final Stack<H5Page> pages = new Stack<>();
    private final List<H5Listener> listeners = new ArrayList<>();
    private final List<H5CoreNode> children = new ArrayList<>();
    private String id;
    private Bundle params;
    private H5Scenario scenario;
    private H5ContentProvider webProvider;
    private H5LinkMonitor linkMonitor;
    private H5CoreNode parent;
    private H5Data data;

    public H5SessionImpl(NebulaService service) {
        this.service = service;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public Bundle getParams() {
        return params;
    }

    public void bindContentProvider(H5ContentProvider provider) {
        webProvider = provider;
    }

    public H5ContentProvider getWebProvider() {
        return webProvider;
    }

    /** Ends the session: its pages and listeners are dropped. */
    public synchronized boolean exitSession() {
        pages.clear();
        listeners.clear();
        return true;
    }

    public synchronized boolean addPage(H5Page page) {
        if (page == null || pages.contains(page)) {
            return false;
        }
        pages.push(page);
        return true;
    }

    public synchronized boolean removePage(H5Page page) {
        return pages.remove(page);
    }

    public synchronized H5Page getTopPage() {
        return pages.isEmpty() ? null : pages.peek();
    }

    @Override
    public Stack<H5Page> getPages() {
        return pages;
    }

    /** The view id of the session's first page (0: no page yet). */
    public synchronized int getFirstPageViewId() {
        return pages.isEmpty() ? 0 : pages.firstElement().getWebViewId();
    }

    public H5Scenario getScenario() {
        return scenario;
    }

    public void setScenario(H5Scenario scenario) {
        this.scenario = scenario;
    }

    public synchronized void addListener(H5Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(H5Listener listener) {
        listeners.remove(listener);
    }

    public synchronized void removeAllListener() {
        listeners.clear();
    }

    public void setH5LinkMonitor(H5LinkMonitor linkMonitor) {
        this.linkMonitor = linkMonitor;
    }

    public H5LinkMonitor getH5LinkMonitor() {
        return linkMonitor;
    }

    @Override
    public H5CoreNode getParent() {
        return parent;
    }

    @Override
    public void setParent(H5CoreNode parent) {
        this.parent = parent;
    }

    @Override
    public synchronized boolean addChild(H5CoreNode child) {
        return children.add(child);
    }

    @Override
    public synchronized boolean removeChild(H5CoreNode child) {
        return children.remove(child);
    }

    /** No plugins are registered on a session here. */
    @Override
    public H5PluginManager getPluginManager() {
        return null;
    }

    /** Sends an event to the session's plugins; none here. */
    public void sendEvent(String event, JSONObject param) {
    }

    public H5Data getData() {
        return data;
    }

    public void setData(H5Data data) {
        this.data = data;
    }

    @Override
    public void onInitialize(H5CoreNode parent) {
        this.parent = parent;
    }

    @Override
    public void onPrepare(H5EventFilter eventFilter) {
    }

    @Override
    public void onRelease() {
        children.clear();
        parent = null;
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext) {
        return false;
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        return false;
    }
}
