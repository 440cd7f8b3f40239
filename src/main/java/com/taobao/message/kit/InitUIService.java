/*
 * Declares the initialization steps a UI layer implements for messaging features, plus the boolean
 * isSpeedStatus query. Several steps take a scene and a source type, and the rest take no
 * arguments. The interface itself fixes no call order among them.
 */
package com.taobao.message.kit;

/**
 * Service for initialization
 *
 */
public interface InitUIService {

    /**
     * Interface fields are implicitly public static final, so these names are compile-time string
     * constants.
     */
    String WEEXMODULEMANAGER = "weexModuleManager";
    String WANGX = "Wangx";
    String UICOMPONENT = "UIComponent";
    String CHATCOMPONENT = "CHATComponent";
    String MSGNOTIFYHELPER = "MsgNotifyHelper";
    String CHATMONITOR = "CHATMONITOR";
    String MDCMONITOR = "MDCMONITOR";


    void initWeexModuleManager();

    /**
     * 初始化动态卡片
     */
    void initDynamicCard(String scene, String sourceType);

    void initMap();

    void initMediaPicker();

    void initUnitCenter();

    void initTemplateSync();

    void initBeforeBCLoginSuccess(String scene, String sourceType);

    void initShortVideo(String scene, String sourceType);

    void initFileTransfer();

    void initVideoChat(String scene, String sourceType);


    void initVideoChatDetail();

    void initMsgNotifyHelper(String scene, String sourceType);

    /**
     * 初始化红包
     */
    void initRedPackage(String scene, String sourceType);

    void initWangx();

    void initUIComponent();

    void initChatComponent();

    void initMDCMonitor();

    void initChatMonitor();

    void initExpression(String scene, String sourceType);

    void initShareGoods();

    void initMediaViewer();

    /**
     * 是否是极简模式
     */
    boolean isSpeedStatus();
}
