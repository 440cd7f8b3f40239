/*
 * Lets the user choose an instance family and then an instance type within it, starting from the
 * family list and the current family and type held by the shared EcsBuyDataProcesser. The family
 * grid is built once. Each family tap rebuilds the type grid from the processer's type list for
 * that family. Confirm is enabled only while the tapped family has types. Confirm returns the
 * checked family and type as "_family" and "_type" with RESULT_OK, while Cancel finishes without
 * setting a result.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseNameValueEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.selection.SelectionGridviewAdapter;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 实例族实例规格选择页面
 */
public class EcsInstanceTypeSelectActivity extends AliyunBaseActivity {

    private AliyunHeader mHeader;

    private GridView mFamilyGridview;

    private EcsBuyDataProcesser mProcesser;

    private List<EcsBaseNameValueEntity> mFamilyList;

    private EcsBaseNameValueEntity mSelectFamily;

    private EcsBaseNameValueEntity mSelectType;

    private SelectionGridviewAdapter mFamilyAdapter;

    private SelectionGridviewAdapter mTypeAdapter;

    private GridView mTypeGridview;

    /**
     * Uses startActivityForResult so the caller's onActivityResult gets the extras written by
     * finishResult, tagged with requestCode.
     */
    public static void launch(Activity context, int requestCode) {
        Intent intent = new Intent(context, EcsInstanceTypeSelectActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecs_buy_select_instancetype);
        mHeader = (AliyunHeader) findViewById(R.id.header);
        mFamilyGridview = (GridView) findViewById(R.id.region_gridview);
        mTypeGridview = (GridView) findViewById(R.id.zone_gridview);

        // These three reads must come before initFamilyView and initTypeView, which build their
        // grids and checked positions from these fields.
        mProcesser = EcsBuyDataProcesser.getInstance();
        mFamilyList = mProcesser.getInstanceFamilyList();
        mSelectFamily = mProcesser.getSelectedInstanceFamily();
        mSelectType = mProcesser.getSelectedInstanceType();

        initHeader();

        // initTypeView runs after the header is set up because it toggles the header's confirm
        // text.
        initFamilyView();
        initTypeView();

    }

    private void initHeader() {
        mHeader.setTitle(getString(R.string.ecs_buy_choose_instance_model));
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

    private void initFamilyView() {
        mFamilyAdapter = new SelectionGridviewAdapter(this, mFamilyList);
        int selectPos = 0;
        if (!CollectionUtils.isEmpty(mFamilyList)) {
            // indexOf gives -1 when mSelectFamily is null or not in the list, and the clamp maps
            // that to the first family. For example, list [A,B,C] with D selected gives -1, so
            // position 0 is checked.
            selectPos = mFamilyList.indexOf(mSelectFamily);
            if (selectPos <= 0) selectPos = 0;
        }
        mFamilyAdapter.setCheckedPos(selectPos);
        mFamilyGridview.setAdapter(mFamilyAdapter);
        mFamilyGridview.smoothScrollToPosition(selectPos);
        mFamilyGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The family is marked checked even when it has no types, so finishResult can
                // still return it.
                mFamilyAdapter.setCheckedPos(position);
                EcsBaseNameValueEntity family = mFamilyList.get(position);
                if (CollectionUtils.isNotEmpty(mProcesser.getInstanceTypeListByFamily(family))) {
                    EcsBaseNameValueEntity tempType;
                    // Coming back to the original family restores mSelectType, and any other
                    // family defaults to its first type. Type taps never change mSelectType, so
                    // going back restores the processer's type and not the one last tapped.
                    if (family.equals(mSelectFamily)) {
                        tempType = mSelectType;
                    } else {
                        tempType = mProcesser.getInstanceTypeListByFamily(family).get(0);
                    }
                    mHeader.setRightTextEnable(true);
                    updateRegionGridView(mProcesser.getInstanceTypeListByFamily(family), tempType);
                } else {
                    // The type grid is not rebuilt here, so it keeps showing the previously built
                    // type list.
                    mHeader.setRightTextEnable(false);
                }
            }
        });
    }

    /**
     * Builds the initial type grid from mSelectFamily as given by the processer, not from the
     * family position that initFamilyView checked.
     */
    private void initTypeView() {
        if (CollectionUtils.isNotEmpty(mProcesser.getInstanceTypeListByFamily(mSelectFamily))) {
            EcsBaseNameValueEntity tempType = mSelectType;
            mHeader.setRightTextEnable(true);
            updateRegionGridView(mProcesser.getInstanceTypeListByFamily(mSelectFamily), tempType);
        } else {
            mHeader.setRightTextEnable(false);
        }
    }

    /**
     * Builds a new adapter on every call, so checked positions are not carried over. An empty or
     * null list returns early and leaves the existing grid and mTypeAdapter untouched.
     */
    private void updateRegionGridView(List<EcsBaseNameValueEntity> typeList, EcsBaseNameValueEntity type) {
        if (CollectionUtils.isEmpty(typeList)) return;
        mTypeAdapter = new SelectionGridviewAdapter(EcsInstanceTypeSelectActivity.this, typeList);
        try {
            if (typeList != null && typeList.size() > 0) {
                int selectPosition = typeList.indexOf(type);
                // A type that is absent from this family's list, such as the first type of a newly
                // tapped family being null, falls back to position 0.
                if (selectPosition < 0) selectPosition = 0;
                mTypeAdapter.setCheckedPos(selectPosition);
                mTypeGridview.smoothScrollToPosition(selectPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTypeGridview.setAdapter(mTypeAdapter);

        mTypeGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mTypeAdapter.setCheckedPos(position);
            }
        });
    }

    /**
     * Reads whatever the two adapters report as checked at confirm time. mTypeAdapter stays null
     * if no non-empty type list was ever shown, and then "_type" is left out. putExtra needs the
     * entities to be Serializable or Parcelable.
     */
    private void finishResult() {
        Intent resultIntent = new Intent();
        if (mFamilyAdapter != null) {
            EcsBaseNameValueEntity family = (EcsBaseNameValueEntity) mFamilyAdapter.getCheckedItem();
            resultIntent.putExtra("_family", family);
        }
        if (mTypeAdapter != null) {
            EcsBaseNameValueEntity type = (EcsBaseNameValueEntity) mTypeAdapter.getCheckedItem();
            resultIntent.putExtra("_type", type);
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }

}
