/*
 * Two-step picker: regions come from the shared EcsBuyDataProcesser, and zones for the checked
 * region are fetched asynchronously. In onCreate the activity registers itself as the processer's
 * fetch listener and then requests zones for the initial region; it unregisters in onDestroy.
 * Every region tap requests zones again. The processer's startLoading, errorLoading and
 * dataFetched callbacks switch an overlay above the zone grid between loading, failed, sold-out
 * and hidden, and enable confirm only once zones arrive. Confirm returns "region" and "zone" with
 * RESULT_OK.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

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
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.EcsBuyBaseEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.selection.SelectionGridviewAdapter;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Region地域/Zone可用区选择页面
 */
public class EcsRegionAndZoneSelectActivity extends AliyunBaseActivity implements EcsBuyFetchTempRegionDataListener {

    private AliyunHeader mHeader;

    private GridView mRegionGridview;

    private EcsBuyDataProcesser mProcesser;

    private List<EcsBuyBaseEntity> mRegionList;

    /**
     * The region last checked in the grid, compared in dataFetched so that only the response for
     * this region is shown.
     */
    private EcsBuyBaseEntity mRegion;

    private SelectionGridviewAdapter mRegionAdapter;

    private SelectionGridviewAdapter mZoneAdapter;

    private GridView mZoneGridview;

    private View mLoadingLayout;

    private ImageView mLoadingImage;

    private TextView mLoadingText;

    /**
     * Set by errorLoading and cleared by startLoading and dataFetched. Only while it is true does
     * a tap on the overlay retry.
     */
    private boolean isLoadFailed = false;

    public static void launch(Activity context, int requestCode) {
        Intent intent = new Intent(context, EcsRegionAndZoneSelectActivity.class);
        context.startActivityForResult(intent, requestCode);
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

        mLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps during loading or on the sold-out message are ignored, and only a failed
                // load can be retried.
                if (isLoadFailed) {
                    fetchZoneWithRegion();
                }
            }
        });

        mProcesser = EcsBuyDataProcesser.getInstance();
        // Registration comes before initViews, which starts the first fetch, so this activity gets
        // its callbacks.
        mProcesser.addFetchTempListener(this);
        mRegionList = mProcesser.getRegionList();

        initHeader();

        initViews();
    }

    private void initViews() {
        //initRegion
        initRegions();
        // initRegions must run first because it sets mRegion. With an empty region list mRegion
        // stays null and no fetch is made.
        fetchZoneWithRegion();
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
            public void onClick(View v) {
                finishResult();
            }
        });
    }

    private void initRegions() {
        mRegionAdapter = new SelectionGridviewAdapter(this, mRegionList);
        int selectPos = 0;
        if (!CollectionUtils.isEmpty(mRegionList)) {
            // A selected region that is missing (-1) falls back to the first region, and mRegion
            // follows the checked position.
            selectPos = mProcesser.getRegionList().indexOf(mProcesser.getSelectedRegion());
            if (selectPos <= 0) selectPos = 0;
            mRegion = mRegionList.get(selectPos);
        }
        mRegionAdapter.setCheckedPos(selectPos);
        mRegionGridview.setAdapter(mRegionAdapter);
        mRegionGridview.smoothScrollToPosition(selectPos);
        mRegionGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mRegionAdapter.setCheckedPos(position);
                // mRegion is updated before the fetch so that dataFetched accepts the response for
                // this region and ignores late ones for earlier taps.
                mRegion = mRegionList.get(position);
                EcsRegionAndZoneSelectActivity.this.fetchZoneWithRegion();
            }
        });
    }

    /**
     * Rebuilds the zone grid with the processer-supplied zone checked, or the first zone if it is
     * absent. An empty list leaves the old grid in place.
     */
    private void updateRegionGridView(List<EcsBuyBaseEntity> zoneList, EcsBuyBaseEntity zone) {
        if (CollectionUtils.isEmpty(zoneList)) return;
        mZoneAdapter = new SelectionGridviewAdapter(EcsRegionAndZoneSelectActivity.this, zoneList);
        try {
            if (zoneList != null && zoneList.size() > 0) {
                int selectPosition = zoneList.indexOf(zone);
                if (selectPosition < 0) selectPosition = 0;
                mZoneAdapter.setCheckedPos(selectPosition);
                mZoneGridview.smoothScrollToPosition(selectPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mZoneGridview.setAdapter(mZoneAdapter);

        mZoneGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mZoneAdapter.setCheckedPos(position);
            }
        });
    }

    /**
     * mZoneAdapter is null until dataFetched first delivers a non-empty zone list for the current
     * region, and then "zone" is left out.
     */
    private void finishResult() {
        Intent resultIntent = new Intent();
        if (mRegionAdapter != null) {
            EcsBuyBaseEntity region = (EcsBuyBaseEntity) mRegionAdapter.getCheckedItem();
            resultIntent.putExtra("region", region);
        }
        if (mZoneAdapter != null) {
            EcsBuyBaseEntity zone = (EcsBuyBaseEntity) mZoneAdapter.getCheckedItem();
            resultIntent.putExtra("zone", zone);
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Disables confirm and sizes the overlay to the zone grid's measured height so it covers the
     * grid. Before the first layout pass that height is 0. The cast requires the overlay's parent
     * to be a RelativeLayout.
     */
    @Override
    public void startLoading() {
        mHeader.setRightTextEnable(false);
        isLoadFailed = false;
        //set loadingLayout
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLoadingLayout.getLayoutParams();
        int gridHeight = mZoneGridview.getMeasuredHeight();
        if (params != null) {
            params.height = gridHeight;
        }
        mLoadingLayout.setLayoutParams(params);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingImage.setImageResource(R.drawable.loading_gray);
        mLoadingText.setEnabled(true);
        mLoadingText.setText("加载中");
    }

    /**
     * errorMsg is not shown. The overlay switches to a refresh icon, and the flag makes a tap on
     * it retry.
     */
    @Override
    public void errorLoading(String errorMsg) {
        mHeader.setRightTextEnable(false);
        mLoadingLayout.setVisibility(View.VISIBLE);
        isLoadFailed = true;
        mLoadingImage.setImageResource(R.drawable.refresh);
        mLoadingText.setEnabled(true);
        mLoadingText.setText("加载失败");
    }

    @Override
    public void dataFetched(EcsBuyBaseEntity tempRegion, List<EcsBuyBaseEntity> tempZoneList, EcsBuyBaseEntity tempZone) {
        // Drops responses for any region other than the one currently checked, so a slow reply for
        // an earlier tap cannot replace the grid.
        if (mRegion != null && mRegion.equals(tempRegion)) {
            if (CollectionUtils.isNotEmpty(tempZoneList)) {
                mHeader.setRightTextEnable(true);
                updateRegionGridView(tempZoneList, tempZone);
                mLoadingLayout.setVisibility(View.GONE);
            } else {
                mLoadingLayout.setVisibility(View.VISIBLE);
                mHeader.setRightTextEnable(false);
                // Resource id 0 clears the image, and the disabled text marks the region as sold
                // out, with confirm kept off.
                mLoadingImage.setImageResource(0);
                mLoadingText.setText("当前地域已售罄");
                mLoadingText.setEnabled(false);
            }
            // Cleared in both branches, so a sold-out overlay does not start a retry when tapped.
            isLoadFailed = false;
        }
    }

    private void fetchZoneWithRegion() {
        if (mRegion != null) {
            mProcesser.fetchTempDescribedZone(mRegion);
        }
    }

    /**
     * Unregistering lets the singleton processer stop calling back into this activity once it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProcesser != null) {
            mProcesser.removeFetchTempListener(this);
        }
    }
}
