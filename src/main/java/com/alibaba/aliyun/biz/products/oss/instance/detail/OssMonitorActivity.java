/*
 * Shows one storage bucket's detail screen as seven swipeable tabs: chart, file list, info,
 * domain, cross-region copy, image processing and alarm rules. TabFragmentBuilder builds each tab
 * from the intent extras that initView reads. The file-list fragment it creates is kept so that
 * the header's action menu, batch mode, back handling and onActivityResult results (file picking,
 * search, directory creation) can be forwarded to it. A follow toggle mirrors the server's follow
 * state: checkFollowState sets it at start, and each tap sends an add or delete request, flipping
 * the shared followed flag only when the response echoes this instance id. Tab changes decide
 * which header buttons show and record a usage count.
 */
package com.alibaba.aliyun.biz.products.oss.instance.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.biz.products.base.monitor.CommonChartFragment;
import com.alibaba.aliyun.biz.products.base.monitor.TabSlideChangeEventListener;
import com.alibaba.aliyun.biz.products.oss.bucket.OssBaseInfoFragment;
import com.alibaba.aliyun.biz.products.oss.bucket.OssCrossRegionCopyFragment;
import com.alibaba.aliyun.biz.products.oss.bucket.OssDomainMgrFragment;
import com.alibaba.aliyun.biz.products.oss.bucket.OssImageProcessFragment;
import com.alibaba.aliyun.biz.products.oss.object.ObjectCreateDirActivity;
import com.alibaba.aliyun.biz.products.oss.object.ObjectListFragment;
import com.alibaba.aliyun.biz.products.oss.object.ObjectTransmissionActivity;
import com.alibaba.aliyun.biz.profile.KAlarmRuleFragment;
import com.alibaba.aliyun.common.Products;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.AddFollow;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.CheckFollow;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.DeleteFollow;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.CheckFollowResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.DeleteFollowResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.FollowResource;
import com.alibaba.aliyun.uikit.actionbar.KActionItem;
import com.alibaba.aliyun.uikit.actionbar.KActionViewBase;
import com.alibaba.aliyun.uikit.actionbar.KActionViewImpl;
import com.alibaba.aliyun.uikit.activity.AliyunBaseCompatActivity;
import com.alibaba.aliyun.uikit.filepicker.FilePickerActivity;
import com.alibaba.aliyun.uikit.filepicker.Utils;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The route path "/oss/detail" is the same one used by startActivity below and embedded in the
 * follow URL built in initView.
 */
@Route(
        path = "/oss/detail",
        extras = -2147483647)
public class OssMonitorActivity extends AliyunBaseCompatActivity implements View.OnClickListener {

    /**
     * The extra under this key holds one of the TAB_* names below; initView maps it to a
     * TAB_INDEX_* position, and a missing or unknown name falls back to the chart tab.
     */
    public final static String KEY_TAB = "tab_";
    public static final String KEY_BUCKET_ACL = "bucket_acl";
    public static final String KEY_STORAGE_CLASS = "storage_class";

    public static final String TAB_MONITOR = "monitor";        //监控
    public static final String TAB_ALARM = "alarm";           //告警规则
    public static final String TAB_INFO = "info";             //基础信息
    public static final String TAB_FILE = "file";             //文件管理
    public static final String TAB_DOMAIN = "domain";         //域名管理
    public static final String TAB_IMAGE = "image";           //图片处理
    public static final String TAB_REPLICATION = "replication";     //跨区域复制

    /**
     * These are tab positions, and each one must match the order of TAB_TITLE_IDS and the cases in
     * buildFragment, because the same int picks both the title and the fragment. Being final ints
     * set from constant expressions, they are constant variables, which is what lets them serve as
     * switch case labels.
     */
    public final int TAB_INDEX_CHART = 0;
    public final int TAB_INDEX_FILE = 1;
    public final int TAB_INDEX_INFO = 2;
    public final int TAB_INDEX_DOMAIN = 3;
    public final int TAB_INDEX_COPY = 4;
    public final int TAB_INDEX_PICTURE = 5;
    public final int TAB_INDEX_ALARM = 6;

    /**
     * These request codes are matched in onActivityResult; results for any other request code are
     * passed on to the file list fragment's onResult.
     */
    public final int REQUEST_PICK_FILE = 1001;
    public final int REQUEST_SEARCH = 1002;
    public final int REQUEST_CREATE_DIR = 1003;

    /**
     * 页签标题
     */
    public static final int[] TAB_TITLE_IDS = new int[]{
            R.string.oss_monitor_tab_chart,
            R.string.oss_monitor_tab_file,
            R.string.oss_monitor_tab_info,
            R.string.oss_monitor_tab_domain,
            R.string.oss_monitor_tab_copy,
            R.string.oss_monitor_tab_picture,
            R.string.oss_monitor_tab_alarm
    };

    public RelativeLayout headerLayout;
    public RelativeLayout backClickArea;
    public TextView instanceNameView;
    public KTabSlideView tabSlideView;

    /**
     * cancelButton is visible only while the file list is in batch mode, and onBackPressed reads
     * its visibility as the batch-mode flag.
     */
    public ImageView followButton;
    public ImageView managerButton;
    public TextView cancelButton;
    public ImageView moreButton;

    /**
     * actionView is created lazily by initActionView on the first tap of the more button and is
     * reused afterwards.
     */
    public KActionViewImpl actionView;
    public KActionViewBase.OnActionItemClickListener actionItemClickListener;

    public String pluginId;
    public String regionId;
    public String instanceId;
    public String instanceName;    //实例名称
    public String bucketAcl;
    public String storageClass;

    /**
     * tabIndex is the position of the first page to show, derived from the tab extra in initView.
     */
    public int tabIndex;
    /**
     * objectListFragment is set only when the builder creates the file tab, so it stays null until
     * that page is built. onActivityResult returns early while it is null, and the batch-mode
     * paths check for null before using it.
     */
    public ObjectListFragment objectListFragment;

    /**
     * followed is the local copy of the server's follow state and decides whether a tap sends a
     * delete or an add request. Only checkFollowState and a successful, matching response change
     * it.
     */
    public boolean followed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every header view by
        // id.
        setContentView(R.layout.activity_oss_detail);

        initView();
    }

    private void initView() {
        backClickArea = findViewById(R.id.backClickArea);
        instanceNameView = findViewById(R.id.instanceName);
        headerLayout = findViewById(R.id.header);
        tabSlideView = findViewById(R.id.tab_slide_view);
        cancelButton = findViewById(R.id.cancel);
        moreButton = findViewById(R.id.more);
        managerButton = findViewById(R.id.manager);
        followButton = findViewById(R.id.follow);

        // Without extras, initView stops here: the views are looked up, but no listeners, tabs or
        // follow check are set up, so the header buttons do nothing except through onBackPressed.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        instanceId = bundle.getString("instanceId_");
        pluginId = bundle.getString("pluginId_");
        instanceName = bundle.getString("instanceName_");
        bucketAcl = bundle.getString(KEY_BUCKET_ACL);
        storageClass = bundle.getString(KEY_STORAGE_CLASS);

        // A missing plugin id falls back to the product id as a string; this value is passed into
        // every tab's arguments and into the follow URL.
        if (TextUtils.isEmpty(pluginId)) {
            pluginId = String.valueOf(Products.OSS.getId());
        }

        regionId = bundle.getString("regionId");
        String tab = bundle.getString(KEY_TAB);

        // This maps the tab name to a position. For example, "replication" gives 4 and "image"
        // gives 5, while null or any unlisted name gives 0, the chart tab.
        if (TAB_MONITOR.equals(tab)) {
            tabIndex = TAB_INDEX_CHART;
        } else if (TAB_ALARM.equals(tab)) {
            tabIndex = TAB_INDEX_ALARM;
        } else if (TAB_INFO.equals(tab)) {
            tabIndex = TAB_INDEX_INFO;
        } else if (TAB_FILE.equals(tab)) {
            tabIndex = TAB_INDEX_FILE;
        } else if (TAB_DOMAIN.equals(tab)) {
            tabIndex = TAB_INDEX_DOMAIN;
        } else if (TAB_IMAGE.equals(tab)) {
            tabIndex = TAB_INDEX_PICTURE;
        } else if (TAB_REPLICATION.equals(tab)) {
            tabIndex = TAB_INDEX_COPY;
        } else {
            tabIndex = TAB_INDEX_CHART;
        }

        // The header title falls back to the instance id when no name was passed.
        instanceNameView.setText(TextUtils.isEmpty(instanceName) ? instanceId : instanceName);
        backClickArea.setOnClickListener(this);
        tabSlideView.setTabBuilder(this, new TabFragmentBuilder());
        tabSlideView.setTabChangeEventListener(new TabChangeEventHandler());
        tabSlideView.setCurrentPage(tabIndex);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionView();
            }
        });

        managerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transmission list is opened with null and -1 as its extra arguments.
                ObjectTransmissionActivity.launch(OssMonitorActivity.this,
                        null, -1);
                TrackUtils.count("OSS_Con", "Transfer");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These steps reverse what action item 3 does when it enters batch mode: the
                // header buttons come back and tab swiping is re-enabled. onBackPressed repeats
                // the same steps.
                managerButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);
                backClickArea.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                tabSlideView.setEnabled(true);
                tabSlideView.setScrollable(true);
                objectListFragment.setMultiMode(false, false);
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is chosen by the current followed flag. The flag and icon change
                // only inside the callbacks, so a tap made before the response arrives sends the
                // same request again.
                if (followed) {
                    DeleteFollow deleteFollow = new DeleteFollow();
                    deleteFollow.product = "oss";
                    deleteFollow.instanceId = instanceId;
                    Mercury.getInstance().fetchData(new OneConsoleContainerRequest(deleteFollow.appName(), deleteFollow.action(), deleteFollow.buildJsonParams()),
                            Conditions.make(false, false, false),
                            new GenericsCallback<DeleteFollowResult>() {
                                @Override
                                public void onSuccess(DeleteFollowResult deleteFollowResult) {
                                    super.onSuccess(deleteFollowResult);
                                    // The unfollow counts as done only when the result echoes this
                                    // instance id, compared case-insensitively. Otherwise an error
                                    // toast shows and the flag stays unchanged.
                                    if (deleteFollowResult != null && instanceId.equalsIgnoreCase(deleteFollowResult.instanceId)) {
                                        followed = false;
                                        followButton.setImageResource(R.drawable.ic_unfollow);
                                    } else {
                                        AliyunUI.showNewToast(getString(R.string.oss_unfollow_error), 2);
                                    }
                                }

                                @Override
                                public void onException(HandlerException exception) {
                                    super.onException(exception);
                                    // The server's exception message is shown when present, and
                                    // the generic unfollow error otherwise.
                                    if (exception.getMessage() != null) {
                                        AliyunUI.showNewToast(exception.getMessage(), 2);
                                    } else {
                                        AliyunUI.showNewToast(getString(R.string.oss_unfollow_error), 2);
                                    }
                                }
                            });
                } else {
                    AddFollow addFollow = new AddFollow();
                    addFollow.product = "oss";
                    addFollow.instanceId = instanceId;
                    addFollow.instanceName = instanceName;
                    // This URL reopens this screen on the monitor tab with the same extra keys
                    // that initView reads. The values are concatenated as they stand, so a null
                    // name or region appears as the text "null".
                    addFollow.url = "aliyun://forward/app?target_=/oss/detail&pluginId_=" + pluginId + "&tab_=monitor&regionId=" + regionId + "&instanceId_="
                            + instanceId + "&instanceName_=" + instanceName;
                    Mercury.getInstance().fetchData(new OneConsoleContainerRequest(addFollow.appName(), addFollow.action(), addFollow.buildJsonParams()),
                            Conditions.make(false, false, false),
                            new GenericsCallback<FollowResource>() {
                                @Override
                                public void onSuccess(FollowResource followResource) {
                                    super.onSuccess(followResource);
                                    // As with unfollow, success requires the returned resource to
                                    // carry the same instance id, ignoring case.
                                    if (followResource != null && instanceId.equalsIgnoreCase(followResource.instanceId)) {
                                        followed = true;
                                        followButton.setImageResource(R.drawable.ic_follow);
                                    } else {
                                        AliyunUI.showNewToast(getString(R.string.oss_follow_error), 2);
                                    }
                                }

                                @Override
                                public void onException(HandlerException exception) {
                                    super.onException(exception);
                                    if (exception.getMessage() != null) {
                                        AliyunUI.showNewToast(exception.getMessage(), 2);
                                    } else {
                                        AliyunUI.showNewToast(getString(R.string.oss_follow_error), 2);
                                    }
                                }
                            });
                }
            }
        });

        // The initial follow icon and flag come from the server, not from any extra.
        checkFollowState();
    }

    /**
     * Every tab gets a shared bundle with the plugin, region, instance id, bucket name and module.
     * The file tab adds its own keys. Any position outside 0 to 6 falls through the switch and
     * returns null.
     */
    public class TabFragmentBuilder implements KTabSlideView.TabBuilder {

        @Override
        public Fragment buildFragment(int position) {
            Bundle data = new Bundle();
            data.putString("pluginId_", pluginId);
            data.putString("regionId", regionId);
            data.putString("instanceId_", instanceId);
            data.putString("bucket_name", instanceName);
            data.putString("param_module", "OCS_Con");

            switch (position) {
                case TAB_INDEX_CHART: {
                    CommonChartFragment fragment = new CommonChartFragment();
                    fragment.setArguments(data);
                    return fragment;
                }
                case TAB_INDEX_FILE: {
                    // The field is reassigned each time the file tab is built, so it always points
                    // at the newest file-list instance.
                    objectListFragment = new ObjectListFragment();
                    data.putString("bucket_name_", instanceName);
                    data.putString("region_", regionId);
                    data.putString("bucket_type_", storageClass);
                    data.putString("bucket_acl_", bucketAcl);
                    objectListFragment.setArguments(data);
                    return objectListFragment;
                }
                case TAB_INDEX_INFO: {
                    Fragment fragment = new OssBaseInfoFragment();
                    fragment.setArguments(data);
                    return fragment;
                }
                case TAB_INDEX_DOMAIN: {
                    Fragment fragment = new OssDomainMgrFragment();
                    fragment.setArguments(data);
                    return fragment;
                }
                case TAB_INDEX_COPY: {
                    Fragment fragment = new OssCrossRegionCopyFragment();
                    fragment.setArguments(data);
                    return fragment;
                }
                case TAB_INDEX_PICTURE: {
                    Fragment fragment = new OssImageProcessFragment();
                    fragment.setArguments(data);
                    return fragment;
                }
                case TAB_INDEX_ALARM: {
                    Fragment fragment = new KAlarmRuleFragment();
                    fragment.setArguments(data);
                    return fragment;
                }
            }
            return null;
        }

        @Override
        public int getTabCount() {
            // The tab count is the number of titles, seven, so positions 0 to 6 reach the builder.
            return TAB_TITLE_IDS.length;
        }

        @Override
        public String getTabTitle(int pos) {
            if (pos > TAB_TITLE_IDS.length) {
                return null;
            }
            // The title is resolved from string resources at call time, using the same position
            // index as buildFragment.
            return getString(TAB_TITLE_IDS[pos]);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener; tapping it closes the screen.
        if (v.getId() == R.id.backClickArea) {
            finish();
        }
    }

    /**
     * This opens the screen through the router in group "oss". No tab extra is added, so the
     * screen opens on the chart tab.
     */
    public static void startActivity(Activity activity, String pluginId, String instanceId, String instanceName, String regionId, String bucketAcl, String storageClass) {
        ARouter.getInstance().build("/oss/detail", "oss")
                .withString("pluginId_", pluginId)
                .withString("instanceName_", instanceName)
                .withString("instanceId_", instanceId)
                .withString("regionId", regionId)
                .withString(KEY_BUCKET_ACL, bucketAcl)
                .withString(KEY_STORAGE_CLASS, storageClass)
                .navigation(activity);
    }

    /**
     * The lastPage argument is handled as the page now being shown: its fragment gets a "show"
     * event, and the header buttons and usage count follow that page.
     */
    public class TabChangeEventHandler implements KTabSlideView.TabChangeListener {
        @Override
        public void tabChangeEvent(int lastPage) {
            Fragment fragment = tabSlideView.getFragment(lastPage);
            if (fragment instanceof TabSlideChangeEventListener) {
                ((TabSlideChangeEventListener) fragment).onEvent("show", null);
            }
            // Both menu buttons are hidden first and made visible again only when the page shown
            // is the file tab.
            moreButton.setVisibility(View.GONE);
            managerButton.setVisibility(View.GONE);

            if (lastPage == TAB_INDEX_CHART) {
                TrackUtils.count("OSS_Con", "BucketMonitor");
            } else if (lastPage == TAB_INDEX_FILE) {
                moreButton.setVisibility(View.VISIBLE);
                managerButton.setVisibility(View.VISIBLE);
                TrackUtils.count("OSS_Con", "ObjectList");
            } else if (lastPage == TAB_INDEX_INFO) {
                TrackUtils.count("OSS_Con", "BucketDetail");
            } else if (lastPage == TAB_INDEX_DOMAIN) {
                TrackUtils.count("OSS_Con", "DomainManage");
            } else if (lastPage == TAB_INDEX_COPY) {
                TrackUtils.count("OSS_Con", "BucketSync");
            } else if (lastPage == TAB_INDEX_PICTURE) {
                TrackUtils.count("OSS_Con", "PicChannel");
            } else if (lastPage == TAB_INDEX_ALARM) {
                TrackUtils.count("OSS_Con", "InstanceAlarmRule");
            }
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the file tab was never built, there is nothing to deliver results to, so every
        // result, including unmatched request codes, is dropped.
        if (objectListFragment == null)
            return;

        if (requestCode == REQUEST_PICK_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                List<Uri> files = Utils.getSelectedFilesFromResult(data);
                // The picker's boolean extra decides how the selection is uploaded. Local picks
                // are converted to File objects and passed to uploadFile, while the others stay as
                // content URIs and go through uploadUri.
                boolean isLocal = data.getBooleanExtra("nononsense.intent.RESULT_FOR_FILE", false);
                if (isLocal) {
                    List<File> fileList = new ArrayList<>();
                    for (Uri uri : files) {
                        fileList.add(Utils.getFileForUri(this, uri));
                    }
                    objectListFragment.uploadFile(fileList);
                } else {
                    // keep the read/write grants handed over by the picker
                    final int permissionFlags = data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // takePersistableUriPermission accepts only the read and write grant bits,
                    // hence the mask above. It throws SecurityException for a URI that was not
                    // granted persistably.
                    for (Uri uri : files) {
                        getContentResolver().takePersistableUriPermission(uri, permissionFlags);
                    }
                    objectListFragment.uploadUri(files);
                }
            }
        } else if (requestCode == REQUEST_SEARCH) {
            if (resultCode == Activity.RESULT_OK) {
                // The search screen returns the entered prefix under "return_key", and the file
                // list filters by it.
                String key = data.getStringExtra("return_key");
                objectListFragment.searchFile(key);
            }
        } else if (requestCode == REQUEST_CREATE_DIR) {
            if (resultCode == Activity.RESULT_OK) {
                String dirName = data.getStringExtra("dir_");
                // The directory name typed in ObjectCreateDirActivity comes back under "dir_" and
                // is created in the current file list.
                objectListFragment.createDir(dirName);
            }
        } else {
            // Request codes not owned by this activity are forwarded so that the fragment can
            // handle results it started through the activity.
            objectListFragment.onResult(requestCode, resultCode, data);
        }
    }

    /**
     * The menu is built once. Items get action ids 0 to 3, which the listener matches rather than
     * using item positions.
     */
    private void initActionView() {
        if (actionView != null) {
            return;
        }
        actionView = new KActionViewImpl(this, false, 2, -10, 0, 2);
        KActionItem searchItem = new KActionItem(0, "搜索文件", ContextCompat.getDrawable(this, R.drawable.ic_search_white));
        KActionItem uploadItem = new KActionItem(1, "上传文件", ContextCompat.getDrawable(this, R.drawable.ic_upload));
        KActionItem createItem = new KActionItem(2, "创建目录", ContextCompat.getDrawable(this, R.drawable.ic_create));
        KActionItem mangerItem = new KActionItem(3, "批量操作", ContextCompat.getDrawable(this, R.drawable.ic_product_batch));
        actionView.setRootViewBackground(ContextCompat.getDrawable(this, R.drawable.actionbar_right_bg));
        actionView.addActionItem(searchItem);
        actionView.addActionItem(uploadItem);
        actionView.addActionItem(createItem);
        actionView.addActionItem(mangerItem);
        actionItemClickListener = new KActionViewBase.OnActionItemClickListener() {
            @Override
            public void onItemClick(KActionViewBase bar, int itemPosition, int actionId) {
                // Action 0 opens the shared search-history page with its own cache key and at most
                // 5 saved entries. Its result comes back as REQUEST_SEARCH.
                if (actionId == 0) {
                    ARouter.getInstance().build("/app/common/search_history")
                            .withString("cache_key", "oss_object_search_history")
                            .withString("hint", "请输入文件(前缀)")
                            .withInt("max_count", 5)
                            .navigation(OssMonitorActivity.this, REQUEST_SEARCH);
                    TrackUtils.count("OSS_Con", "Search");
                } else if (1 == actionId) {
                    // Action 1 opens the file picker with multiple selection on and directory
                    // creation off. The selection returns as REQUEST_PICK_FILE.
                    Intent i = new Intent(OssMonitorActivity.this, FilePickerActivity.class);
                    i.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                    i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
                    i.putExtra("nononsense.intent.MODE", 0);
                    i.putExtra("nononsense.intent.SHOW_DEFAULT_FILE", true);
                    OssMonitorActivity.this.startActivityForResult(i, REQUEST_PICK_FILE);
                    TrackUtils.count("OSS_Con", "UploadFile");
                } else if (2 == actionId) {
                    Intent i = new Intent(OssMonitorActivity.this, ObjectCreateDirActivity.class);
                    OssMonitorActivity.this.startActivityForResult(i, REQUEST_CREATE_DIR);
                    TrackUtils.count("OSS_Con", "MakeDirectory");
                } else if (3 == actionId) {
                    // Action 3 enters batch mode. The file list switches to multi-select, the
                    // header shows only cancel, and tab swiping is frozen so the user stays on the
                    // file tab until cancel or back.
                    if (objectListFragment != null) {
                        objectListFragment.setMultiMode(true, false);
                    }

                    moreButton.setVisibility(View.GONE);
                    managerButton.setVisibility(View.GONE);
                    backClickArea.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    tabSlideView.setScrollable(false);
                    tabSlideView.setEnabled(false);
                }
            }
        };
        actionView.setOnActionItemClickListener(actionItemClickListener);
    }

    /**
     * The menu is built on first use and then anchored to the header layout.
     */
    private void showActionView() {
        initActionView();
        actionView.show(headerLayout);
    }

    /**
     * Nothing is requested when the instance id is empty. No onException override is given, so a
     * failed check leaves the icon and followed flag as they were.
     */
    public final void checkFollowState() {
        CheckFollow checkFollow = new CheckFollow();
        if (!TextUtils.isEmpty(instanceId)) {
            checkFollow.product = "oss";
            checkFollow.instanceId = instanceId;
            Mercury.getInstance().fetchData(new OneConsoleContainerRequest(checkFollow.appName(), checkFollow.action(), checkFollow.buildJsonParams()),
                    Conditions.make(false, false, false),
                    new GenericsCallback<CheckFollowResult>() {
                        @Override
                        public void onSuccess(CheckFollowResult checkFollowResult) {
                            super.onSuccess(checkFollowResult);
                            // A null result or a false result both count as not followed and set
                            // the unfollow icon.
                            if (checkFollowResult != null && checkFollowResult.result) {
                                followButton.setImageResource(R.drawable.ic_follow);
                                followed = true;
                            } else {
                                followButton.setImageResource(R.drawable.ic_unfollow);
                                followed = false;
                            }
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // While cancel is visible, batch mode is on, so back leaves batch mode with the same steps
        // as the cancel button instead of closing the screen. A second back then finishes the
        // activity.
        if (cancelButton.getVisibility() == View.VISIBLE) {
            if (objectListFragment != null) {
                objectListFragment.setMultiMode(false, false);
            }
            moreButton.setVisibility(View.VISIBLE);
            managerButton.setVisibility(View.VISIBLE);
            backClickArea.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            tabSlideView.setEnabled(true);
            tabSlideView.setScrollable(true);
        } else {
            super.onBackPressed();
        }
    }
}
