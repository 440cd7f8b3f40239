/*
 * Lets the user pick a region and then a zone in two grids, starting from the lists and choices
 * held by EcsBuySyncManagerNew, and returns the checked pair as the "region" and "zone" extras.
 * Tapping a region asks the manager to fetch that region's zones. The activity registers as the
 * manager's fetch listener in onCreate and unregisters in onDestroy, receiving startLoading,
 * errorLoading and tempZoneInited. A loading overlay covers the zone grid during a fetch, works as
 * a retry button after a failure, and shows a sold-out message when a region has no zones; the
 * confirm button is disabled in each of these states.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseNameValueEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.selection.SelectionGridviewAdapter;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@Deprecated
public class EcsRegionAndZoneSelectActivity extends AliyunBaseActivity implements EcsBuySyncManagerNew.EcsBuyFetchTempZoneListener {

    private AliyunHeader mHeader;
    private GridView mRegionGridview, mZoneGridview;
    private List<EcsBaseNameValueEntity> mRegionList;
    /**
     * The region whose zones are awaited; tempZoneInited drops results for any other region.
     */
    private EcsBaseNameValueEntity mRegion;
    private SelectionGridviewAdapter mRegionAdapter;
    private SelectionGridviewAdapter mZoneAdapter;
    private EcsBuySyncManagerNew mSettingsManager;
    /**
     * Set by errorLoading and cleared by startLoading and tempZoneInited; overlay taps retry only
     * while it is true.
     */
    private boolean isLoadFailed = false;

    private View mLoadingLayout;
    private ImageView mLoadingImage;
    private TextView mLoadingText;

    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, EcsRegionAndZoneSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecs_buy_select_region);
        mHeader = (AliyunHeader) findViewById(R.id.header);
        mRegionGridview = (GridView) findViewById(R.id.region_gridview);
        mZoneGridview = (GridView) findViewById(R.id.zone_gridview);

        mLoadingLayout = findViewById(R.id.region_loading_layout);
        mLoadingImage = (ImageView) findViewById(R.id.loading_image);
        mLoadingText = (TextView) findViewById(R.id.loading_text);


        // Taps during loading or on the sold-out message do nothing.
        mLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoadFailed) {
                    fetchZoneWithRegion();
                }
            }
        });

        mSettingsManager = EcsBuySyncManagerNew.getInstance();
        // Registration here is paired with removal in onDestroy.
        mSettingsManager.addFetchTempListener(this);
        mRegionList = mSettingsManager.getRegionList();

        initHeader();
        initViews();
    }

    private void initViews() {
        initRegions();
        // The zone grid starts from the manager's current zone list and zone, with no fetch.
        updateRegionGridView(mSettingsManager.getZoneList(), mSettingsManager.getZone());
    }

    private void initHeader() {
        mHeader.setTitle(getString(R.string.ecs_buy_choose_region_model));
        mHeader.setLeftButtonVisibility(View.GONE);
        mHeader.showClose(getString(R.string.confirm_cancel));
        mHeader.setCloseButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHeader.setRightText(getString(R.string.confirm));

        mHeader.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishResult();
            }
        });
    }


    private void initRegions() {
        mRegionAdapter = new SelectionGridviewAdapter(this, mRegionList);
        int selectPos = 0;
        if (!CollectionUtils.isEmpty(mRegionList)) {
            // A region not found (−1) falls back to the first one. Example: if the selected region
            // is missing from the list, index 0 is checked and becomes mRegion.
            selectPos = mSettingsManager.getRegionList().indexOf(mSettingsManager.getSelectRegion());
            if (selectPos <= 0) selectPos = 0;
            mRegion = mRegionList.get(selectPos);
        }
        // With an empty list, position 0 is checked and mRegion stays null, so fetchZoneWithRegion
        // does nothing.
        mRegionAdapter.setCheckedPos(selectPos);

        mRegionGridview.setAdapter(mRegionAdapter);
        mRegionGridview.smoothScrollToPosition(selectPos);

        mRegionGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The zone grid keeps the old region's zones until the fetch for this region
                // succeeds.
                mRegionAdapter.setCheckedPos(position);
                mRegion = mRegionList.get(position);
                fetchZoneWithRegion();

            }
        });
    }

    /**
     * Rebuilds the zone grid; an empty or null list returns early and leaves the previous zones
     * and adapter in place.
     */
    private void updateRegionGridView(final List<EcsBaseNameValueEntity> zoneList, final EcsBaseNameValueEntity zone) {
        if (CollectionUtils.isEmpty(zoneList)) {
            return;
        }
        mZoneAdapter = new SelectionGridviewAdapter(this, zoneList);
        if (zoneList != null) {
            try {
                if (zoneList.size() > 0) {
                    int selectPosition = zoneList.indexOf(zone);
                    // A zone not in the list falls back to the first zone.
                    if (selectPosition < 0) selectPosition = 0;
                    mZoneAdapter.setCheckedPos(selectPosition);
                    mZoneGridview.smoothScrollToPosition(selectPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mZoneGridview.setAdapter(mZoneAdapter);
        mZoneGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mZoneAdapter.setCheckedPos(position);
            }
        });


    }

    private void finishResult() {
        Intent intent = new Intent();
        // The zone adapter is null if no zone list was ever shown, and then no "zone" extra is
        // added.
        if (mRegionAdapter != null) {
            EcsBaseNameValueEntity region = (EcsBaseNameValueEntity)mRegionAdapter.getCheckedItem();
            intent.putExtra("region", region);
        }
        if (mZoneAdapter != null) {
            EcsBaseNameValueEntity zone = (EcsBaseNameValueEntity)mZoneAdapter.getCheckedItem();
            intent.putExtra("zone", zone);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void startLoading() {
        // Confirm is disabled because the region grid already shows the new pick while the zone
        // grid still holds the old region's zones.
        mHeader.setRightTextEnable(false);
        isLoadFailed = false;


        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLoadingLayout.getLayoutParams();

        // The overlay takes the zone grid's measured height so it covers the grid.
        int height = mZoneGridview.getMeasuredHeight();
        if (lp != null) {
            lp.height = height;
        }
        mLoadingLayout.setLayoutParams(lp);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingImage.setImageResource(R.drawable.loading_gray);
        mLoadingText.setEnabled(true);
        mLoadingText.setText("加载中");
    }

    @Override
    public void errorLoading(String message) {
        mHeader.setRightTextEnable(false);
        mLoadingLayout.setVisibility(View.VISIBLE);
        isLoadFailed = true;
        mLoadingImage.setImageResource(R.drawable.refresh);
        mLoadingText.setEnabled(true);
        mLoadingText.setText("加载失败");
    }

    @Override
    public void tempZoneInited(EcsBaseNameValueEntity region, List<EcsBaseNameValueEntity> zoneList, EcsBaseNameValueEntity firstZone) {
        // Example: the user taps region A, then B; if A's reply comes after that, it fails this
        // equals check and is ignored.
        if (mRegion == null || !mRegion.equals(region)) {
            return;
        }

        //noZone 已售罄
        if (CollectionUtils.isNotEmpty(zoneList)) {
            mHeader.setRightTextEnable(true);
            updateRegionGridView(zoneList, firstZone);
            mLoadingLayout.setVisibility(View.GONE);
        } else {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mHeader.setRightTextEnable(false);
            mLoadingImage.setImageResource(0);
            mLoadingText.setText("当前地域已售罄");
            mLoadingText.setEnabled(false);
        }
        isLoadFailed = false;

    }

    private void fetchZoneWithRegion() {
        // mRegion is null only when the region list was empty.
        if (mRegion!=null) {
            mSettingsManager.fetchTempDescribedZone(mRegion);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSettingsManager != null) {
            mSettingsManager.removeFetchTempListener(this);
        }
    }
}
