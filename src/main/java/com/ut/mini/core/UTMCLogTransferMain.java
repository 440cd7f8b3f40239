/*
 * Carries tracking logs from callers to a background sender and on to dispatch, and turns the
 * B01N19 online parameter into an event white list. The first transferLog call made after
 * UTMCStatConfig has a context runs a one-time setup. That setup registers plugins and adds the
 * online-conf businesses, including this object. It then syncs the online settings, starts a
 * UTMCSendLogDelegate with this object as its listener, and enables the network checker. Logs
 * reach onLogArrived, which sends ordinary logs to UTMCLogTransfer.dispatch and expands aggregated
 * logs for plugins. onConfigurationArrive builds a new white list from JSON and swaps it in under
 * a lock.
 */
package com.ut.mini.core;

import com.taobao.verify.Verifier;
import com.ut.mini.base.UTLogFieldsScheme;
import com.ut.mini.base.UTMCLogFields;
import com.ut.mini.base.UTMCStatConfig;
import com.ut.mini.core.esg.UTMCEventStreamGroupBiz;
import com.ut.mini.core.esg.strategy.UTMCSimpleEventIDStrategier;
import com.ut.mini.core.loghelper.UTMCLogAssemble;
import com.ut.mini.core.onlineconf.UTConfCenterBiz;
import com.ut.mini.core.onlineconf.UTMCRealTimeDebuggingBiz;
import com.ut.mini.core.onlineconf.UTMCTPKBiz;
import com.ut.mini.core.onlineconf.core.UTMCOnlineConfBiz;
import com.ut.mini.core.onlineconf.core.UTMCOnlineConfMgr;
import com.ut.mini.log.UTMCLogger;
import com.ut.mini.module.UTNetWorkStatusChecker;
import com.ut.mini.plugin.UTPluginMgr;
import com.ut.mini.plugin.imps.UTAggregatedLogPlugin;
import com.ut.mini.utils.UTMCStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UTMCLogTransferMain extends UTMCOnlineConfBiz implements UTMCSendLogDelegate.ISendLogListener {

    // 单例对象
    private static UTMCLogTransferMain s_instance = new UTMCLogTransferMain();

    // 在线参数配置项
    private static final String ONLINE_CONF_B01N19 = "B01N19";

    private boolean mIsDirectReturnWhenB01n19Match = false;

    // 由B01N19在线参数构造的事件白名单策略
    private UTMCSimpleEventIDStrategier mWhiteListStrategier = null;
    /**
     * Lock held while onConfigurationArrive replaces mWhiteListStrategier.
     */
    private Object mAccessWhiteListStrategierLockObj = new Object();

    // 是否完成初始化工作
    private volatile boolean mIsInitialized = false;
    /**
     * Stays null until _initialize completes its setup; transferLog checks for null before each
     * send.
     */
    private UTMCSendLogDelegate mSendLogDelegate = null;

    /**
     * Serialises the setup steps in _initialize between threads.
     */
    private Object mInitializeLockObj = new Object();

    /**
     * 单例模式
     */
    public static UTMCLogTransferMain getInstance() {
        return s_instance;
    }

    private UTMCLogTransferMain() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * 只做一次初始化
     */
    private void _initialize() {
        // 做一次初始化
        if (!mIsInitialized) {
            synchronized (mInitializeLockObj) {
                // While no context is set, nothing happens and mIsInitialized stays false, so the
                // next transferLog call tries again.
                if (UTMCStatConfig.getInstance().getContext() != null) {
                    // 添加一次Log转换那个入口
                    UTMCLogTransfer.getInstance().initialize();

                    // 注册默认插件
                    UTMCOnlineConfMgr oInstance = UTMCOnlineConfMgr.getInstance();
                    UTPluginMgr.getInstance().registerPlugin(new UTAggregatedLogPlugin(), false);

                    // 注册合作伙伴插件,并且执行插件功能
                    UTPluginMgr.getInstance().runPartnerPlugin();

                    // 添加事件流控制业务
                    oInstance.addConfBiz(UTMCEventStreamGroupBiz.getInstance());

                    // 打开real time debugging业务
                    oInstance.addConfBiz(UTMCRealTimeDebuggingBiz.getInstance());

                    // 添加配置中心业务
                    oInstance.addConfBiz(new UTConfCenterBiz());

                    // 添加两板块业务
                    oInstance.addConfBiz(UTMCTPKBiz.getInstance());

                    // 添加需要接送在线参数的事件
                    oInstance.addConfBiz(this);

                    // 初始化在线参数选项
                    oInstance.syncOnlineConfs();

                    // 开启线程发送日志
                    this.mSendLogDelegate = new UTMCSendLogDelegate();
                    // The listener is set before start() so that the delegate already has its
                    // callback when it begins running.
                    this.mSendLogDelegate.setSendLogListener(this);
                    this.mSendLogDelegate.start();

                    // 启动网络状态检测模块
                    UTNetWorkStatusChecker.getInstance().enable(UTMCStatConfig.getInstance().getContext());

                    // Set last, so it is true only after every step above ran; if any step throws,
                    // the flag stays false and a later call repeats the sequence.
                    this.mIsInitialized = true;
                }
            }
        }
    }

    /**
     * 日志转换主入口
     *
     * @param oLog 需要转换的日志
     */
    public void transferLog(Map<String, String> oLog) {
        // Lazy setup: the first log to arrive after the context is set triggers initialization.
        if (!this.mIsInitialized) {
            this._initialize();
        }

        // A null log is passed through as null, and onLogArrived then hands null on to
        // UTMCLogTransfer.dispatch.
        if (oLog == null) {
            if (this.mSendLogDelegate != null) {
                this.mSendLogDelegate.send(null);
            }
        } else if ((UTMCStatConfig.getInstance().getContext() != null)
                   && !UTMCStringUtils.isEmpty(UTMCStatConfig.getInstance().getAppkey())) {
            // A non-null log is queued only when both a context and an appkey are present;
            // otherwise an error is logged and the log is dropped.
            if (this.mSendLogDelegate != null) {
                this.mSendLogDelegate.send(oLog);
            }
        } else {
            // 冲前台打一个错误信息
            UTMCLogger.e(1, "setRequestAuthentication",
                    "Fatal Error,no appkey was setted in RequestAuthentication");
        }

    }

    /**
     * Log转换的具体实现部分
     *
     * @param oLog 待转换的Log
     */
    private void _transferLog(Map<String, String> oLog) {
        // A null map is ignored here; onLogArrived handles the null case itself.
        if (oLog != null) {

            // 将日志副本派发给插件
            Map<String, String> oPluginLog = new HashMap<String, String>();
            // Plugins receive a copy, so removing the AGGREGATION_LOG marker and the later changes
            // to oLog do not reach the map they hold.
            oPluginLog.putAll(oLog);
            UTPluginMgr.getInstance().dispatchPluginMsg(3, new UTMCSendLogPluginMsg(this, oPluginLog));

            // 首先判断是否是聚合日志
            boolean bIsAggregateLog = false;
            if (oLog.containsKey(UTMCLogFields.AGGREGATION_LOG.toString())) {
                bIsAggregateLog = true;
                // The marker is removed so it is not carried in any map built or dispatched below.
                oLog.remove(UTMCLogFields.AGGREGATION_LOG.toString());
            }

            // 获取EventId
            String oEventID = oLog.get(UTLogFieldsScheme.EVENTID.toString());

            if (bIsAggregateLog) {

                // 聚合日志处理方式
                try {
                    // 首先需要把ARGS字段和EVENTID,及其他公共字段一起捞出来
                    // 记录一个公共字段Log字符串
                    Map<String, String> aPublicLog = new HashMap<String, String>();
                    // aPublicLog starts with every field, and the fields from a round trip through
                    // assemble and disassemble are then merged over them.
                    aPublicLog.putAll(oLog);

                    Map<String, String> oMapToBeAssemble = new HashMap<String, String>();
                    oMapToBeAssemble.putAll(oLog);

                    // 先组装再拆解，得到展开后的字段
                    aPublicLog.putAll(UTMCLogAssemble.disassemble(UTMCLogAssemble.assemble(oMapToBeAssemble)));
                    // ARGS is dropped, so plugins get the expanded fields without the raw ARGS
                    // value.
                    aPublicLog.remove(UTLogFieldsScheme.ARGS.toString());

                    // 将聚合日志派发给插件
                    UTPluginMgr.getInstance().dispatchPluginMsg(5, aPublicLog);

                } catch (Exception e) {
                    // On failure the stack trace is printed and the aggregated log is not
                    // forwarded to plugins.
                    e.printStackTrace();
                }
            } else {
                // 通过分发渠道发送Log内容
                UTMCLogTransfer.getInstance().dispatch(oLog);
            }

            // 如果是调试模式，并且是聚合日志，需要修改老的日志
            if (bIsAggregateLog) {
                // In real-time debug, an aggregated log is also dispatched with EVENTID set to
                // "6699" and the original id under "_event_id". For example, EVENTID "2101" goes
                // out as EVENTID "6699" with _event_id "2101". The copy is skipped when the
                // original id is empty.
                if (UTMCVariables.getInstance().isRealTimeDebug()) {
                    Map<String, String> oDebugLog = new HashMap<String, String>();
                    oDebugLog.putAll(oLog);

                    if (!UTMCStringUtils.isEmpty(oEventID)) {
                        // 替换EVENTID
                        oDebugLog.remove(UTLogFieldsScheme.EVENTID.toString());
                        oDebugLog.put(UTLogFieldsScheme.EVENTID.toString(), "6699");
                        oDebugLog.put("_event_id", oEventID);

                        // 通过分发渠道发送Log内容
                        UTMCLogTransfer.getInstance().dispatch(oDebugLog);
                    }
                }
            }
        }
    }

    // 实现回调函数
    @Override
    public void onLogArrived(Map<String, String> oLog) {
        // Null is forwarded to dispatch unchanged instead of going through _transferLog.
        if (oLog == null) {
            UTMCLogTransfer.getInstance().dispatch(null);
        } else {
            this._transferLog(oLog);
        }
    }

    @Override
    public void onConfigurationArrive(String oConfName, String oConfContent) {

        // instanceof is false for null, so null content leaves the current white list in place.
        if (oConfContent instanceof String) {
            // 尽力去构造一个数组
            UTMCSimpleEventIDStrategier tWhiteDummy = new UTMCSimpleEventIDStrategier();

            try {
                // The whole content must parse as a JSON array; otherwise the exception below is
                // printed and the previous white list is kept.
                JSONArray aEventCheckPointList = new JSONArray(oConfContent);

                for (int i = 0; i < aEventCheckPointList.length(); i++) {
                    JSONObject tSingleCheckPointObj = null;
                    try {
                        // Elements that are not JSON objects are skipped one at a time without
                        // dropping the rest.
                        tSingleCheckPointObj = aEventCheckPointList.getJSONObject(i);
                    } catch (JSONException e4) {
                    }

                    if (tSingleCheckPointObj != null) {
                        if (tSingleCheckPointObj.has("e")) {
                            try {
                                // 获取一个event id
                                int dEventID = tSingleCheckPointObj.getInt("e");

                                // 获取cp
                                int dCp = 100;
                                // cp defaults to 100, and entries whose cp falls outside 0..100
                                // are dropped. For example, {"e":2001,"cp":50} is added with 50,
                                // {"e":2001} is added with 100, and {"e":2001,"cp":150} is
                                // dropped.
                                if (tSingleCheckPointObj.has("cp")) {
                                    dCp = tSingleCheckPointObj.getInt("cp");
                                }

                                if ((dCp >= 0) && (dCp <= 100)) {
                                    tWhiteDummy.addEventIDStrategy(dEventID, dCp);
                                }

                            } catch (JSONException e) {
                            }
                        }
                    }
                }

                // 复制给底层的字段变量
                synchronized (this.mAccessWhiteListStrategierLockObj) {
                    // The new strategier is fully built before the swap, so the field only ever
                    // changes from one complete list to another.
                    this.mWhiteListStrategier = tWhiteDummy;
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

    }

    @Override
    public List<String> returnRequiredConfigurationNameList() {
        // B01N19 is the only name this business asks the online-conf manager for.
        List<String> lConfNameList = new ArrayList<String>();
        lConfNameList.add(ONLINE_CONF_B01N19);

        return lConfNameList;
    }

}
