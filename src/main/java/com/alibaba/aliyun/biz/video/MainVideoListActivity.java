/*
 * Routed screen at "/video/main" that hosts a MainVideoListFragment, passing it arguments rebuilt
 * from the launching intent. The two launch helpers fill different extras. One passes a prepared
 * feed list with a category and page number. The other passes an item id, tag and collection id as
 * strings. parseIntentArguments converts either set into the fragment's bundle keys, parsing ids
 * to longs, and also picks up a share id. When that share id is present, a share callback event is
 * counted.
 */
package com.alibaba.aliyun.biz.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.video.MainVideoListFragment;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.StatusBarTool;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;

@Route(path = "/video/main", name = "播放主页")
public class MainVideoListActivity extends AliyunBaseActivity {

    public View closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_video_list);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new MainVideoListFragment();
        // parseIntentArguments also sets shareId, so it must run before the share check below.
        fragment.setArguments(parseIntentArguments());
        fragmentTransaction.add(R.id.fragment_container, fragment);
        fragmentTransaction.commit();

        //处理分享
        if (!TextUtils.isEmpty(shareId)) {
            TrackUtils.count("Share_CallBack", shareId);
        }
        StatusBarTool.Companion.setBar(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The data list, category and page number use the same key in the intent and in the fragment
     * bundle. The id, tag and collection id arrive under the public keys below but go into the
     * bundle under these private ones.
     */
    private static final String DATA_LIST_KEY = "data_list_";
    private static final String CATEGORY_KEY = "category_";
    private static final String PAGE_NUM_KEY = "page_number_";
    private static final String VIDEO_ID_KEY = "video_id_";
    private static final String VIDEO_TAG_KEY = "video_tag_";
    private static final String COLLECTION_ID_KEY = "collection_id_";

    /**
     * 一键分享CallBack
     */
    public static final String SHARE_ID_KEY = "shareId_";
    /**
     * These extras are read with getStringExtra, so callers must put them as strings. A long
     * stored under one of these keys reads as null and ends up as 0.
     */
    public static final String ID_KEY = "id_";
    public static final String TAG_KEY = "tag_";
    public static final String COLLECTION_ID_KEY_INTENT = "collectionId_";

    /**
     * Launches with an already loaded list of feed items, plus the category and page number the
     * fragment should continue from.
     */
    public static void launch(Activity activity,
                              ArrayList<FeedData> data,
                              String category,
                              int pageNum) {
        Intent intent = new Intent(activity, MainVideoListActivity.class);
        intent.putParcelableArrayListExtra(DATA_LIST_KEY, data);
        intent.putExtra(CATEGORY_KEY, category);
        intent.putExtra(PAGE_NUM_KEY, pageNum);
        activity.startActivity(intent);
    }

    /**
     * Launches for a single item inside a collection. Both ids are converted to strings so that
     * parseIntentArguments can read them.
     */
    public static void launch(Activity activity,
                              long collectionId,
                              long id,
                              String tag) {
        Intent intent = new Intent(activity, MainVideoListActivity.class);
        intent.putExtra(ID_KEY, String.valueOf(id));
        intent.putExtra(TAG_KEY, tag);
        intent.putExtra(COLLECTION_ID_KEY_INTENT, String.valueOf(collectionId));
        activity.startActivity(intent);
    }

    /**
     * Filled in by parseIntentArguments during onCreate, and read right afterwards for share
     * tracking.
     */
    public String shareId = null;

    private Bundle parseIntentArguments() {
        Intent intent = getIntent();
        Bundle arguments = new Bundle();
        if (intent != null) {
            ArrayList<Parcelable> data = intent.getParcelableArrayListExtra(DATA_LIST_KEY);
            // The page number defaults to 1 when the extra is absent.
            int num = intent.getIntExtra(PAGE_NUM_KEY, 1);
            String category = intent.getStringExtra(CATEGORY_KEY);
            String idStr = intent.getStringExtra(ID_KEY);
            String collectionIdStr = intent.getStringExtra(COLLECTION_ID_KEY_INTENT);
            String tag = intent.getStringExtra(TAG_KEY);

            // Each id stays 0 when its extra is missing, empty or not a number. Both parses share
            // one try, so if idStr is "abc" the exception skips the second line and collectionId
            // stays 0 even when collectionIdStr is "7".
            long id = 0, collectionId = 0;
            try {
                id = !TextUtils.isEmpty(idStr) ? Long.valueOf(idStr) : 0;
                collectionId = !TextUtils.isEmpty(collectionIdStr) ? Long.valueOf(collectionIdStr) : 0;
            } catch (Exception e) {

            }

            // The list is null when the screen was launched by id. Bundle accepts a null value
            // here.
            arguments.putParcelableArrayList(DATA_LIST_KEY, data);
            arguments.putInt(PAGE_NUM_KEY, num);
            arguments.putString(CATEGORY_KEY, category);
            arguments.putLong(VIDEO_ID_KEY, id);
            // An empty tag is left out, so the fragment finds no tag key at all rather than an
            // empty one.
            if (!TextUtils.isEmpty(tag)) {
                arguments.putString(VIDEO_TAG_KEY, tag);
            }
            arguments.putLong(COLLECTION_ID_KEY, collectionId);

            shareId = intent.getStringExtra(SHARE_ID_KEY);
        }
        return arguments;
    }
}
