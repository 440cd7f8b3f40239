/*
 * Shows the upload and download transfer lists as two tabs, each backed by an
 * ObjectTransmissionFragment. Callers start it with launch, which packs a task list and an action
 * type into the intent. onCreate reads both back, picks the starting tab from the action type and
 * then calls init to wire the tab view. The tab builder creates each fragment once and keeps it in
 * a field, and it gives the task list only to the fragment whose tab matches the action type. Tab
 * changes are counted for tracking and recorded in currentTab.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;

/**
 * 展现所有传输的文件列表。
 */
public class ObjectTransmissionActivity extends AliyunBaseActivity {

    /**
     * Used both as the intent key and as the fragment argument key, so the fragments find the list
     * under the same name.
     */
    public static final String PARAM_TASK_LIST = "task_list_";// ArrayList<OSSTask>
                                                              // 列表
    public static final String PARAM_ACTION_TYPE = "action_type_";

    /**
     * Static, and replaced in each onCreate by the resource array, so these literals apply only
     * until an instance is created; the tab count follows this array's length.
     */
    public static String[] tabTitles = new String[] {
            "上传列表", "下载列表"
    };

    public static String[] getTabTitles() {
        return tabTitles;
    }

    public KAliyunHeader2 header;
    public Fragment uploadFragment;// 标记上传的Tab Fragment
    public Fragment downloadFragment;// 标记下载的Tab Fragment

    /**
     * The static accessors below let the anonymous builder and listener in init read and write
     * this instance's fields; the setters return the value they assign.
     */
    public static Fragment getUploadFragment(ObjectTransmissionActivity tmp) {
        return tmp.uploadFragment;
    }

    public static Fragment setUploadFragment(
            ObjectTransmissionActivity object, Fragment uploadFragment_) {
        return object.uploadFragment = uploadFragment_;
    }

    public static int getActionType(ObjectTransmissionActivity object) {
        return object.actionType;
    }

    public static ArrayList getTaskList(ObjectTransmissionActivity object) {
        return object.taskList;
    }

    /**
     * OSSTask must be Parcelable for putParcelableArrayListExtra to accept the list.
     */
    public static void launch(Activity activity, ArrayList<OSSTask> taskList,
            int actionTpye) {
        Intent intent = new Intent(activity, ObjectTransmissionActivity.class);
        intent.putParcelableArrayListExtra(PARAM_TASK_LIST, taskList);
        intent.putExtra(PARAM_ACTION_TYPE, actionTpye);
        activity.startActivity(intent);
    }

    public static Fragment getDownloadFragment(ObjectTransmissionActivity bean) {
        return bean.downloadFragment;
    }

    public static Fragment setDownloadFragment(ObjectTransmissionActivity bean,
            Fragment fragment) {
        return bean.downloadFragment = fragment;
    }

    public static int setCurrentTab(ObjectTransmissionActivity sub, int tab) {
        return sub.currentTab = tab;
    }

    public KTabSlideView tabSlideView;
    public ArrayList<OSSTask> taskList;

    public int actionType = 0;// actionType 为1时该界面需要显示下载界面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oss_object_transmission);

        tabTitles = this.getResources().getStringArray(
                R.array.object_transmission_titles);

        Intent intent = this.getIntent();
        if (intent != null) {
            // taskList stays null if the launching intent did not supply the extra.
            taskList = intent.getParcelableArrayListExtra(PARAM_TASK_LIST);
            actionType = intent.getIntExtra(PARAM_ACTION_TYPE, -1);
        }

        header = (KAliyunHeader2) findViewById(R.id.common_header);
        tabSlideView = (KTabSlideView) findViewById(R.id.tab_slide_view);

        header.setTitle(getString(R.string.oss_transimission_list));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the exact value 1 starts on the download tab; 0, -1 and anything else start on
        // upload.
        if (actionType == 1) {
            currentTab = downloadTab;
        } else {
            currentTab = uploadTab;
        }

        // Runs last because the tab builder reads actionType and taskList, and setCurrentPage
        // reads currentTab, all of which are set above.
        init();

    }

    /**
     * Both are compile-time constants, which is what lets them serve as case labels in
     * buildFragment.
     */
    public final int uploadTab = 0;// 标记上传的Tab Index
    public final int downloadTab = 1;// 标记下载的Tab Index
    public int currentTab = 0;

    private void init() {
        tabSlideView.setTabBuilder(this, new KTabSlideView.TabBuilder() {

            @Override
            public int getTabCount() {
                return getTabTitles().length;
            }

            @Override
            public String getTabTitle(int position) {
                return getTabTitles()[position];
            }

            @Override
            public Fragment buildFragment(int position) {
                // A fresh bundle is built on every call but is attached only when a fragment is
                // first created; later calls return the stored fragment unchanged.
                Bundle args = new Bundle();
                switch (position) {
                case uploadTab:
                    if (getUploadFragment(ObjectTransmissionActivity.this) == null) {
                        setUploadFragment(ObjectTransmissionActivity.this,
                                new ObjectTransmissionFragment());
                        // The list goes to the upload fragment only when actionType is exactly 0;
                        // task_type_ 0 marks it as the upload list.
                        if (getActionType(ObjectTransmissionActivity.this) == 0) {
                            args.putParcelableArrayList(
                                    PARAM_TASK_LIST,
                                    getTaskList(ObjectTransmissionActivity.this));
                        }
                        args.putInt(
                                "task_type_",
                                0);
                        getUploadFragment(
                                ObjectTransmissionActivity.this).setArguments(
                                args);
                    }
                    return getUploadFragment(ObjectTransmissionActivity.this);
                case downloadTab:
                    if (getDownloadFragment(ObjectTransmissionActivity.this) == null) {
                        setDownloadFragment(ObjectTransmissionActivity.this,
                                new ObjectTransmissionFragment());
                        // Mirrors the upload branch: the list is passed only when actionType is 1,
                        // and task_type_ 1 marks the download list.
                        if (getActionType(ObjectTransmissionActivity.this) == 1) {
                            args.putParcelableArrayList(
                                    PARAM_TASK_LIST,
                                    getTaskList(ObjectTransmissionActivity.this));
                        }
                        args.putInt(
                                "task_type_",
                                1);
                        getDownloadFragment(ObjectTransmissionActivity.this)
                                .setArguments(args);
                    }
                    return getDownloadFragment(ObjectTransmissionActivity.this);
                default:
                    break;

                }
                // Positions other than 0 and 1 get no fragment.
                return null;
            }
        });

        tabSlideView.setTabChangeEventListener(new KTabSlideView.TabChangeListener() {

            @Override
            public void tabChangeEvent(int position) {
                if (position == uploadTab) {
                    TrackUtils.count("OSS_Con", "Transfer_Upload");
                } else if (position == downloadTab) {
                    TrackUtils.count("OSS_Con", "Transfer_Download");
                }
                // Keeps currentTab in step with the visible page, including for positions that
                // have no tracking count.
                setCurrentTab(ObjectTransmissionActivity.this, position);
            }
        });

        tabSlideView.setCurrentPage(currentTab);

    }
}
