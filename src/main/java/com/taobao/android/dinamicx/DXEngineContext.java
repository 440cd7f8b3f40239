/*
 * Holds per-engine settings that the constructor reads once from DXConfigCenter, keyed by biz type
 * and sub biz type. The engine, config, expression engine and expression impl are held through
 * weak references, so this context does not keep them alive. getConfig prefers the live engine's
 * config and falls back to the config captured at construction. When both are gone it reports an
 * error with a stack trace. Most getters return flags fixed in the constructor, but
 * isSupportViewReuse re-evaluates the config and a global switch on every call.
 */
package com.taobao.android.dinamicx;

import androidx.annotation.NonNull;

import com.taobao.android.dinamicx.config.DXConfigCenter;
import com.taobao.android.dinamicx.exception.DXExceptionUtil;
import com.taobao.android.dinamicx.expression.expr_v2.DXExprEngine;
import com.taobao.android.dinamicx.monitor.DXAppMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class DXEngineContext {
  public final String bizType;
  /**
   * Weakly held, so it can become null once the config is collected; getConfig only falls back to
   * it when no engine is set.
   */
  public final WeakReference<DXEngineConfig> configRef;
  public WeakReference<DinamicXEngine> engineRef;
  public WeakReference<DXExprEngine> exprEngineRef;
  public WeakReference<DXExprImpl> exprImplRef;
  public boolean blackExprVm = false;
  public boolean useNewQueryNodeById = false;
  public boolean useRLLruDataSource = false;
  public boolean supportViewReuse = false;
  // 刷新控件优化
  public boolean useNewRefreshLayout = false;
  /**
   * The default of 500 is kept unless the RL LRU data source is enabled for this biz type.
   */
  public int rlLruMaxSize = 500;
  public final String subBizType;
  public final int pipelineCacheMaxSize;
  public final boolean enableNewPipelineCache;
  public IDXDataProxy dataProxy;
  public final String expandLruCacheInstanceIdentify;

  public boolean fixScrollConflictWithAngle = false;

  /**
   * config must be non-null because its getters are called directly. configRef is assigned first,
   * so createInstanceIdentify at the end can reach the config through getConfig while engineRef is
   * still null.
   */
  public DXEngineContext(DXEngineConfig config) {
    configRef = new WeakReference<DXEngineConfig>(config);
    this.bizType = config.getBizType();

    // 黑名单中的biztype，开启block_expr_v2
    if (DXConfigCenter.isBlackVMBiz(config.getBizType())) {
      this.blackExprVm = true;
    }

    if (DXConfigCenter.initUseNewQueryNodeByIdBiztype(config.getBizType())){
        this.useNewQueryNodeById = true;
    }

    if (DXConfigCenter.useRLLruDataSource(config.getBizType())){
      this.useRLLruDataSource = true;
      this.rlLruMaxSize = DXConfigCenter.getRLLruMaxSize();
    }

    if (DXConfigCenter.isFixScrollConflictWithAngle(config.getBizType())) {
      this.fixScrollConflictWithAngle = true;
    }

    this.supportViewReuse = DXConfigCenter.isSupportViewReuse(config.getBizType());
    if(DXConfigCenter.useNewRefreshLayout(config.getBizType())){
      useNewRefreshLayout = true;
    }

    this.enableNewPipelineCache = DXConfigCenter.isEnableNewPipelineCache(config.getBizType());
    this.pipelineCacheMaxSize = DXConfigCenter.getPipelineCacheMaxSize(config.getBizType(), config.getSubBizType());
    // Invalid sub biz types collapse to "default_sub_bizType", so every such sub biz type of one
    // biz type shares one identify.
    this.subBizType = DXConfigCenter.isValidSubBizType(config.getBizType(), config.getSubBizType()) ? config.getSubBizType() : "default_sub_bizType";
    // Must follow the subBizType assignment, which it reads; for example, biz type "a" with an
    // invalid sub biz type gives "a|default_sub_bizType".
    this.expandLruCacheInstanceIdentify = createInstanceIdentify();
  }

  /**
   * Reads the biz type through getConfig() rather than the bizType field, so it throws
   * NullPointerException if no config can be found.
   */
  public String createInstanceIdentify() {
    return getConfig().getBizType() + "|" + subBizType;
  }

  public void setDXExprImpl(DXExprImpl dxExprImpl) {
    exprImplRef = new WeakReference<DXExprImpl>(dxExprImpl);
  }

  /**
   * Returns -1 both when no engine is set or left and when the engine offers no remote time
   * interface.
   */
  public long fetchRemoteTimeSync() {
    if (null == getEngine()) {
      return -1;
    }
    DXRemoteTimeInterface timeInterface = getEngine().c();
    if (timeInterface == null) {
      return -1;
    }
    return timeInterface.fetchRemoteTimeSync();
  }

  public String getBizType() {
    return bizType;
  }

  /**
   * A live engine's config wins over the one captured at construction. A null result is still
   * returned after reporting, so callers must check for it.
   */
  public DXEngineConfig getConfig() {
    DinamicXEngine engine = getEngine();
    DXEngineConfig engineConfig;
    if (engine == null) {
      engineConfig = configRef.get();
    } else {
      engineConfig = engine.getConfig();
    }
    if (null == engineConfig) {
      DXError dxError = new DXError(bizType);
      dxError.dxErrorInfoList = new ArrayList<>();
      DXError.DXErrorInfo errorInfo = new DXError.DXErrorInfo("Engine",
              "Engine_Render", 240001);
      dxError.dxErrorInfoList.add(errorInfo);
      errorInfo.reason = "DXEngineContext#getConfig == null";
      errorInfo.extraParams = new HashMap<>();
      // A RuntimeException is thrown and caught here only to capture the current stack trace for
      // the error report.
      try {
        throw new RuntimeException();
      } catch (Throwable throwable) {
        errorInfo.extraParams.put("getConfigNullTrace", DXExceptionUtil.getStackTrace(throwable));
        DXAppMonitor.trackerError(dxError);
      }
    }
    return engineConfig;
  }

  public DXExprEngine getDXExprEngine() {
    if (exprEngineRef == null) {
      return null;
    }

    return exprEngineRef.get();
  }

  public DXExprImpl getDXExprImpl() {
    if (exprImplRef == null) {
      return null;
    }

    return exprImplRef.get();
  }

  public DinamicXEngine getEngine() {
    if (engineRef == null) {
      return null;
    }
    return engineRef.get();
  }

  @NonNull
  public String getExpandLruCacheInstanceIdentify() {
    return expandLruCacheInstanceIdentify;
  }

  public IDXDataProxy getIdxDataProxy() {
    return dataProxy;
  }

  public int getPipelineCacheMaxSize() {
    return pipelineCacheMaxSize;
  }

  public int getRLLruMaxSize(){
      return rlLruMaxSize;
  }

  public boolean isBlackExprVM() {
    return blackExprVm;
  }

  public boolean isEnableNewPipelineCache() {
    return enableNewPipelineCache;
  }

  public boolean isFixScrollConflictWithAngle() {
    return fixScrollConflictWithAngle;
  }

  /**
   * True only when a config exists, its view recycle strategy is non-zero, and either the global
   * gone-view-recycle switch or this biz type's supportViewReuse flag is on.
   */
  public boolean isSupportViewReuse() {
    return getConfig() != null
        && getConfig().getViewRecycleStrategy() != 0
        && (DXConfigCenter.openGoneViewRecycle() || supportViewReuse);
  }

  public boolean isUseNewQueryNodeById(){
      return useNewQueryNodeById;
  }

  public boolean isUseNewRefreshLayout() {
    return useNewRefreshLayout;
  }

  public boolean isUseRLLruDataSource(){
      return useRLLruDataSource;
  }

  /**
   * The message is dropped silently when no engine has been set or the engine has been collected.
   */
  public void postMessage(final DXRootView rootView, final Object data) {
    if (getEngine() != null) {
      getEngine().postMessage(rootView, data);
    }
  }

  public void setDXExprEngine(DXExprEngine dxExprEngine) {
    exprEngineRef = new WeakReference<DXExprEngine>(dxExprEngine);
  }

  /**
   * Replaces the previous reference; the engine stays owned by the caller and can be collected at
   * any time.
   */
  public void setEngine(DinamicXEngine engine) {
    engineRef = new WeakReference<DinamicXEngine>(engine);
  }

  public void setIdxDataProxy(IDXDataProxy idxDataProxy) {
    dataProxy = idxDataProxy;
  }
}
