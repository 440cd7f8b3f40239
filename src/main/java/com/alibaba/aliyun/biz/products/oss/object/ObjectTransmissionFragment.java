/*
 * Shows one kind of OSS transfer task, chosen by a taskType argument, as a list with section title
 * rows. Tasks come from the shared OSSTaskService and are redrawn in two ways: the service pushes
 * running and done lists to taskListener, and each task reports its own status changes to the
 * ViewHolder bound to it. Rows whose status is below zero are section captions, and all other rows
 * are real tasks. Each task row offers action sheets to stop, start, open or delete it, and the
 * row itself opens a picker at the task's file.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.circleprogressbar.DonutProgress;
import com.alibaba.aliyun.uikit.dialog.CommonCheckDialog;
import com.alibaba.aliyun.uikit.filepicker.FilePickerActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.utils.OSSFileUtils;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.text.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Set-up order matters: onActivityCreated builds the views and adapter before it touches the
 * service, so listener callbacks and loadTasks always find them set. The listener is removed in
 * onDestroy under the same taskType it was added with.
 */
public class ObjectTransmissionFragment extends AliyunBaseFragment {

    /**
     * Argument key for a parcelable list of OSSTask that is handed to the service once, when the
     * fragment is created.
     */
    public static final String PARAM_TASK_LIST = "task_list_";
    /**
     * Argument key for the task kind. taskType 0 picks the upload-worded captions and empty text,
     * and any other value picks the download-worded ones.
     */
    public static final String PARAM_TASK_TYPE = "task_type_";

    public ListView listView;
    public View emptyView;
    public TextView emptyText;
    public TransmissionListAdapter adapter;
    /**
     * The rows the adapter draws: an optional title row and its running tasks, then an optional
     * title row and its finished tasks. It is replaced by loadTasks and cleared and refilled in
     * place by taskListener.
     */
    public List<OSSTask> taskList;
    /**
     * Read from the arguments and passed to the service only when it is non-empty.
     */
    public List<OSSTask> initialTasks;
    /**
     * Starts at -1 so that a missing argument bundle makes onActivityCreated stop before building
     * any views.
     */
    public int taskType = -1;

    /**
     * Taken from OSSTransimissionManager. When it is null, loadTasks shows the empty view and
     * every menu action does nothing.
     */
    public OSSTaskService taskService;
    public ServiceConnection serviceConnection;
    /**
     * Reused across delete prompts: the previous instance is passed back into
     * CommonCheckDialog.create each time.
     */
    public CommonCheckDialog checkDialog;

    /**
     * Receives pushed updates from the service and rebuilds taskList in place, so the adapter,
     * which reads the field directly, sees the new rows after notifyDataSetChanged.
     */
    public OSSTaskService.ServiceListener taskListener = new OSSTaskService.ServiceListener() {
        @Override
        public void updateList(List<OSSTask> runningList, List<OSSTask> doneList) {
            final List<OSSTask> in = runningList;
            final List<OSSTask> failed = doneList;

            // The service may call from a worker thread, so the list changes and view updates are
            // posted to the main thread, where the ListView may safely read taskList.
            MainLooper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared rather than replaced, so the list object shared with the adapter
                    // stays the same.
                    taskList.clear();

                    // A caption row is added only when a section has tasks. For example, 2 running
                    // and 0 done tasks give 3 rows: the caption, then the two tasks.
                    if (null != in && in.size() > 0) {
                        OSSTask t = new OSSTask();
                        t.status = -1;
                        if (taskType == 0) {
                            t.taskType = 0;
                            t.bucketName = "上传任务";
                        } else {
                            t.taskType = 1;
                            t.bucketName = "下载任务";
                        }
                        taskList.add(t);
                        taskList.addAll(in);
                    }

                    // The finished section always uses the same caption whatever the taskType, but
                    // it copies the taskType into its caption row.
                    if (null != failed && failed.size() > 0) {
                        OSSTask t = new OSSTask();
                        t.status = -1;
                        if (taskType == 0) {
                            t.taskType = 0;
                        } else {
                            t.taskType = 1;
                        }
                        t.bucketName = "已完成任务";
                        taskList.add(t);
                        taskList.addAll(failed);
                    }

                    adapter.notifyDataSetChanged();
                    // The list and the empty view are shown one at a time. Caption rows count, so
                    // a section that has tasks never shows the empty view.
                    if (taskList.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
    };

    /**
     * Pulls the current lists from the service and builds the same layout that taskListener
     * builds. The difference is that the running list returned by getTask becomes taskList itself,
     * and the caption is inserted at its front. It is called once at set-up and again by any bound
     * row whose task reaches status 6.
     */
    public final void loadTasks() {
        // With no service there is nothing to list, so only the empty view is shown. taskList and
        // the adapter are left as they are.
        if (null == taskService) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        taskList = taskService.getTask(taskType);
        // A task with status -1 is shown as a section title row
        if (null != taskList && taskList.size() > 0) {
            OSSTask t = new OSSTask();
            t.status = -1;
            if (taskType == 0) {
                t.taskType = 0;
                t.bucketName = "上传任务";
            } else {
                t.taskType = 1;
                t.bucketName = "下载任务";
            }
            // Inserted at index 0 so that the caption comes before the running tasks the service
            // returned.
            taskList.add(0, t);
        }
        // Finished tasks are appended after the running section, behind a caption row of their
        // own.
        List<OSSTask> finished = taskService.getFinish(taskType);
        if (null != finished && finished.size() > 0) {
            OSSTask t = new OSSTask();
            t.status = -1;
            if (taskType == 0) {
                t.taskType = 0;
            } else {
                t.taskType = 1;
            }
            t.bucketName = "已完成任务";
            taskList.add(t);
            taskList.addAll(finished);
        }
        adapter.notifyDataSetChanged();
        if (taskList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws taskList through a single row layout that contains both a caption view and a task
     * view. Each row shows one of the two and hides the other.
     */
    public class TransmissionListAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        /**
         * The inflater comes from hostActivity, so the adapter can only be built once the fragment
         * has a host.
         */
        public TransmissionListAdapter() {
            inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Covers the case where loadTasks had no service and taskList was never assigned.
            if (null == taskList) {
                return 0;
            }
            return taskList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView and its ViewHolder when one is given. Because of that reuse, both
         * visibility branches below must set both the caption view and the task view, or a
         * recycled row would keep the layout of the row it last showed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder = null;
            // A new row gets its ViewHolder stored in its tag, and recycled rows read it back from
            // the tag.
            if (v == null) {
                v = inflater.inflate(R.layout.item_oss_task_objects, null);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            OSSTask t = taskList.get(position);
            if (null != t) {
                // A status below zero marks a caption row: its bucketName is shown as the title
                // text and the task part is hidden. Any other status is bound as a real task.
                if (t.status < 0) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.itemView.setVisibility(View.GONE);
                    holder.titleView.setText(t.bucketName);
                } else {
                    holder.titleView.setVisibility(View.GONE);
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.bind(t);
                }
            }

            return v;
        }

    }

    /**
     * Holds one row's views and the task currently shown in it, and listens to that task. A status
     * change from the task is posted to the main thread and redraws only this row's status,
     * progress and menu button. Click handlers are attached once in the constructor and read the
     * task field when clicked, so they always act on whatever task the row holds at that moment.
     */
    public class ViewHolder implements OSSTask.TaskListener {

        public TextView titleView;
        public RelativeLayout itemView;
        public TextView nameView;
        public TextView statusView;
        public TextView timeView;
        public DonutProgress progress;
        public ImageView moreButton;
        public FrameLayout container;
        /**
         * Set by bind. It is null until the first bind, and every handler checks it before acting.
         */
        public OSSTask task;

        /**
         * The row's own click handlers are attached here, once, rather than on each bind.
         */
        public ViewHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.title);
            itemView = (RelativeLayout) v.findViewById(R.id.item);
            nameView = (TextView) v.findViewById(R.id.name);
            statusView = (TextView) v.findViewById(R.id.status);
            timeView = (TextView) v.findViewById(R.id.time);
            progress = (DonutProgress) v.findViewById(R.id.progress);
            moreButton = (ImageView) v.findViewById(R.id.more);

            // The ring shows percent values 0 to 100, matching the scale that updateStatus
            // computes.
            progress.setMax(100);
            // The ring is visible only while a task has status 1, so this sheet lists stop and
            // delete only for that status. The flag numbers given to the items (0 stop, 2 delete)
            // are the cases handled below.
            progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != task) {
                        AliyunUI.makeExtendActionSheet(
                            hostActivity, "",
                            new ArrayList<UIActionSheet.ActionSheetItem>() {
                                {
                                    if (task.getStatus() == 1) {
                                        add(new UIActionSheet.ActionSheetItem("停止",
                                            UIActionSheet.COLOR_NORMAL, 0));
                                        add(new UIActionSheet.ActionSheetItem("删除",
                                            UIActionSheet.COLOR_WRAN, 2));
                                    }
                                }
                            },
                            new UIActionSheet.ExtendMenuItemClickListener() {
                                @Override
                                public void onItemClick(int index, int flags) {
                                    if (null != taskService) {
                                        // Flags carry the action: 0 asks the service to stop the
                                        // task, 1 asks it to start the task, 2 deletes it. The
                                        // index of the item in the sheet is not used.
                                        switch (flags) {
                                            case 0:
                                                if (null != task) {
                                                    taskService.stopTask(task.getID(), taskType);
                                                }
                                                break;
                                            case 1:
                                                if (null != task) {
                                                    taskService.startTask(task.getID(), taskType);
                                                }
                                                break;
                                            case 2:
                                                if (null != task) {
                                                    int status = task.getStatus();
                                                    // Statuses 0, 1 and 5 go to deleteTask. Any other
                                                    // status is treated as a finished record and goes to
                                                    // deleteFinish.
                                                    if (status != 1 && status != 0 && status != 5) {
                                                        // Only for taskType 1 is the user asked first, with
                                                        // a checkbox that also removes the local file. Other
                                                        // kinds delete the finished record at once.
                                                        if (taskType == 1) {
                                                            checkDialog = CommonCheckDialog.create(hostActivity, checkDialog,
                                                                null, "是否要删除下载记录", "删除本地文件", "取消", "确定",
                                                                new CommonCheckDialog.DialogListener() {
                                                                    @Override
                                                                    public void buttonLClick(boolean checked) {
                                                                        super.buttonLClick(checked);
                                                                    }

                                                                    @Override
                                                                    public void buttonRClick(boolean checked) {
                                                                        // The record is removed first. The file at
                                                                        // task.localFile is deleted only when the box was
                                                                        // ticked and the file exists.
                                                                        super.buttonRClick(checked);
                                                                        taskService.deleteFinish(task.getID(), taskType);
                                                                        if (checked) {
                                                                            File f = new File(task.localFile);
                                                                            if (f.exists()) {
                                                                                f.delete();
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                            // The checkbox is reset to unchecked each time,
                                                            // because the dialog instance may be reused from a
                                                            // previous prompt.
                                                            checkDialog.setCheckBox(false);
                                                            checkDialog.show();
                                                        } else {
                                                            taskService.deleteFinish(task.getID(), taskType);
                                                        }
                                                    } else {
                                                        taskService.deleteTask(task.getID(), taskType);
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }).showMenu();
                    }
                }
            });
            // Builds a sheet whose items depend on the task's status at click time. Statuses 0 and
            // 5 offer start and delete, 1 offers stop and delete, 2 offers open (for a known file
            // type) and delete, and 3 and 4 offer only delete. Any other status gives an empty
            // sheet.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != task) {
                        AliyunUI.makeExtendActionSheet(
                            hostActivity, "",
                            new ArrayList<UIActionSheet.ActionSheetItem>() {
                                {
                                    switch (task.getStatus()) {
                                        case 0:
                                        case 5:
                                            if (taskType == 0) {
                                                add(new UIActionSheet.ActionSheetItem("上传",
                                                    UIActionSheet.COLOR_NORMAL, 1));
                                            } else {
                                                add(new UIActionSheet.ActionSheetItem("下载",
                                                    UIActionSheet.COLOR_NORMAL, 1));
                                            }
                                            add(new UIActionSheet.ActionSheetItem("删除",
                                                UIActionSheet.COLOR_WRAN, 2));
                                            break;
                                        case 1:
                                            add(new UIActionSheet.ActionSheetItem("停止",
                                                UIActionSheet.COLOR_NORMAL, 0));
                                            add(new UIActionSheet.ActionSheetItem("删除",
                                                UIActionSheet.COLOR_WRAN, 2));
                                            break;
                                        case 2:
                                            // Open is offered only when the local file's suffix
                                            // belongs to one of the types that openFile can build
                                            // an intent for.
                                            if (isOpenableFile(task.localFile)) {
                                                add(new UIActionSheet.ActionSheetItem("打开",
                                                    UIActionSheet.COLOR_NORMAL, 3));
                                            }
                                            add(new UIActionSheet.ActionSheetItem("删除",
                                                UIActionSheet.COLOR_WRAN, 2));
                                            break;
                                        case 3:
                                        case 4:
                                            add(new UIActionSheet.ActionSheetItem("删除",
                                                UIActionSheet.COLOR_WRAN, 2));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            },
                            new UIActionSheet.ExtendMenuItemClickListener() {

                                @Override
                                public void onItemClick(final int index, int flags) {
                                    // Flag 3 opens the file and does not need the service. All
                                    // other flags go through taskService and are ignored when it
                                    // is null.
                                    if (flags == 3) {
                                        if (null != task) {
                                            openFile(task.localFile);
                                        }
                                    } else if (null != taskService) {
                                        switch (flags) {
                                            case 0:
                                                if (null != task) {
                                                    taskService.stopTask(task.getID(), taskType);
                                                }
                                                break;
                                            case 1:
                                                if (null != task) {
                                                    taskService.startTask(task.getID(), taskType);
                                                }
                                                break;
                                            case 2:
                                                if (null != task) {
                                                    int status = task.getStatus();
                                                    // Same delete rule as the progress sheet: statuses
                                                    // 0, 1 and 5 remove a live task, and anything else
                                                    // removes a finished record. The confirmation dialog
                                                    // appears only for taskType 1.
                                                    if (status != 1 && status != 0 && status != 5) {
                                                        if (taskType == 1) {
                                                            checkDialog = CommonCheckDialog.create(hostActivity, checkDialog, null,
                                                                "确定要删除选中记录？", "同时删除本地源文件", "取消", "确定",
                                                                new CommonCheckDialog.DialogListener() {
                                                                    @Override
                                                                    public void buttonLClick(boolean checked) {
                                                                        super.buttonLClick(checked);
                                                                    }

                                                                    @Override
                                                                    public void buttonRClick(boolean checked) {
                                                                        super.buttonRClick(checked);
                                                                        taskService.deleteFinish(task.getID(), taskType);
                                                                        if (checked) {
                                                                            File f = new File(task.localFile);
                                                                            if (f.exists()) {
                                                                                f.delete();
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                            checkDialog.setCheckBox(false);
                                                            checkDialog.show();
                                                        } else {
                                                            taskService.deleteFinish(task.getID(), taskType);
                                                        }
                                                    } else {
                                                        taskService.deleteTask(task.getID(), taskType);
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }).showMenu();
                    }
                }
            });

            // A tap on the row leads to the task's source. With no local path, it opens a content
            // picker at the task's URI string. With a local path, it opens the file picker in that
            // file's folder.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != task) {
                        try {
                            if (TextUtils.isEmpty(task.localFile)) {
                                pickContent(Uri.parse(task.uriString));
                            } else {
                                File file = new File(task.localFile);
                                startFilePicker(file);
                            }
                        } catch (Exception e) {
                            // If the URI could not be used, a plain content picker is started
                            // instead. A failure while a local path is set shows nothing.
                            if (TextUtils.isEmpty(task.localFile)) {
                                pickContent(null);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Fills in the name, the status text and the date, then calls updateStatus to set the
         * status colour, the progress ring and the menu button. With no task, the three texts are
         * blanked.
         */
        public final void bindTaskInfo() {
            if (null != task) {
                try {
                    // The name comes from the content URI when there is no local path, and from
                    // the path otherwise. If either lookup throws, the name is taken from the
                    // object key instead.
                    if (TextUtils.isEmpty(task.localFile)) {
                        nameView.setText(OSSObjectUtils.getFileNameByUri(getContext(), Uri.parse(task.uriString)));
                    } else {
                        nameView.setText(OSSObjectUtils.getFileNameByFilePath(task.localFile));
                    }
                } catch (Exception e) {
                    nameView.setText(OSSObjectUtils.getFileNameByFilePath(task.objectKey));
                }
                statusView.setText(task.getStatusString());
                timeView.setText(DateUtil.formatAsY4m2d2(task.taskTime));
                updateStatus();
            } else {
                nameView.setText("");
                statusView.setText("");
                timeView.setText("");
            }
        }

        /**
         * Returns true only for a non-empty suffix in one of the seven type groups that openFile
         * handles. An empty or missing suffix returns false before any type check.
         */
        public final boolean isOpenableFile(String filePath) {
            String suffix = OSSObjectUtils.getFileSuffix(filePath);
            if (TextUtils.isEmpty(suffix)) {
                return false;
            }
            return OSSObjectUtils.isAudioFileBySuffix(suffix)
                || OSSObjectUtils.isVideoFileBySuffix(suffix)
                || OSSObjectUtils.isImageFileBySuffix(suffix)
                || OSSObjectUtils.isPdfFileBySuffix(suffix)
                || OSSObjectUtils.isExcelFileBySuffix(suffix)
                || OSSObjectUtils.isWordFileBySuffix(suffix)
                || OSSObjectUtils.isPPTFileBySuffix(suffix);
        }

        /**
         * Opens FilePickerActivity at the parent folder of the given file, for a single selection,
         * with folder creation turned off. A file without a parent folder makes getParentFile
         * return null.
         */
        public final void startFilePicker(File file) {
            Intent intent = new Intent(hostActivity, FilePickerActivity.class);
            intent.putExtra("nononsense.intent.START_PATH", file.getParentFile().getPath());
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
            intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
            intent.putExtra("nononsense.intent.SINGLE_CLICK", true);
            intent.putExtra("nononsense.intent.MODE", 0);
            startActivity(intent);
        }

        /**
         * Picks the first type group that matches the suffix, in order: video, audio, image, PDF,
         * Word, Excel, PPT, and asks OSSFileUtils for the intent that matches it.
         */
        public final void openFile(String filePath) {
            String suffix = OSSObjectUtils.getFileSuffix(filePath);
            Intent intent = null;
            if (OSSObjectUtils.isVideoFileBySuffix(suffix)) {
                intent = OSSFileUtils.getVideoFileIntent(filePath);
            } else if (OSSObjectUtils.isAudioFileBySuffix(suffix)) {
                intent = OSSFileUtils.getAudioFileIntent(filePath);
            } else if (OSSObjectUtils.isImageFileBySuffix(suffix)) {
                intent = OSSFileUtils.getImageFileIntent(filePath);
            } else if (OSSObjectUtils.isPdfFileBySuffix(suffix)) {
                intent = OSSFileUtils.getPdfFileIntent(filePath);
            } else if (OSSObjectUtils.isWordFileBySuffix(suffix)) {
                intent = OSSFileUtils.getWordFileIntent(filePath);
            } else if (OSSObjectUtils.isExcelFileBySuffix(suffix)) {
                intent = OSSFileUtils.getExcelFileIntent(filePath);
            } else if (OSSObjectUtils.isPPTFileBySuffix(suffix)) {
                intent = OSSFileUtils.getPptFileIntent(filePath);
            }
            // A suffix that matches none of the groups leaves the intent null, and nothing is
            // started.
            if (null != intent) {
                hostActivity.startActivity(intent);
            }
        }

        /**
         * Starts an ACTION_GET_CONTENT chooser for any MIME type.
         */
        public final void pickContent(Uri uri) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // With a URI, the chooser is pointed at it. Without one, it is limited to openable
            // content.
            if (uri != null) {
                intent.setDataAndType(uri, "*/*");
            } else {
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }
            startActivity(intent);
        }

        /**
         * Called by the adapter on every draw of a task row. It points this holder at the new task
         * and registers itself to receive that task's status changes.
         */
        public void bind(OSSTask t) {
            task = t;
            if (null != task) {
                task.setListener(this);
            }
            bindTaskInfo();
        }

        /**
         * Sets the row's look from the task's status. Statuses 0 and 5 are neutral, 1 shows the
         * progress ring in place of the menu button, 2 uses the success colour, and 3 and 4 use
         * the error colour. Status 6 reloads the whole fragment list instead.
         */
        public final void updateStatus() {
            if (null == task) {
                return;
            }
            int status = task.getStatus();
            statusView.setText(task.getStatusString());
            switch (status) {
                case 0:
                case 5:
                    progress.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                    statusView.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_subtlest));
                    break;
                case 1:
                    progress.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.GONE);
                    // The local named total holds the finished count, and cur holds task.total.
                    // The percent is finished * 100 / total, computed in long before the cast. For
                    // example, 250 of 1000 gives 25000 / 1000 = 25.
                    long total = task.getFinished();
                    long cur = task.total;
                    // A total of zero or less would divide by zero, so the ring is set to 0
                    // instead.
                    if (cur > 0) {
                        progress.setProgress((int) (total * 100 / cur));
                    } else {
                        progress.setProgress(0);
                    }
                    statusView.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_warning));
                    break;
                case 2:
                    progress.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                    statusView.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_success));
                    break;
                case 3:
                    progress.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                    statusView.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_error));
                    break;
                case 4:
                    progress.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                    statusView.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_error));
                    break;
                // Status 6 redraws every row from the service through loadTasks, instead of
                // updating only this row.
                case 6:
                    ObjectTransmissionFragment.this.loadTasks();
                    break;
                default:
                    break;
            }
        }

        /**
         * Called by the task, on whatever thread the task runs on, so the redraw is posted to the
         * main thread.
         */
        @Override
        public void taskStatusChange(OSSTask t) {
            MainLooper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateStatus();
                }
            });
        }
    }

    /**
     * Supplies the layout that rootView is built from. The ids task_list, null_layout and
     * null_text are looked up in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_oss_object_manage;
    }

    /**
     * Reads the arguments, builds the views and adapter, gives any initial tasks to the service,
     * subscribes to list updates, and then draws the first list. Views and the adapter must exist
     * before the listener is added, because updates can arrive from then on.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // A bundle without the type key gives 0, so only a missing bundle keeps taskType at
            // -1.
            initialTasks = bundle.getParcelableArrayList(PARAM_TASK_LIST);
            taskType = bundle.getInt(PARAM_TASK_TYPE);
        }
        // With no valid type, set-up stops and the views, the adapter and the service stay null.
        if (taskType < 0) {
            return;
        }
        listView = (ListView) rootView.findViewById(R.id.task_list);
        emptyView = rootView.findViewById(R.id.null_layout);
        emptyText = (TextView) rootView.findViewById(R.id.null_text);

        if (taskType == 0) {
            emptyText.setText("您还没有上传记录");
        } else {
            emptyText.setText("您还没有下载记录");
        }

        adapter = new TransmissionListAdapter();
        listView.setAdapter(adapter);

        // The service is looked up when the fragment is created and kept in a field. It may be
        // null, and then no tasks are added and no listener is added.
        taskService = OSSTransimissionManager.getService();
        if (null != taskService) {
            // The initial tasks are added before loadTasks runs, so they already appear in the
            // first list drawn.
            if (null != initialTasks && initialTasks.size() > 0) {
                taskService.addTask(initialTasks, taskType);
            }
        }

        if (null != taskService) {
            taskService.addListListener(taskType, taskListener);
        }

        // Runs even without a service, so that case still shows the empty view.
        loadTasks();
    }

    /**
     * Removes the same listener under the same taskType, so the service stops posting list updates
     * to views that are gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != taskService) {
            taskService.removeListListener(taskType, taskListener);
        }
    }

}
