/*
 * Receives pushed xcmd events and, on a background executor, decides which configuration groups
 * need a pre-update. The event value is parsed from JSON into an XcmdContent, its av and cv are
 * joined into a version tag, and only the 'u' action, which is the default when none is given, is
 * acted on. checkUpdate keeps the groups that pass getMissedXcmdEntities and either starts an
 * XcmdSyncRequest for them together with the version tag, or, when none qualify, saves the version
 * tag directly. A single shared instance is created when the class loads and exposed through
 * getInstance.
 */
package com.taobao.wswitch.xcmd.listener;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.XcmdContent;
import com.taobao.wswitch.model.XcmdGroupEntity;
import com.taobao.wswitch.net.request.XcmdSyncRequest;
import com.taobao.wswitch.util.ConfigCenterExecutorFactory;
import com.taobao.wswitch.util.ConfigStatusUtil;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.xcommand.NewXcmdEvent;
import mtopsdk.mtop.xcommand.NewXcmdListener;

/**
 * 监听xcmd推送，触发配置分组的预更新
 */
public class WswitchXcmdExListener implements IMTOPDataObject, NewXcmdListener {

    private static final String      TAG = "wswitch.WswitchXcmdExListener";
    private static WswitchXcmdExListener wxl = new WswitchXcmdExListener();

    public static WswitchXcmdExListener getInstance() {
        return wxl;
    }

    /**
     * Hands the work to the default scheduled executor so the caller's thread returns at once; if
     * submission throws, it is logged and the event is dropped.
     */
    @Override
    public void onEvent(final NewXcmdEvent newXcmd) {
        if (newXcmd == null) {
            TBSdkLog.e(TAG, "[onEvent]xcmd obj is blank!");
        } else {
            try {
                final ScheduledExecutorService ses = ConfigCenterExecutorFactory
                    .getDefaultScheduledExecutorService();
                ses.submit(new Runnable() {
                    @Override
                    public void run() {
                        xcmdActionCenter(newXcmd.getValue());
                    }
                });

            } catch (Exception e) {
                TBSdkLog.w(TAG, "[onEvent]WswitchXcmdExListener submit onEvent Task error", e);
            }
        }
    }

    /**
     * 分发事件
     * 
     * @param xcmdContents xcmd内容体
     */
    public void xcmdActionCenter(String xcmdContents) {
        if (StringUtils.isBlank(xcmdContents)) {
            TBSdkLog.w(TAG, "[xcmdActionCenter]xcmd content is blank!");
        } else {
            XcmdContent xcmdContent = getXcmdContent(xcmdContents);
            if (xcmdContent != null) {
                // Null when either av or cv is blank; that null is still passed on to the sync
                // request or saved.
                String x_cmd_v = getXcmdVersion(xcmdContent);
                String action = xcmdContent.f;
                if (StringUtils.isBlank(action)) {
                    // 默认为预更新
                    action = "u";
                }
                List<XcmdGroupEntity> xcmdResEntities = xcmdContent.d;
                if (xcmdResEntities == null || xcmdResEntities.isEmpty()) {
                    // Only logs; checkUpdate then returns early for an empty or null list, so no
                    // version is saved in that case.
                    TBSdkLog.w(TAG, "[xcmdActionCenter]xcmd action entities is blank!");
                }
                // Any other action value is ignored.
                if ("u".equalsIgnoreCase(action)) {
                    checkUpdate(xcmdResEntities, x_cmd_v);
                }
            }
        }
    }

    /**
     * 获取xcmd版本标识 av|cv
     */
    private String getXcmdVersion(XcmdContent xcmdContent) {
        String ret = null;
        if (StringUtils.isBlank(xcmdContent.av) || StringUtils.isBlank(xcmdContent.cv)) {
            return ret;
        }
        // For av "5" and cv "7" the result is "5|7".
        StringBuilder sb = new StringBuilder(xcmdContent.av);
        sb.append("|");
        sb.append(xcmdContent.cv);
        ret = sb.toString();
        return ret;
    }

    private XcmdContent getXcmdContent(String xcmdContent) {
        XcmdContent xc = null;
        if (StringUtils.isEmpty(xcmdContent)) {
            return xc;
        }
        try {
            // Parse failures leave the result null, which xcmdActionCenter treats as nothing to
            // do.
            xc = JSON.parseObject(xcmdContent, XcmdContent.class);
        } catch (Exception e) {
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.WarnEnable)) {
                TBSdkLog.w("ConfigContainer", "xcmd response to Object list error,content:" + xcmdContent
                               + "detail:", e);
            }
        }
        return xc;
    }

    /**
     * 预更新流程
     * 
     * @param xcmdResEntities 预更新资源
     * @param xcmdVersion 预更新标识
     */
    private void checkUpdate(List<XcmdGroupEntity> xcmdResEntities, String xcmdVersion) {
        if (xcmdResEntities == null || xcmdResEntities.isEmpty()) {
            return;
        }
        List<XcmdGroupEntity> xcmdUpdateEntities = getMissedXcmdEntities(xcmdResEntities);
        if (xcmdUpdateEntities != null && !xcmdUpdateEntities.isEmpty()) {
            try {
                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                    TBSdkLog.d(TAG, "[checkUpdate]XcmdSyncRequest run");
                }
                // The version tag travels with the request, so the sync path, not this method,
                // decides when it is stored.
                XcmdSyncRequest xcmdSR = new XcmdSyncRequest(xcmdUpdateEntities,xcmdVersion);
                xcmdSR.execute(new Object());
            } catch (Exception e) {
                TBSdkLog.w(TAG, "[checkUpdate]sync resources from cdn error,detail:", e);
            }
        } else {
            //逻辑上没有资源更新全部保存xcmd版本
            XcmdUtils.saveXcmdVersion(xcmdVersion);
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                TBSdkLog.d(TAG, "[checkUpdate]xcmd update entities is blank");
            }
        }
    }

    /**
     * 筛选出需要更新的xcmd：合法、已被请求过，且需强制更新或缓存未命中
     */
    private List<XcmdGroupEntity> getMissedXcmdEntities(List<XcmdGroupEntity> xcmdResEntities) {
        if (xcmdResEntities == null || xcmdResEntities.isEmpty()) {
            return null;
        }
        List<XcmdGroupEntity> xcmdResEntitiesUpdate = new ArrayList<XcmdGroupEntity>();
        for (XcmdGroupEntity xcmdEntity : xcmdResEntities) {
            if (EntityHelper.isXcmdGroupEntityLegal(xcmdEntity)) {
                String groupName = xcmdEntity.g;
                //判断状态
                if (!ConfigContainer.getInstance().isGroupEverRequested(groupName)) {
                    continue;
                }
                // A force flag skips the id, queue and cache checks below.
                if (EntityHelper.isForceUpdateNeeded(xcmdEntity.s)) {
                    xcmdResEntitiesUpdate.add(xcmdEntity);
                    continue;
                }
                //判断是否包含
                ValidConfig vc = ConfigContainer.getInstance().getValidConfigByGroupName(groupName);
                // Only applies when the pushed entity lists the id of this group's current valid
                // config.
                if (vc != null && xcmdEntity.isOiContainsId(vc.getId())) {
                    long t = 0;
                    String version = xcmdEntity.v;
                    if (!StringUtils.isEmpty(version)) {
                        // An empty version leaves t at 0, while "120" gives t = 120, which is
                        // passed together with i to the cache-miss check.
                        t = Long.valueOf(version);
                    }
                    // The cache is consulted only when enqueueIfAbsent returns false; a true
                    // result leaves the entity out of the update list.
                    if (!ConfigStatusUtil.enqueueIfAbsent(null, groupName, version)) {
                        //判断是否命中
                        if (ConfigContainer.getInstance().isGroupCacheMiss(groupName, xcmdEntity.i,
                            t)) {
                            xcmdResEntitiesUpdate.add(xcmdEntity);
                        }
                    }
                }
            }
        }
        // An empty list, not null, means nothing qualified, and checkUpdate then saves the
        // version.
        return xcmdResEntitiesUpdate;
    }
}
