/*
 * Builds a diagnostic page that explains how a mini-app's API calls went, using a log file written
 * to the app cache. When the view is created, the fragment rebuilds three lookup tables: ignored
 * API names, known event templates (from remote config plus built-ins), and error tips (from
 * remote config plus built-ins). It then parses the log on a background thread and matches each
 * record against the templates. Matching records are grouped by the first `|` field of their info.
 * On the main thread, the groups feed the expandable list adapter, and the first matching error
 * tip is shown in red above the list.
 */
package com.alibaba.triver.triver_tools.tools;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ApiCallFragment extends Fragment {
    private static final String TAG = "ApiCallFragment";

    private TextView mPossibleResultView;
    private List<AppLauncherFragment.ErrorTip> errorTipList = new ArrayList<>();
    private ArrayList<LogEntry> list = new ArrayList<>();
    private HashSet blackApis = new HashSet();
    private MyBaseExpandableListAdapter adapter;

    private List<LogGroup> groupList = new ArrayList<>();

    /**
     * The arguments bundle is empty, so the fragment reads all its input from config and the cache
     * file rather than from arguments.
     */
    public static ApiCallFragment newInstance() {

        Bundle args = new Bundle();

        ApiCallFragment fragment = new ApiCallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts one open of the API analysis page under the shared analyzer-tools monitor key.
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "api", 1, "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.triver_fragment_api_call, container, false);
        mPossibleResultView = (TextView) view.findViewById(R.id.result);
        mPossibleResultView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The lists are fields that outlive the view, so they are cleared on every view creation;
        // otherwise recreating the view would append duplicate templates, tips and groups.
        list.clear();
        groupList.clear();
        blackApis.clear();
        errorTipList.clear();
        // Tables must be filled before `loadLogFromFile`, because the background task reads `list`
        // and `blackApis`, and `onPostExecute` reads `errorTipList`.
        setupBlackList();
        setUpErrorTip();
        setUpCondition();
        loadLogFromFile();
        ExpandableListView view1 = (ExpandableListView) view.findViewById(R.id.expanded_list);
        view1.setGroupIndicator(null);
        adapter = new MyBaseExpandableListAdapter();
        view1.setAdapter(adapter);
        // `groupList` is still empty at this point; the list fills in only when the background
        // task's `onPostExecute` replaces its contents and notifies again.
        adapter.notifyDataSetChanged();
        return view;
    }


    /**
     * Records whose resolved API name is in this set are dropped during matching. `getAppInfo` is
     * added twice, but the set keeps one copy.
     */
    private void setupBlackList() {
        blackApis.add("postMessage");
        blackApis.add("remoteLog");
        blackApis.add("tinyAppConfig");
        blackApis.add("getAppInfo");
        blackApis.add("internalAPI.getConfig4Appx");
        blackApis.add("internalAPI.setAppxVersion");
        blackApis.add("internalAPI.handleLoggingAction");
        blackApis.add("internalAPI.tinyDebugConsole");
        blackApis.add("tinyDebugConsole");
        blackApis.add("getAppInfo");
    }

    /**
     * Each config entry is an object with `stage`, `eventId`, `desc` and integer `status` (1
     * success, -1 failure, 0 no icon). Because matching stops at the first template that fits,
     * config entries take precedence over the built-ins appended after them.
     */
    private void setUpCondition() {
        try {
            JSONArray jsonArray = JSON.parseArray(getTriverToolsManifestItem());
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String stage = object.getString("stage");
                String eventId = object.getString("eventId");
                String desc = object.getString("desc");
                // A missing `status` throws when the Integer is unboxed. The catch then ends the
                // loop, keeping only the entries added so far; the built-ins below are still
                // appended.
                int status = object.getInteger("status");
                list.add(LogEntry.create(stage, eventId, desc, status));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // These built-in API templates are appended whether or not the config parsed.
        list.add(LogEntry.create("Api", "CHECK_PERMISSION_SUCCESS", "权限校验成功", 1));
        list.add(LogEntry.create("Api", "CHECK_PERMISSION_FAILED", "权限校验失败", -1));
        list.add(LogEntry.create("Api", "RENDER_API_SUCCESS", "API调用成功", 1));
        list.add(LogEntry.create("Api", "RENDER_API_FAILED", "API调用失败", -1));
        list.add(LogEntry.create("Api", "WORKER_API_SUCCESS", "API调用成功", 1));
        list.add(LogEntry.create("Api", "WORKER_API_FAILED", "API调用失败", -1));
    }


    /**
     * Each config tip has `errorId`, a `conditions` string array and `tip` text. Config tips come
     * first in `errorTipList`, so in `findPossibleErrorInfo`, where the first match wins, they
     * override the built-ins below.
     */
    private void setUpErrorTip() {
        try {
            JSONArray jsonArray = JSON.parseArray(getTriverToolsErrorTip());
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String errorId = object.getString("errorId");
                String[] conditions = object.getJSONArray("conditions").toArray(new String[0]);
                if (conditions == null) {
                    conditions = new String[0];
                }
                String tip = object.getString("tip");
                errorTipList.add(AppLauncherFragment.ErrorTip.create(errorId, conditions, tip));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // The `*` id makes this tip apply to any event whose detail contains `Exception:`. It is
        // checked before the three specific failure tips that follow.
        errorTipList.add(AppLauncherFragment.ErrorTip.create("*", new String[]{"Exception:"}, "调用失败，出现异常，请反馈到接入群"));
        errorTipList.add(AppLauncherFragment.ErrorTip.create("CHECK_PERMISSION_FAILED", new String[0], "权限校验失败: \n请确认API所属的权限包是否申请"));
        errorTipList.add(AppLauncherFragment.ErrorTip.create("RENDER_API_FAILED", new String[0], "调用失败;请检查相关错误码"));
        errorTipList.add(AppLauncherFragment.ErrorTip.create("WORKER_API_FAILED", new String[0], "调用失败;请检查相关错误码"));
    }

    @SuppressLint("StaticFieldLeak")
    private void loadLogFromFile() {
        // The cache directory is resolved on the calling thread, before the task starts.
        final File cacheDir = getContext().getCacheDir();
        new AsyncTask<Object, Object, List<LogEntry>>() {
            private final List<LogGroup> groups = new ArrayList<>();

            @Override
            protected List<LogEntry> doInBackground(Object... params) {
                List<LogEntry> data = new ArrayList<>();
                List<LogInfo> allLogInfo = new ArrayList<>();
                // Reads the file `LOG` in the cache subfolder named by the MD5 of the literal
                // `currentApp`. A missing file is caught below, leaving both results empty.
                File behaviorFile = new File(cacheDir + File.separator + Md5Utils.getMD5String("currentApp"), "LOG");
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new FileReader(behaviorFile));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        // `flowLog` is tested first, so a line containing both markers is parsed
                        // only as a flow record; lines with neither are ignored.
                        int flowUploadIndex = line.indexOf("flowLog");
                        int errorLogIndex = line.indexOf("errorLog");
                        if (flowUploadIndex >= 0) {
                            try {
                                // The JSON runs from two characters past the marker, skipping for
                                // example the closing quote and colon of `"flowLog":`, up to and
                                // including the last `}` on the line. A line that fails to parse
                                // is logged and skipped.
                                allLogInfo.add(JSON.parseObject(line.substring(flowUploadIndex + "flowLog".length() + 2, line.lastIndexOf("}") + 1), FlowLogInfo.class));
                            } catch (Exception e) {
                                Log.e(TAG, "run: " + line.replace("flowLog", ""), e);
                            }
                        } else if (errorLogIndex >= 0) {
                            try {
                                // Same slicing as for flow records, but deserialised as an error
                                // record.
                                allLogInfo.add(JSON.parseObject(line.substring(errorLogIndex + "errorLog".length() + 2, line.lastIndexOf("}") + 1), ErrorLogInfo.class));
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
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }

                // Each record is compared with the templates in `list` order, and every branch
                // that matches ends with `break`, so one record yields at most one entry.
                for (LogInfo logInfo : allLogInfo) {
                    for (LogEntry logEntry : list) {
                        if (logInfo instanceof FlowLogInfo) {
                            // A flow record matches when its `eventId` equals the template id
                            // ignoring case, or when its `info` text contains that id.
                            if (((FlowLogInfo) logInfo).eventId.equalsIgnoreCase(logEntry.eventId) || ((FlowLogInfo) logInfo).info.contains(logEntry.eventId)) {
                                // `detail` is written onto the shared template itself, and the
                                // copies below snapshot it, so later matches of the same template
                                // do not change entries already stored.
                                logEntry.detail = logInfo.appId + "|" + ((FlowLogInfo) logInfo).info + "|" + ((FlowLogInfo) logInfo).ext;
                                try {
                                    // `info` is split on "|". Field 0 is the group key and field 1
                                    // is the API name. A short `info` throws, and the catch below
                                    // logs it and skips the record.
                                    String groupName = ((FlowLogInfo) logInfo).info.split("\\|")[0];
                                    String apiGroupName = ((FlowLogInfo) logInfo).info.split("\\|")[1];
                                    if (TextUtils.equals(apiGroupName, "internalAPI")) {
                                        // For `internalAPI`, field 2 is parsed as JSON and its
                                        // `method` is appended. For example,
                                        // `g|internalAPI|{"method":"getConfig4Appx"}` resolves to
                                        // `internalAPI.getConfig4Appx`, which is blacklisted.
                                        apiGroupName = apiGroupName + "." + JSONObject.parseObject(((FlowLogInfo) logInfo).info.split("\\|")[2]).getString("method");
                                    }
                                    if (blackApis.contains(apiGroupName)) {
                                        // Leaving the template loop here drops the record
                                        // entirely: it is neither grouped nor added to `data`.
                                        break;
                                    }
                                    boolean addSuccess = false;
                                    // Groups are keyed by field 0. A later record with the same
                                    // key adds one title line; for example, two events for key `g`
                                    // give the title `api\ndesc1\ndesc2`.
                                    for (LogGroup group : groups) {
                                        if (TextUtils.equals(groupName, group.groupKey)) {
                                            addSuccess = true;
                                            group.title += "\n" + logEntry.desc;
                                            group.entries.add(LogEntry.copy(logEntry));
                                            break;
                                        }
                                    }
                                    if (!addSuccess) {
                                        LogGroup group = new LogGroup();
                                        group.groupKey = groupName;
                                        group.title = apiGroupName + "\n" + logEntry.desc;
                                        group.entries.add(LogEntry.copy(logEntry));
                                        groups.add(group);
                                    }
                                    // `apiName` is set before the copy into `data`, so each entry
                                    // returned to `findPossibleErrorInfo` carries the API name
                                    // used to prefix the tip.
                                    logEntry.apiName = apiGroupName;
                                    data.add(LogEntry.copy(logEntry));
                                    break;
                                } catch (Exception e) {
                                    Log.e(TAG, "run: " + ((FlowLogInfo) logInfo).info, e);
                                    break;
                                }
                            }
                        } else if (logInfo instanceof ErrorLogInfo) {
                            // An error record matches on its `errorCode` (ignoring case) or on
                            // `errorMsg` containing the template id.
                            if (((ErrorLogInfo) logInfo).errorCode.equalsIgnoreCase(logEntry.eventId) || ((ErrorLogInfo) logInfo).errorMsg.contains(logEntry.eventId)) {
                                logEntry.detail = logInfo.appId + "|" + ((ErrorLogInfo) logInfo).errorMsg + "|" + logInfo.ext;
                                try {
                                    // Each matching error record gets its own group with a fixed
                                    // title and is not added to `data`, so error records never
                                    // take part in tip selection.
                                    LogGroup group = new LogGroup();
                                    group.title = "兜底异常";
                                    group.entries.add(LogEntry.copy(logEntry));
                                    groups.add(group);
                                    break;
                                } catch (Exception e) {
                                    throw new RuntimeException(e.getMessage() + " " + (ErrorLogInfo) logInfo);
                                }
                            }
                        }
                    }
                }

                return data;
            }

            @Override
            protected void onPostExecute(List<LogEntry> logGroup) {
                // Runs on the main thread. The groups built in the background replace `groupList`
                // before the adapter is notified.
                groupList.clear();
                groupList.addAll(groups);
                findPossibleErrorInfo(logGroup);
                adapter.notifyDataSetChanged();
                super.onPostExecute(logGroup);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Walks entries in log order and, for each entry, tips in `errorTipList` order, stopping at
     * the first pair that matches. A tip applies when its `errorId` equals the entry's `eventId`
     * or is `*`. Every condition must then occur in `detail`; a null `detail` passes all
     * conditions. For example, an entry with detail `a|x|Exception: y` matches the `*` tip even if
     * the entry is a success event.
     */
    private void findPossibleErrorInfo(List<LogEntry> logGroup) {
        String tip = null;
        for (LogEntry entry : logGroup) {
            for (AppLauncherFragment.ErrorTip errorTip : errorTipList) {
                if (!TextUtils.equals(entry.eventId, errorTip.errorId) && !TextUtils.equals(errorTip.errorId, "*")) {
                    continue;
                }
                boolean match = true;
                if (errorTip.conditions != null && errorTip.conditions.length > 0) {
                    for (String condition : errorTip.conditions) {
                        if (entry.detail != null && !entry.detail.contains(condition)) {
                            match = false;
                            break;
                        }
                    }
                }
                if (match) {
                    // The tip is prefixed with the entry's API name, such as `getLocation
                    // 调用失败;请检查相关错误码`.
                    tip = entry.apiName + " " + errorTip.tip;
                    break;
                }
            }
            if (tip != null) {
                break;
            }
        }
        if (tip != null) {
            mPossibleResultView.setText(tip);
            mPossibleResultView.setTextColor(Color.RED);
            mPossibleResultView.setVisibility(View.VISIBLE);
            // The chosen tip text is also reported as the label of an `api_tip` counter.
            RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "api_tip", 1, tip);
        } else {
            // `INVISIBLE` rather than `GONE`, so the result area keeps its layout space when there
            // is no tip.
            mPossibleResultView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Used only as a tag holder for recycled rows in the expandable list; both group and child
     * rows inflate the same item layout, so one holder type serves both.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView content;
        public ImageView status;
        public TextView subContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.content);
            status = (ImageView) itemView.findViewById(R.id.status);
            subContent = (TextView) itemView.findViewById(R.id.sub_content);
        }
    }

    /**
     * One expandable row: `title` is built from the API name plus one line per matched event,
     * `entries` are its children, and `groupKey` is field 0 of the flow record's info used to
     * merge records.
     */
    static class LogGroup {
        public String label;
        public String title;
        public List<LogEntry> entries = new ArrayList<>();
        public String groupKey;

        static LogGroup create(String label, String title) {
            LogGroup logGroup = new LogGroup();
            logGroup.label = label;
            logGroup.title = title;
            return logGroup;
        }
    }

    /**
     * Serves as both a template, built from config or built-ins and mutated during matching, and a
     * displayed entry, which is always a `copy` of the template.
     */
    static class LogEntry {
        public String eventId;
        public String stage;
        public String desc;
        public int status;
        public String detail;
        public String apiName;

        static LogEntry create(String stage, String eventId, String desc, int status) {
            LogEntry entry = new LogEntry();
            entry.eventId = eventId;
            entry.stage = stage;
            entry.desc = desc;
            entry.status = status;
            return entry;
        }

        /**
         * Copies all six fields, giving a snapshot that later writes to the template's `detail` or
         * `apiName` do not affect.
         */
        public static LogEntry copy(LogEntry logEntry) {
            LogEntry logEntry1 = LogEntry.create(logEntry.stage, logEntry.eventId, logEntry.desc, logEntry.status);
            logEntry1.detail = logEntry.detail;
            logEntry1.apiName = logEntry.apiName;
            return logEntry1;
        }
    }

    /**
     * Reads `groupList` directly, so it shows whatever the last `onPostExecute` published; before
     * that it shows no groups.
     */
    class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {

        public MyBaseExpandableListAdapter() {

        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupList.get(groupPosition).entries.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupList.get(groupPosition).entries.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids combine both positions; for example, group 2, child 5 gives 205.
            return groupPosition * 100 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View itemView;
            MyViewHolder holder;
            // Rows are recycled through `convertView`, so every visual property is set again on
            // each bind below.
            if (convertView == null) {
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.triver_api_analyzer_item, parent, false);
                holder = new MyViewHolder(itemView);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (MyViewHolder) itemView.getTag();
            }
            holder.content.setText(groupList.get(groupPosition).title);
            holder.content.setTextColor(Color.WHITE);
            holder.content.setLineSpacing(0, 1.2f);
            holder.subContent.setVisibility(View.GONE);
            // A group shows the success icon unless any of its entries has a negative status, such
            // as -1 from a failed-event template.
            holder.status.setImageResource(R.drawable.triver_success_icon);
            holder.status.setVisibility(View.VISIBLE);
            for (LogEntry entry : groupList.get(groupPosition).entries) {
                if (entry.status < 0) {
                    holder.status.setImageResource(R.drawable.triver_fail_icon);
                    break;
                }
            }

            return holder.itemView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View itemView;
            MyViewHolder holder;
            if (convertView == null) {
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.triver_api_analyzer_item, parent, false);
                holder = new MyViewHolder(itemView);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (MyViewHolder) itemView.getTag();
            }

            LogEntry entry = groupList.get(groupPosition).entries.get(childPosition);
            holder.content.setText(entry.desc);
            holder.content.setTextColor(Color.WHITE);
            holder.subContent.setText(entry.detail);
            holder.subContent.setTextColor(Color.WHITE);
            holder.status.setVisibility(View.VISIBLE);
            // Status 1 shows success, -1 shows failure and 0 clears the image. Any other value
            // keeps whatever icon the recycled view held.
            switch (entry.status) {
                case -1:
                    holder.status.setImageResource(R.drawable.triver_fail_icon);
                    break;
                case 1:
                    holder.status.setImageResource(R.drawable.triver_success_icon);
                    break;
                case 0:
                    holder.status.setImageResource(0);
                    break;
                default:
                    break;
            }
            // Only the left padding changes, to 20 dp, which indents children under their group;
            // the other sides keep the layout's padding.
            holder.itemView.setPadding(CommonUtils.dp2px(20), holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
            return holder.itemView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Reads `apiCallErrorTips` from the `triverToolsConfig` config group. It returns null when the
     * group or the value is missing or empty, and `setUpErrorTip` then falls back to its
     * built-ins.
     */
    public static String getTriverToolsErrorTip() {
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        Map<String, String> configs = configProxy.getConfigsByGroup("triverToolsConfig");
        if (configs != null) {
            String value = configs.get("apiCallErrorTips");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Reads `apiCallManifestItem` from the same config group, with the same null result when the
     * group or value is absent or empty, in which case only the built-in templates are used.
     */
    public static String getTriverToolsManifestItem() {
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        Map<String, String> configs = configProxy.getConfigsByGroup("triverToolsConfig");
        if (configs != null) {
            String value = configs.get("apiCallManifestItem");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}
