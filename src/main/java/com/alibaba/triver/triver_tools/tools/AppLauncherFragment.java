/*
 * Diagnoses a mini app launch from a log file kept under the cache directory. onCreateView first
 * fills a table of hint rules and a table of known launch events, from a configuration group and
 * then from built-in entries. It then starts a background read that matches each flow or error
 * record against the event table and files copies of the matches under per-stage groups. Back on
 * the main thread, the groups are merged into the adapter's data. The hint for the likely failure
 * is chosen from the matched events and shown above an expandable list of stages.
 */
package com.alibaba.triver.triver_tools.tools;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ariver.commonability.file.Md5Utils;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.triver_tools.R;
import com.alibaba.triver.utils.CommonUtils;
import com.alibaba.triver.utils.ErrorLogInfo;
import com.alibaba.triver.utils.FlowLogInfo;
import com.alibaba.triver.utils.LogInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppLauncherFragment extends Fragment {

    private static final String TAG = "TroubleFinderFragment";

    /**
     * Hint text view: shown in red when a tip matches, otherwise made invisible.
     */
    private TextView mPossibleResultView;
    /**
     * Copies of every matched event in log order. They are filled by the background task, returned
     * to onPostExecute and scanned for hints.
     */
    private List<StageEvent> result = new ArrayList<>();
    /**
     * Event templates. Matching overwrites their detail and duration in place, so a template holds
     * the data of its latest matching log record.
     */
    private ArrayList<StageEvent> list = new ArrayList<>();
    /**
     * Order matters: for each event, the first tip whose errorId and conditions match is taken.
     */
    private List<ErrorTip> errorTipList = new ArrayList<>();
    /**
     * The adapter's data, one group per stage in display order. It must stay index-aligned with
     * the copies built in loadLogFromFile.
     */
    private List<StageGroup> groupList = new ArrayList<>();

    private MyBaseExpandableListAdapter adapter;

    public AppLauncherFragment() {
    }

    public static AppLauncherFragment newInstance() {
        AppLauncherFragment fragment = new AppLauncherFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // Counts one launch of the tool each time the fragment is created.
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "launch",
                1, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.triver_fragment_app_launch, container, false);
        mPossibleResultView = view.findViewById(R.id.result);
        // The lists are fields and outlive the view. Without clearing, a recreated view would
        // append the tips, events and groups a second time.
        errorTipList.clear();
        list.clear();
        groupList.clear();
        result.clear();
        // Tips and events must exist before loadLogFromFile. Its task reads list, and its
        // onPostExecute reads errorTipList and groupList.
        setUpErrorTip();
        setUpCondition();
        loadLogFromFile();
        ExpandableListView listView = view.findViewById(R.id.expanded_list);
        // The default arrow is hidden because group rows draw their own fold icon.
        listView.setGroupIndicator(null);
        adapter = new MyBaseExpandableListAdapter();
        listView.setAdapter(adapter);
        // At first only stage titles with no events are shown. The background task merges its
        // results later and notifies again.
        adapter.notifyDataSetChanged();
        return view;
    }

    /**
     * Returns null when the config group is missing or the appLaunchErrorTips value is empty.
     * setUpErrorTip then fails inside its try block and keeps only the built-in tips.
     */
    public static String getTriverToolsErrorTip() {
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        Map<String, String> config = configProxy.getConfigsByGroup("triverToolsConfig");
        String tips = null;
        if (null != config) {
            tips = config.get("appLaunchErrorTips");
            if (!TextUtils.isEmpty(tips)) {
                return tips;
            }
        }
        return null;
    }

    /**
     * Same lookup as above for appLaunchManifestItem, which feeds extra event templates to
     * setUpCondition.
     */
    public static String getTriverToolsManifestItem() {
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        Map<String, String> config = configProxy.getConfigsByGroup("triverToolsConfig");
        String manifestItem = null;
        if (null != config) {
            manifestItem = config.get("appLaunchManifestItem");
            if (!TextUtils.isEmpty(manifestItem)) {
                return manifestItem;
            }
        }
        return null;
    }

    private void setUpErrorTip() {
        // Expects a JSON array of objects, each with errorId, a string array conditions, and tip.
        // Any exception stops the loop but keeps the tips added before it, and the built-in tips
        // below are added either way.
        try {
            String tips = getTriverToolsErrorTip();
            JSONArray jsonArray = JSON.parseArray(tips);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.size(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                String errorId = jsonObject.getString("errorId");
                String[] array = jsonObject.getJSONArray("conditions").toArray(new String[0]);
                String errorTip = jsonObject.getString("tip");
                errorTipList.add(ErrorTip.create(errorId, array, errorTip));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Built-in tips come after the config tips, so a config tip with the same errorId is tried
        // first.
        errorTipList.add(ErrorTip.create("START_APP_FAIL", new String[] {"appid is null"}, "容器启动失败，请检查投放链接中appid是否为空"));
        errorTipList.add(ErrorTip.create("START_APP_FAIL", new String[] {"StartClient exception"},
            "容器启动失败，发生Crash,请联系容器侧同学排查"));
        // The tips with an error code come before the general APP_INFO_FAIL tip further down. A
        // detail containing "get appInfo from net" and "\"errorCode\":\"144\"" gets the 144 tip,
        // and other codes fall through to the general one.
        errorTipList.add(
            ErrorTip.create("APP_INFO_FAIL", new String[] {"get appInfo from net", "\"errorCode\":\"144\""},
                "查询AppInfo出错:请检查联系应用开发者，确认是否有预览权限"));
        errorTipList.add(
            ErrorTip.create("APP_INFO_FAIL", new String[] {"get appInfo from net", "\"errorCode\":\"200\""}, "查询AppInfo出错:线上包信息不存在，请确认：\n"
                + "1.投放链接的appId是否正确 \n"
                + "2.该AppId的小程序是否发布到线上"
            ));
        errorTipList
            .add(ErrorTip.create("APP_INFO_FAIL", new String[] {"get appInfo from net", "\"errorCode\":\"140\""},
                "developerVersion包不存在,稍等几分钟重试一下. \n"
                    + "仍然报错的话，请反馈错误信息到接入群"));
        errorTipList.add(ErrorTip.create("APP_INFO_FAIL", new String[] {"\"errorCode\":\"ANDROID_SYS_LOGIN_CANCEL\""},
            "查询AppInfo出错,账号未登录,请登录后查看"));
        errorTipList.add(ErrorTip.create("APP_INFO_FAIL", new String[] {"\"errorCode\":\"ANDROID_SYS_NETWORK_ERROR\""},
            "查询AppInfo出错,网络出错，请检查网络连接"));
        errorTipList.add(ErrorTip.create("APP_INFO_FAIL", new String[] {"get appInfo from net"},
            "查询AppInfo出错,请反馈错误信息到接入群"));
        errorTipList.add(ErrorTip.create("DOWNLOAD_APP_FAILED", new String[] {"three times over"},
            "小程序包下载失败，请反馈错误信息到接入群"));
        errorTipList.add(ErrorTip.create("INSTALL_APP_FAILED", new String[] {"use http cannot get packageUrl"},
            "获取小程序包地址失败，请反馈错误信息到接入群"));
        errorTipList
            .add(ErrorTip.create("JSError", new String[] {""}, "页面JSError，请检测报错信息，确认是否有影响"));
        errorTipList.add(ErrorTip.create("PermissionFailed", new String[] {"page permission deny"},
            "要访问的页面地址无权限打开，请检查是否配置了域名白名单"));
    }

    private void setUpCondition() {
        // Group order here is the row order on screen and the index order used for the merge.
        groupList.add(StageGroup.create("AppStart", "识别Url&容器启动"));
        groupList.add(StageGroup.create("AppInfo", "AppInfo获取"));
        groupList.add(StageGroup.create("Package", "包加载"));
        groupList.add(StageGroup.create("Render", "Render创建"));
        groupList.add(StageGroup.create("Worker", "Worker创建"));
        groupList.add(StageGroup.create("AppLoad", "App加载"));
        groupList.add(StageGroup.create("PageLoad", "Page加载"));
        groupList.add(StageGroup.create("FirstScreen", "首屏渲染"));

        // Config entries need stage, eventId, desc and an integer status. They are added before
        // the built-ins, and matching stops at the first template with an equal eventId, so a
        // config entry replaces a built-in with the same id.
        try {
            String startAppManifestItem = getTriverToolsManifestItem();
            JSONArray jsonArray = JSON.parseArray(startAppManifestItem);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.size(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                String stage = jsonObject.getString("stage");
                String eventId = jsonObject.getString("eventId");
                String desc = jsonObject.getString("desc");
                // A missing status makes the Integer unboxing throw, which ends the loop in the
                // catch.
                int status = jsonObject.getInteger("status");
                list.add(StageEvent.create(stage, eventId, desc, status));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Status 0 marks an informational step, 1 a success and -1 a failure. Group icons and row
        // icons are derived from these values.
        list.add(StageEvent.create("AppStart", "START_APP_BEGIN", "开始执行容器启动", 0));
        list.add(StageEvent.create("AppStart", "START_APP_SUCCESS", "容器启动成功", 1));
        list.add(StageEvent.create("AppStart", "START_APP_FAIL", "容器启动失败", -1));
        list.add(StageEvent.create("AppStart", "RESTART_APP_BEGIN", "容器保活启动开始", 0));
        list.add(StageEvent.create("AppStart", "RESTART_APP_SUCCESS", "容器保活启动成功", 1));

        list.add(StageEvent.create("AppInfo", "APP_INFO_FAIL", "AppInfo获取失败", -1));
        list.add(StageEvent.create("AppInfo", "APP_INFO_SUCCESS", "AppInfo获取成功", 1));
        list.add(StageEvent.create("AppInfo", "APP_INFO_DESC", "本次使用的AppInfo信息 ", 0));

        list.add(StageEvent.create("Package", "START_DOWNLOAD_APP", "开始下载包", 0));
        list.add(StageEvent.create("Package", "DOWNLOAD_APP_SUCCESS", "下载包成功", 1));
        list.add(StageEvent.create("Package", "DOWNLOAD_APP_FAILED", "下载包失败", -1));
        list.add(StageEvent.create("Package", "EXIST_IN_CACHE", "包位于缓存中", 1));
        list.add(StageEvent.create("Package", "START_INSTALL_APP", "开始解压包", 1));
        list.add(StageEvent.create("Package", "INSTALL_APP_SUCCESS", "安装解压包成功", 1));
        list.add(StageEvent.create("Package", "INSTALL_APP_FAILED", "安装解压包失败", -1));

        list.add(StageEvent.create("Render", "CREATE_RENDER_FINISH", "Render创建完成", 1));
        list.add(StageEvent.create("Render", "LOAD_URL_FINISH", "Render开始Load html", 1));
        list.add(StageEvent.create("Render", "renderFrameworkLoaded", "RenderAppx框架加载完成", 1));
        list.add(StageEvent.create("Render", "PAGE_FINISH", "onPageFinished", 1));

        list.add(StageEvent.create("Worker", "register_work_success", "registerWorker成功", 1));

        list.add(StageEvent.create("AppLoad", "APP_LOADED", "App加载成功", 1));

        list.add(StageEvent.create("PageLoad", "PAGE_LOADED", "页面加载成功", 1));

        list.add(StageEvent.create("FirstScreen", "JSError", "页面JS执行出错", -1));
        list.add(StageEvent.create("FirstScreen", "RV_JS_ERROR", "页面JS执行出错", -1));
        list.add(StageEvent.create("FirstScreen", "PermissionFailed", "页面无权限打开", -1));
    }

    @SuppressLint("StaticFieldLeak")
    private void loadLogFromFile() {
        // The cache directory is resolved on the main thread before the task starts.
        final File cacheDir = getContext().getCacheDir();
        // The background thread fills these empty copies instead of groupList, which the adapter
        // is reading. onPostExecute merges them back by index, which works because both are built
        // in the same order.
        final List<StageGroup> groups = new ArrayList<>();
        for (StageGroup sg : groupList) {
            groups.add(StageGroup.create(sg.stage, sg.title));
        }
        new AsyncTask<Object, Object, List<StageEvent>>() {

            @Override
            protected List<StageEvent> doInBackground(Object[] objects) {
                List<LogInfo> logs = new ArrayList<>();
                // Reads the file cacheDir/<MD5 of "currentApp">/LOG line by line.
                File dir = new File(cacheDir
                    + File.separator + Md5Utils.getMD5String("currentApp"));
                File file = new File(dir, "LOG");

                BufferedReader logReader = null;
                try {
                    logReader = new BufferedReader(new FileReader(file));
                    String line;
                    int startIndex;
                    int errorIndex;
                    while ((line = logReader.readLine()) != null) {
                        // Each line is classified by marker, and flowLog is checked first. A line
                        // containing both markers is therefore parsed as a flow record.
                        startIndex = line.indexOf("flowLog");
                        errorIndex = line.indexOf("errorLog");
                        if (startIndex >= 0) {
                            try {
                                // The JSON starts two characters after the marker: in a line like
                                // flowLog: {...}, the index plus 7 plus 2 skips "flowLog" and ": "
                                // and lands on the brace.
                                logs.add(JSON.parseObject(
                                    line.substring(startIndex + "flowLog".length() + 2), FlowLogInfo.class));
                            } catch (Exception e) {
                                // A line that fails to parse is logged and skipped, and reading
                                // continues.
                                Log.e(TAG, "run: " + line.replace("flowLog", ""), e);
                            }
                        } else if (errorIndex >= 0) {
                            try {
                                // The text is cut at the last '}' inclusive, so anything after the
                                // JSON is dropped. With no '}', the end index is 0, substring
                                // throws and the line is skipped.
                                logs.add(JSON.parseObject(
                                    line.substring(errorIndex + "errorLog".length() + 2, line.lastIndexOf("}") + 1),
                                    ErrorLogInfo.class));
                            } catch (Exception e) {
                                Log.e(TAG, "run: " + line.replace("errorLog", ""), e);
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    if (logReader != null) {
                        try {
                            logReader.close();
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }

                // -1 means no begin event has been seen yet. Until then, matched events keep the
                // duration their template already had.
                long startTime = -1;
                for (LogInfo log : logs) {
                    // Each record is compared with the templates in order, and the inner loop
                    // stops at the first match. Records matching no template are ignored.
                    for (StageEvent stageEvent : list) {
                        if (log instanceof FlowLogInfo) {
                            if (((FlowLogInfo)log).eventId.equalsIgnoreCase(stageEvent.eventId)) {
                                // Overwrites the template's detail, so a repeated event shows the
                                // latest record.
                                stageEvent.detail = log.appId + " : " + ((FlowLogInfo)log).info;
                                if (((FlowLogInfo) log).eventId.equalsIgnoreCase("APP_INFO_DESC")) {
                                    stageEvent.detail += ((FlowLogInfo) log).ext;
                                }

                                if (TextUtils.equals(((FlowLogInfo) log).eventId, "START_APP_BEGIN")
                                    || TextUtils.equals(((FlowLogInfo) log).eventId, "RESTART_APP_BEGIN")) {
                                    // Durations count from the latest begin record. For example,
                                    // with the begin at 1000 and APP_LOADED at 1450, the duration
                                    // is 450 ms. The begin event itself gets 0 because startTime
                                    // is set before the subtraction.
                                    startTime = ((FlowLogInfo)log).timeStamp;
                                }

                                // For this event and this appId, the loop ends before the duration
                                // is set or anything is recorded. The template's detail is already
                                // updated, but the event appears in no group and not in result.
                                if (((FlowLogInfo)log).eventId.equalsIgnoreCase("EXIST_IN_CACHE") && TextUtils.equals(
                                    log.appId, "66666692")) {
                                    break;
                                }

                                if (startTime != -1) {
                                    stageEvent.duration = ((FlowLogInfo)log).timeStamp - startTime;
                                }

                                for (StageGroup sg : groups) {
                                    if (TextUtils.equals(sg.stage, stageEvent.stage)) {
                                        // A copy is stored so that later matches, which change the
                                        // template, do not alter rows already recorded.
                                        sg.events.add(StageEvent.copy(stageEvent));
                                        break;
                                    }
                                }

                                result.add(StageEvent.copy(stageEvent));
                                break;
                            }
                        } else if (log instanceof ErrorLogInfo) {
                            // Error records match a template by subType or by errorCode, ignoring
                            // case.
                            if (((ErrorLogInfo)log).subType.equalsIgnoreCase(stageEvent.eventId) ||
                                    ((ErrorLogInfo)log).errorCode.equalsIgnoreCase(stageEvent.eventId)) {
                                stageEvent.detail = log.appId + " : " + ((ErrorLogInfo)log).errorMsg + log.ext;
                                // Duration is set only when a begin time is known and the record
                                // has a positive timestamp.
                                if (startTime != -1 && log.timeStamp > 0) {
                                    stageEvent.duration = ((ErrorLogInfo)log).timeStamp - startTime;
                                }
                                for (StageGroup sg : groups) {
                                    if (TextUtils.equals(sg.stage, stageEvent.stage)) {
                                        sg.events.add(StageEvent.copy(stageEvent));
                                        break;
                                    }
                                }
                                result.add(StageEvent.copy(stageEvent));
                                break;
                            }
                        }
                    }
                }

                // Returns the result field, which onCreateView cleared before this task began.
                return result;
            }

            @Override
            protected void onPostExecute(List<StageEvent> events) {
                // Appends each copy's events to the group at the same index. The size bound stops
                // at the shorter list.
                for (int i = 0; i < groups.size() && i < groupList.size(); i++) {
                    groupList.get(i).events.addAll(groups.get(i).events);
                }
                // The hint is chosen after the merge. notifyDataSetChanged then redraws the groups
                // with their events.
                findPossibleErrorInfo(events);
                adapter.notifyDataSetChanged();
                super.onPostExecute(events);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Walks events in log order and, for each, takes the first tip with an equal errorId whose
     * conditions all occur in the event's detail. ret is overwritten by later events, so the tip
     * of the last matching event is shown.
     */
    private void findPossibleErrorInfo(List<StageEvent> events) {
        String ret = null;
        for (StageEvent event : events) {
            for (ErrorTip errorTip : errorTipList) {
                if (TextUtils.equals(event.eventId, errorTip.errorId)) {
                    boolean currentItem = true;
                    if (errorTip.conditions != null && errorTip.conditions.length > 0) {
                        for (String condition : errorTip.conditions) {
                            // A null detail fails no condition, so the tip matches on its errorId
                            // alone.
                            if (event.detail != null && !event.detail.contains(condition)) {
                                currentItem = false;
                                break;
                            }
                        }
                    }
                    if (currentItem) {
                        ret = errorTip.tip;
                        break;
                    }
                }
            }
        }

        if (ret != null) {
            mPossibleResultView.setText(ret);
            mPossibleResultView.setTextColor(Color.RED);
            mPossibleResultView.setVisibility(View.VISIBLE);
            // Counts the shown tip, passing its text with the counter.
            RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "launch_tip", 1, ret);
        } else {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            mPossibleResultView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One launch event row. Templates live in list, and independent copies live in groups and
     * result.
     */
    static class StageEvent {
        public String stage;
        public String eventId;
        public String desc;
        /**
         * 1 success
         * -1 fail
         */
        public int status;
        public String detail;
        /**
         * Milliseconds from the latest begin record to this event; 0 on a new template.
         */
        public long duration;

        static StageEvent create(String stage, String eventId, String desc, int status) {
            StageEvent event = new StageEvent();
            event.eventId = eventId;
            event.stage = stage;
            event.desc = desc;
            event.status = status;
            return event;
        }

        /**
         * Snapshot of all six fields, so later changes to the source do not reach the copy.
         */
        public static StageEvent copy(StageEvent event) {
            StageEvent stageEvent = StageEvent.create(event.stage, event.eventId, event.desc, event.status);
            stageEvent.detail = event.detail;
            stageEvent.duration = event.duration;
            return stageEvent;
        }

        public static final StageEvent EMPTY = new StageEvent();
    }

    /**
     * One stage row, holding the copied events recorded for that stage in log order.
     */
    static class StageGroup {
        public String stage;
        public String title;
        public List<StageEvent> events = new ArrayList<>();

        static StageGroup create(String stage, String title) {
            StageGroup sg = new StageGroup();
            sg.stage = stage;
            sg.title = title;
            return sg;
        }
    }

    /**
     * A hint rule: it applies to events whose eventId equals errorId and whose detail contains
     * every conditions string.
     */
    static class ErrorTip {
        public String errorId;
        public String[] conditions;
        public String tip;

        static ErrorTip create(String errorId, String[] conditions, String tip) {
            ErrorTip e = new ErrorTip();
            e.errorId = errorId;
            e.conditions = conditions;
            e.tip = tip;
            return e;
        }
    }

    /**
     * Reads groupList directly, so it must be notified whenever groupList changes.
     */
    class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupList.get(groupPosition).events.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupList.get(groupPosition).events.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Group 2, child 5 gives 205. The ids stay distinct only while every group has fewer
            // than 100 children.
            return groupPosition * 100 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // Views are recycled. A new view gets a holder stored as its tag, and a reused one
            // gives back its holder from the tag.
            if (convertView == null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.triver_analyzer_group_item, parent, false);
                holder = new MyViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (MyViewHolder)convertView.getTag();
            }

            if (isExpanded) {
                holder.collapseActionView.setImageResource(R.drawable.triver_tools_unfold);
            } else {
                holder.collapseActionView.setImageResource(R.drawable.triver_tools_fold);
            }

            // header
            if (groupList.get(groupPosition).events.isEmpty()) {
                holder.content.setText(groupList.get(groupPosition).title);
            } else {
                // The header time is the duration of the stage's first recorded event, i.e. how
                // long after the begin record the stage started.
                StageEvent event = groupList.get(groupPosition).events.get(0);
                if (event != null) {
                    holder.content.setText(groupList.get(groupPosition).title + " @" + event.duration + "ms");
                } else {
                    holder.content.setText(groupList.get(groupPosition).title);
                }
            }

            holder.status.setVisibility(View.VISIBLE);
            // A group with events of status 0 and 1 gets the success icon. One -1 anywhere gives
            // the fail icon. Only zeros, or no events, give no icon.
            boolean anySuccess = false;
            boolean anyFailed = false;
            for (StageEvent event : groupList.get(groupPosition).events) {
                if (event.status < 0) {
                    anyFailed = true;
                    break;
                } else if (event.status > 0) {
                    anySuccess = true;
                }
            }
            if (anyFailed) {
                holder.status.setImageResource(R.drawable.triver_fail_icon);
            } else if (anySuccess) {
                holder.status.setImageResource(R.drawable.triver_success_icon);
            } else {
                // Resource 0 clears any icon left on a recycled view.
                holder.status.setImageResource(0);
            }

            return holder.itemView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            MyViewHolder holder;
            if (convertView == null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.triver_analyzer_item, parent, false);
                holder = new MyViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (MyViewHolder)convertView.getTag();
            }

            StageEvent stageEvent = groupList.get(groupPosition).events.get(childPosition);
            // Rows show the description and duration, with the matched log text below.
            holder.content.setText(stageEvent.desc + " @ " + stageEvent.duration + "ms");

            holder.subContent.setText(stageEvent.detail);

            holder.status.setVisibility(View.VISIBLE);
            // Only failures get an icon. Steps with status 0 and successes are drawn without one.
            switch (stageEvent.status) {
                case 0:
                    holder.status.setImageResource(0);
                    break;
                case 1:
                    holder.status.setImageResource(0);
                    break;
                case -1:
                    holder.status.setImageResource(R.drawable.triver_fail_icon);
                    break;
            }

            // Indents child rows by 30dp under their group header.
            holder.itemView.setPadding(CommonUtils.dp2px(30), 0, 0, 0);

            return holder.itemView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

    }

    /**
     * Used only to cache view lookups for both row layouts, stored as the view's tag. None of the
     * list behavior of its base class is used.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView collapseActionView;
        public TextView content;
        public ImageView status;
        public TextView subContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            collapseActionView = itemView.findViewById(R.id.collapseActionView);
            content = itemView.findViewById(R.id.content);
            status = itemView.findViewById(R.id.status);
            subContent = itemView.findViewById(R.id.sub_content);
        }
    }
}
