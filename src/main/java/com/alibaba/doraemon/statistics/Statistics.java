/*
 * Declares the app's statistics service. Tracking is started with initTBS and stopped with
 * uninitTBS, and a user id can be set between those calls. Callers record typed page, click and
 * user events, time durations online or offline, and commit counts, rates, faults and dimensioned
 * measures. Those commits use the monitoring library's DimensionSet, MeasureSet and value-set
 * types. Listeners registered here are told about user changes and duration events.
 */
package com.alibaba.doraemon.statistics;

import android.app.Application;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.Set;

public interface Statistics {

    static final String STATISTICS_ARTIFACT = "STATISTICS";

    /**
     * Type codes for recordStatistics: the high byte picks the group (0x00 page, 0x01 path, 0x02
     * click, 0x03 user) and the low byte the item, so CLICK_ITEM_STATISTICS, 0x0202, is item 2 of
     * group 0x02.
     */
    static final int PAGE_SWITCH_PERF_STATISTICS = 0x0001;

    static final int PAGE_ENTER_STATISTICS = 0x0002;

    static final int PAGE_LEAVE_STATISTICS = 0x0003;

    static final int PAGE_PATH_STATISTICS = 0x0100;

    static final int CLICK_CTRL_STATISTICS = 0x0201;

    static final int CLICK_ITEM_STATISTICS = 0x0202;

    static final int USER_LOGIN_STATISTICS = 0x0301;

    static final int USER_REGISTER_STATISTICS = 0x0302;

    static final int USER_LOGIN_FAIL_STATISTICS = 0x0303;

    /**
     * Custom statistics sit at 0x6000, well clear of the built-in groups 0x00 to 0x03.
     */
    static final int CUSTOM_STATISTIC = 0x6000;

    /**
     * A narrower view offering only the start and end duration calls, with the same signatures as
     * on Statistics; getAtomStatistics returns it.
     */
    public interface AtomStatistics {
        void startDurationStatistics(String module, String page, String key);

        void endDurationStatistics(String module, String page, String key);
    }

    /**
     * Fault codes for commitFaultEvent. The underscore in each literal is only a digit separator,
     * so 131_01 is the int 13101: the leading digits name the area and the last two digits name
     * the item within it.
     */
    public static final class ExceptionCode {
        /**
         * 公共
         */
        public static final int EXCEPTION_CONTACT_GROUP = 131_01; // 通用组件
        public static final int EXCEPTION_CONTACT_SELECT_COMPONENTS = 132_01; // 通用-选择组件
        /**
         * 通信录（133~134）
         */
        public static final int EXCEPTION_CONTACT_ENTERPRISE_MEMBER_INFO = 133_01; // 组织成员资料
        public static final int EXCEPTION_CONTACT_FRIENDS = 133_02; // 好友
        public static final int EXCEPTION_CONTACT_SHOW = 133_03; // 展现
        public static final int EXCEPTION_CONTACT_LOGIN = 134_01; // 账号登录
        public static final int EXCEPTION_CONTACT_REGISTER = 134_02; // 注册企业
        public static final int EXCEPTION_CONTACT_VERIFICATION_CODE = 134_03; // 验证码
        /**
         * 通讯录-搜索（135）
         */
        public static final int EXCEPTION_CONTACT_SEARCH_MEMBER = 135_01; // 成员搜索——网络搜索、结果展现
        public static final int EXCEPTION_CONTACT_SEARCH_CONTENT = 135_02; // 公共内容搜索——网络搜索、结果展现
        public static final int EXCEPTION_CONTACT_SEARCH_CLOUD_DISK = 135_03; // 云盘搜索
        /**
         * 通讯录-设置（136）
         */
        public static final int EXCEPTION_CONTACT_SETTINGS_NOTIFICATION = 136_01; // 消息提醒
        public static final int EXCEPTION_CONTACT_SETTINGS_PERSON = 136_02; // 个人资料
        public static final int EXCEPTION_CONTACT_SETTINGS_PASSWORD = 136_03; // 修改密码
        public static final int EXCEPTION_CONTACT_SETTINGS_PHONE_NUMBER = 136_04; // 验证并修改手机号
        /**
         * ding
         */
        public static final int EXCEPTION_IMDING_DING_SR = 112_01;
        public static final int EXCEPTION_IMDING_DING_APP = 112_02;
        public static final int EXCEPTION_IMDING_DING_MESSAGE = 112_03;
        public static final int EXCEPTION_IMDING_DING_PHONE = 112_04;
        public static final int EXCEPTION_IMDING_DING_LIST = 112_05;
        public static final int EXCEPTION_IMDING_DING_PHONE_NUMBER = 112_06;
        public static final int EXCEPTION_IMDING_DING_REFUSE_ANSWER = 112_07;
        public static final int EXCEPTION_IMDING_DING_SR_INCONSISTENT = 112_08;
        public static final int EXCEPTION_IMDING_DING_REMIND = 112_09;
        public static final int EXCEPTION_IMDING_DING_REMIND_TIME = 112_10;
        public static final int EXCEPTION_IMDING_DING_RECEIVER_ADD = 112_11;
        public static final int EXCEPTION_IMDING_DING_INPUT = 112_12;
        /**
         * im
         */
        public static final int EXCEPTION_IMDING_TEXT_SR = 111_01;
        public static final int EXCEPTION_IMDING_IMAGE_SR = 111_02;
        public static final int EXCEPTION_IMDING_TEXT_STATUS = 111_03;
        public static final int EXCEPTION_IMDING_SESSION_PULL = 111_04;
        public static final int EXCEPTION_IMDING_GROUP_PULL = 111_05;
        public static final int EXCEPTION_IMDING_SESSION_SET = 111_06; // 会话设置
        /**
         * 点点通话
         */
        public static final int EXCEPTION_PHONE_CONFERENCE_START = 121_01; // 点点通话——会议发起
        public static final int EXCEPTION_PHONE_CONFERENCE_MEMBER_ADD = 121_02; // 点点通话——邀请成员加入
        public static final int EXCEPTION_PHONE_CONFERENCE_ONLINE_COMMUNICATION = 121_03; // 点点通话——在线通信
        public static final int EXCEPTION_PHONE_CONFERENCE_FINISHED = 121_04; // 点点通话——会议结束
        public static final int EXCEPTION_PHONE_CONFERENCE_RECEIVED = 121_05; // 点点通话——接收会议
        public static final int EXCEPTION_PHONE_CONFERENCE_QUALITY = 121_06; // 通话质量
        public static final int EXCEPTION_PHONE_CONFERENCE_CALL_ORDER = 121_07; // 点点通话-拨号方式
        public static final int EXCEPTION_PHONE_CONFERENCE_FREE_STATISTICS = 121_08; // 点点通话——免费分钟数
        public static final int EXCEPTION_PHONE_CONFERENCE_CHARGE_STATISTICS = 121_09; // 点点通话——付费分钟数
        /**
         * 其他-企业
         */
        public static final int EXCEPTION_OTHER_ENTERPRISE_REGISTER = 142_01; // 企业注册
        public static final int EXCEPTION_OTHER_ENTERPRISE_CONTACT_MANAGER = 142_02; // 通讯录模块-通讯录管理员
        public static final int EXCEPTION_OTHER_ENTERPRISE_TURNOVER_MANAGER = 142_03; // 通讯录模块-离职人员转接
        public static final int EXCEPTION_OTHER_ENTERPRISE_FG_BG_INCONSISTENT = 142_04; // 通讯录网站管理后台和通讯录头像信息不一致
        public static final int EXCEPTION_OTHER_ENTERPRISE_IMPORT = 142_05; // 通讯录整体数据导入流程
        /**
         * 其他-微应用
         */
        public static final int EXCEPTION_OTHER_MICRO_APP_ENTRANCE = 143_01;
        public static final int EXCEPTION_OTHER_MICRO_APP_DEFAULT = 143_02;
        public static final int EXCEPTION_OTHER_MICRO_API_CORE = 144_01;
        public static final int EXCEPTION_OTHER_MICRO_API_NON_CORE = 144_02;
        /**
         * 其他-Web
         */
        public static final int EXCEPTION_OTHER_WEB_DOWNLOAD = 141_01; // 网页-下载
        public static final int EXCEPTION_OTHER_WEB_HOME_PAGE = 141_02; // 网页-首页
        /**
         * 无名
         */
        public static final int EXCEPTION_WUKONG_WEB_REGISTER = 212_01; // 无名-WEB-普通注册
        public static final int EXCEPTION_WUKONG_CLOUD_SETTING = 222_01; // 无名-云端设置
        public static final int EXCEPTION_WUKONG_USER_LOGIN = 221_01; // 用户登录
        public static final int EXCEPTION_WUKONG_PUSH = 231_01; // 消息推送
        public static final int EXCEPTION_WUKONG_WEB_BG_APP_CONFIG = 211_01; // 无名-WEB-后台-应用设置
        public static final int EXCEPTION_WUKONG_WEB_BG_PUSH_CERTIFICATE = 211_02; // 无名-WEB-后台-推送证书
        public static final int EXCEPTION_WUKONG_WEB_BG_ACCOUNT_MANAGE = 211_03; // 无名-WEB-后台-账号管理
        public static final int EXCEPTION_WUKONG_WEB_BG_STATISTICS = 211_04; // 无名-WEB-后台-统计
        public static final int EXCEPTION_WUKONG_WEB_SDK_PUBLISH = 215_01; // 无名-WEB-后台-SDK发布
        public static final int EXCEPTION_WUKONG_WEB_HOME_PAGE = 214_01; // 无名-WEB-后台-首页
        public static final int EXCEPTION_WUKONG_WEB_LOGIN = 213_01; // 无名-WEB-后台-登录
        /**
         * 会话
         */
        public static final int EXCEPTION_WUKONG_SESSION_TEXT = 241_01; // 无名-会话-文本消息出错的总SR
        public static final int EXCEPTION_WUKONG_SESSION_IMAGE = 241_02; // 无名-会话-图片消息出错的总SR
        public static final int EXCEPTION_WUKONG_SESSION_MESSAGE_STATUS = 241_03; // 无名-会话-消息错误
        public static final int EXCEPTION_WUKONG_SESSION_LIST_PULL = 241_04; // 无名-会话-会话列表拉取错误
        public static final int EXCEPTION_WUKONG_SESSION_GROUP_LIST = 241_05; // 无名-会话-群列表错误
        public static final int EXCEPTION_WUKONG_SESSION_SETTING = 241_06; // 无名-会话-会话设置错误
    }

    /**
     * Starts tracking with the application and the app's version, numeric id, channel and ttId;
     * uninitTBS is the counterpart.
     */
    public void initTBS(Application application, String appVersion, int id, String channel, String ttId);

    public void uninitTBS();

    /**
     * StatisticsListener.onUserChanged also receives a String uid, the same kind of value this
     * setter takes.
     */
    public void setUid(String uid);

    public String getUid();

    /**
     * Record the statistics.
     * 
     * @param statisticsType The type of statistics.
     * @param module The module of the event.
     * @param params The parameters for the event.
     */
    public void recordStatistics(int statisticsType, String module, String... params);

    /**
     * These two calls carry the same signatures as AtomStatistics, keyed by a module, page and
     * key.
     */
    public void startDurationStatistics(String module, String page, String key);

    public void endDurationStatistics(String module, String page, String key);

    /**
     * Offline timings are identified by a key, optionally with a module.
     * removeOffLineDurationStatistics takes only the key, and reportOffLineDurationStatistics
     * takes a ready long value instead of a start and end pair.
     */
    public void startOffLineDurationStatistics(String key);

    public void startOffLineDurationStatistics(String key, String module);

    public void endOffLineDurationStatistics(String key);

    public void endOffLineDurationStatistics(String key, String module);

    public void removeOffLineDurationStatistics(String key);

    public void reportOffLineDurationStatistics(String module, long value);

    /**
     * Sub-duration starts come in three forms: one key, one key with a defaultValue, or an array
     * of keys, each with a module; the end calls below mirror the same three forms.
     */
    public void startOffLineSubDurationStatistics(String key, String module);

    public void startOffLineSubDurationStatistics(String key, String module, String defaultValue);

    public void startOffLineSubDurationStatistics(String[] key, String module);

    public void endOffLineSubDurationStatistics(String key, String module);

    public void endOffLineSubDurationStatistics(String key, String module, String defaultValue);

    public void endOffLineSubDurationStatistics(String[] key, String module);

    public void uploadStatistics();

    public AtomStatistics getAtomStatistics();

    /**
     * Listeners added here get user-id changes and DurationEvent objects through
     * StatisticsListener.
     */
    public void registerStatisticsListener(StatisticsListener statisticsListener);

    public void unregisterStatisticsListener(StatisticsListener statisticsListener);

    /**
     * Count events have two overloads, with or without the arg string, and both take the count as
     * a double.
     */
    public void commitCountEvent(String module, String modulePoint, String arg, double count);

    /**
     * Both warn-event overloads are deprecated; the second adds dimension values as a string
     * array.
     */
    @Deprecated
    public void commitWarnEvent(String module, String pointName, String arg, double value);

    @Deprecated
    public void commitWarnEvent(String module, String pointName, String arg, double value, String[] dimensionValues);

    /**
     * Takes an ExceptionCode value, for example EXCEPTION_IMDING_DING_SR, which is 11201.
     */
    public void commitFaultEvent(int errorCode);

    /**
     * Rate events pair a success call with a fail call. The fail call carries an arg and an error
     * code, and another overload adds a dimension string.
     */
    public void commitRateSuccess(String module, String modulePoint);

    public void commitRateFail(String module, String modulePoint, String arg, String errorCode);

    /**
     * Registration declares a module point's dimensions and measures. The three-argument form
     * leaves out the DimensionSet, and registerMeasure names a single measure.
     */
    public void register(String module, String modulePoint, DimensionSet dimensionSet, MeasureSet measureSet);

    public void register(String module, String modulePoint, MeasureSet measureSet);
    
    public void registerMeasure(String module, String modulePoint, String measureName);

    /**
     * A stat event is declared by id with sets of dimension and measure names. commitStatEvent
     * then passes a page name, string dimension values and Double measure values in maps.
     */
    public void registerStatEvent(String eventId, String module, Set<String> dimensions, Set<String> measures);

    public void commitStatEvent(String eventId, String pageName, Map<String, String> dimensionValues, Map<String, Double> measureValues);

    public void commitCountEvent(String module, String modulePoint, double count);

    public void commitRateSuccess(String module, String modulePoint, String arg);

    public void commitRateFail(String module, String modulePoint, String arg, String dimension, String errorCode);

    /**
     * The commit overloads send one double with or without dimension values, or a whole
     * MeasureValueSet with dimensions.
     */
    public void commit(String module, String modulePoint, DimensionValueSet dimensionValues, double value);

    public void commit(String module, String modulePoint, double value);

    public void commit(String module, String modulePoint, DimensionValueSet dimensionValues, MeasureValueSet measureValues);
}
