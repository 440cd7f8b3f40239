/*
 * Shows a storage bucket's contents at one prefix by hosting ObjectListFragment and forwarding
 * user actions to it. The routed fields (region, endpoint, bucket, prefix, cnames, ACL, type) come
 * from intent extras, set the title, and are handed to the fragment as arguments. A lazily built
 * pop-up menu starts search, file upload, directory creation or multi-select. The first three come
 * back through onActivityResult, which turns the returned data into fragment calls. Multi-select
 * mode swaps the header's back, more and transfer buttons for a cancel button. Cancel, the back
 * key and a finished delete all restore the normal buttons.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.GetBucketCnamesResult;
import com.alibaba.aliyun.uikit.actionbar.KActionItem;
import com.alibaba.aliyun.uikit.actionbar.KActionViewBase;
import com.alibaba.aliyun.uikit.actionbar.KActionViewImpl;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.filepicker.FilePickerActivity;
import com.alibaba.aliyun.uikit.filepicker.Utils;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/oss/browser")
public class ObjectListActivity extends AliyunBaseActivity {
    @Autowired
    public String regionId;
    @Autowired
    public String endPoint;
    @Autowired
    public String bucketName;
    @Autowired
    public String currentPrefix;
    @Autowired
    public GetBucketCnamesResult cnames;
    @Autowired
    public String bucketAcl;
    @Autowired
    public String bucketType;

    public ImageView backView;
    public TextView cancelView;

    public TextView titleView;

    public ImageView managerView;
    public ImageView moreView;
    public View header;

    public ObjectListFragment fragment;

    public KActionViewImpl actionView;
    public KActionViewBase.OnActionItemClickListener actionItemClickListener;

    /**
     * Request codes that onActivityResult tells apart; any other code is passed straight to the
     * fragment's onResult.
     */
    public final int REQUEST_UPLOAD = 1001;
    public final int REQUEST_SEARCH = 1002;
    public final int REQUEST_CREATE_DIR = 1003;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object_list_bucket);

        header = findViewById(R.id.header);
        // View
        backView = (ImageView)findViewById(R.id.back);
        cancelView = (TextView) findViewById(R.id.cancel);
        titleView = (TextView) findViewById(R.id.title);
        managerView = (ImageView) findViewById(R.id.manager);
        moreView = (ImageView) findViewById(R.id.more);
        // On either early return, no click listeners are set and no fragment is added, so the
        // screen stays inert.
        if (getIntent() == null) {
            return;
        }

        if (TextUtils.isEmpty(bucketName) || TextUtils.isEmpty(regionId)) {
            return;
        }


        // Title is the bucket name at the root; otherwise it is the last directory in the prefix.
        // Splitting "photos/cats/" with limit -1 keeps the trailing empty piece, giving
        // ["photos","cats",""], so the title is "cats/". A prefix with no slash, such as "abc",
        // splits to one element and is shown whole.
        if (TextUtils.isEmpty(currentPrefix)) {
            titleView.setText(bucketName);
        } else {
            String[] array = currentPrefix.split("/", -1);
            if (array == null || array.length < 2) {
                titleView.setText(currentPrefix);
            } else {
                titleView.setText(array[array.length-2] + "/");
            }
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves multi-select through the fragment, then restores the header buttons;
                // onBackPressed and actionDeleteFinished repeat this same restore.
                if (fragment != null) {
                    fragment.setMultiMode(false, false);
                }
                moreView.setVisibility(View.VISIBLE);
                managerView.setVisibility(View.VISIBLE);
                backView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.GONE);
            }
        });

        managerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectTransmissionActivity.launch(ObjectListActivity.this, null, -1);
                TrackUtils.count("OSS_Con","Transfer");
            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActionMenu();
            }
        });

        // After recreation the fragment manager may already hold a fragment in the container, and
        // that one is reused. The listener is attached in both cases. Only a newly created
        // fragment receives arguments and is added, so a restored one is never added twice.
        if (fragment == null) {
            ObjectListFragment restored = (ObjectListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            fragment = restored != null ? restored : new ObjectListFragment();
            fragment.setListActionListener(new ObjectListFragment.ListActionListener() {
                @Override
                public void actionDeleteFinished() {
                    moreView.setVisibility(View.VISIBLE);
                    managerView.setVisibility(View.VISIBLE);
                    backView.setVisibility(View.VISIBLE);
                    cancelView.setVisibility(View.GONE);
                }
            });
            // Routed fields are passed on under these argument keys; cnames may be null if the
            // extra was absent.
            Bundle bundle = new Bundle();
            bundle.putString("region_", regionId);
            bundle.putString("endpoint_", endPoint);
            bundle.putString("bucket_name_", bucketName);
            bundle.putParcelable("cname_", cnames);
            bundle.putString("bucket_acl_", bucketAcl);
            bundle.putString("bucket_type_", bucketType);
            bundle.putString("prefix_", currentPrefix);
            if (restored == null) {
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }
        }
    }

    /**
     * Builds the menu on first use, then shows it anchored to the header bar.
     */
    public final void showActionMenu() {
        initActionView();
        actionView.show(header);
    }

    private void initActionView() {
        // The menu and its listener are created once and reused on later opens.
        if (actionView != null) {
            return;
        }

        actionView = new KActionViewImpl(this, false, 2, -10, 0, 2);

        // The numeric ids 0–3 here are what onItemClick dispatches on: search, upload, create
        // directory, multi-select.
        KActionItem searchItem = new KActionItem(0, "搜索文件", ContextCompat.getDrawable(this, R.drawable.ic_search_white));
        KActionItem uploadItem = new KActionItem(1, "上传文件", ContextCompat.getDrawable(this, R.drawable.ic_upload));
        KActionItem createItem = new KActionItem(2, "创建目录", ContextCompat.getDrawable(this, R.drawable.ic_create));
        KActionItem multiSelectItem = new KActionItem(3, "批量操作", ContextCompat.getDrawable(this, R.drawable.ic_batch_white));
        actionView.setRootViewBackground(ContextCompat.getDrawable(this, R.drawable.actionbar_right_bg));
        actionView.addActionItem(searchItem);
        actionView.addActionItem(uploadItem);
        actionView.addActionItem(createItem);
        actionView.addActionItem(multiSelectItem);

        actionItemClickListener = new KActionViewBase.OnActionItemClickListener() {
            @Override
            public void onItemClick(KActionViewBase source, int position, int actionId) {
                if (actionId == 0) {
                    // Opens the shared search-history screen for a result; onActivityResult reads
                    // the chosen keyword from "return_key" and passes it to fragment.searchFile.
                    ARouter.getInstance().build("/app/common/search_history")
                            .withString("cache_key", "oss_object_search_history")
                            .withString("hint", "请输入文件(前缀)")
                            .withInt("max_count", 5)
                            .navigation(ObjectListActivity.this, REQUEST_SEARCH);
                    TrackUtils.count("OSS_Con","Search");
                } else if (1 == actionId) {
                    // Launches the file picker for multiple files; the selection comes back under
                    // REQUEST_UPLOAD.
                    Intent intent = new Intent(ObjectListActivity.this, FilePickerActivity.class);
                    intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                    intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
                    intent.putExtra("nononsense.intent.MODE", 0);
                    intent.putExtra("nononsense.intent.SHOW_DEFAULT_FILE", true);
                    startActivityForResult(intent, REQUEST_UPLOAD);
                    TrackUtils.count("OSS_Con","UploadFile");
                } else if (2 == actionId) {
                    // ObjectCreateDirActivity returns a validated name under RESULT_DIR, which
                    // becomes fragment.createDir.
                    Intent intent = new Intent(ObjectListActivity.this, ObjectCreateDirActivity.class);
                    startActivityForResult(intent, REQUEST_CREATE_DIR);
                    TrackUtils.count("OSS_Con","MakeDirectory");
                } else if (3 == actionId) {
                    if (fragment != null) {
                        // Enters multi-select, hides the normal header buttons and shows cancel;
                        // back or cancel later reverses this.
                        fragment.setMultiMode(true, false);
                    }
                    moreView.setVisibility(View.GONE);
                    managerView.setVisibility(View.GONE);
                    backView.setVisibility(View.GONE);
                    cancelView.setVisibility(View.VISIBLE);
                }
            }
        };
        actionView.setOnActionItemClickListener(actionItemClickListener);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a fragment there is nothing to deliver to, so every result is dropped.
        if (fragment == null) {
            return;
        }
        if (requestCode == REQUEST_UPLOAD) {
            if (resultCode == RESULT_OK) {
                // Picker results come in two forms. When the file flag is set, each URI is turned
                // into a File and uploaded through uploadFile. Otherwise the content URIs are kept
                // and uploaded through uploadUri.
                List<Uri> files = Utils.getSelectedFilesFromResult(data);
                if (data.getBooleanExtra("nononsense.intent.RESULT_FOR_FILE", false)) {
                    List<File> targetFiles = new ArrayList<>();
                    for (Uri uri : files) {
                        targetFiles.add(Utils.getFileForUri(this, uri));
                    }
                    fragment.uploadFile(targetFiles);
                } else {
                    int takeFlags = data.getFlags();
                    // Only the read and write grant bits are kept, because
                    // takePersistableUriPermission accepts only those. This lets the URIs stay
                    // readable after this result has been handled.
                    takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    for (Uri uri : files) {
                        getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    }
                    fragment.uploadUri(files);
                }
            }
        } else if (requestCode == REQUEST_SEARCH) {
            if (resultCode == RESULT_OK) {
                // The keyword may be null if the search screen returned no "return_key"; it is
                // passed on unchanged.
                String keyword = data.getStringExtra("return_key");
                fragment.searchFile(keyword);
            }
        } else if (requestCode == REQUEST_CREATE_DIR) {
            if (resultCode == RESULT_OK) {
                String des = data.getStringExtra(ObjectCreateDirActivity.RESULT_DIR);
                fragment.createDir(des);
            }
        } else {
            // Results this activity did not start itself, such as ones the fragment launched, are
            // passed on unchanged.
            fragment.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible cancel button marks multi-select mode, so back leaves that mode instead of
        // closing the screen.
        if (cancelView.getVisibility() == View.VISIBLE) {
            if (fragment != null) {
                fragment.setMultiMode(false, false);
            }
            moreView.setVisibility(View.VISIBLE);
            managerView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
