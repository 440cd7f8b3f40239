/*
 * Screen where the user picks an ECS instance type in two steps: first a family from a horizontal
 * list, then a type from a grid. Both lists come from the EcsBuySyncManager singleton.
 * EcsUtils.getInstanceTypes builds the grid's types from the resource list, the current
 * generation, the IO-optimised setting and the selected family. Picking a family rebuilds the grid
 * adapter, which resets the checked type to the first one. The confirm text in the header returns
 * the checked type to the caller as the "instanceType" extra with RESULT_OK.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.util.EcsUtils;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.widget.recyclerview.SpaceItemDecoration;
import com.alibaba.android.utils.ui.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class EcsModelSelectActivity extends AliyunBaseActivity {
    private static final String TAG = "EcsModelSelectActivity";
    private static final String G_KEY = "instanceGeneration";
    private static final String IO_KEY = "ioOptimised";

    AliyunHeader mHeader;
    RecyclerView mGroupRecyclerView;
    GridView mModelGridview;

    private EcsBuySyncManager mSettingsManager;
    private List<String> families = new ArrayList<>();
    private List<String> types = new ArrayList<>();
    private EcsModelGridviewAdapter mGridviewAdapter;
    private EcsModelRecyclerviewAdapter mGroupAdapter;
    private String type;

    /**
     * Started for a result, so the caller gets the choice back in onActivityResult under
     * requestCode.
     */
    public static void launch(final Activity activity, int requestCode) {
        Intent intent = new Intent(activity, EcsModelSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecs_buy_select_model);
        mHeader = (AliyunHeader) findViewById(R.id.header);
        mGroupRecyclerView = (RecyclerView) findViewById(R.id.group_recyclerview);
        mModelGridview = (GridView) findViewById(R.id.model_gridview);
        mSettingsManager = EcsBuySyncManager.getInstance();
        // Both init steps read from mSettingsManager, so it is set first.
        initHeader();
        // Families are set up before the grid because the grid's filter reads the selected family
        // from mGroupAdapter.
        initViews();
    }

    private void initViews() {
        initModelFamilies();
        updateModelTypeGridView();
    }

    private void initHeader() {
        mHeader.setTitle(getString(R.string.ecs_buy_choose_instance_model));
        // A click anywhere on the header closes the screen without setting a result.
        mHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeader.setLeftEnable(true);
        mHeader.setRightText(getString(R.string.confirm));
        mHeader.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finisResult();
            }
        });
    }

    private void initModelFamilies() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGroupRecyclerView.setLayoutManager(linearLayoutManager);
        // Items in the family row are spaced by 24dp, converted to pixels for this display.
        SpaceItemDecoration decoration = new SpaceItemDecoration(DisplayUtils.dp2px(this, 24.0F));
        mGroupRecyclerView.addItemDecoration(decoration);
        mGroupAdapter = new EcsModelRecyclerviewAdapter(this, mSettingsManager.getInstanceTypeFamilyList());
        mGroupRecyclerView.setAdapter(mGroupAdapter);
        mGroupAdapter.setOnItemClickListener(new EcsModelRecyclerviewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The selection is updated before the grid rebuild so that getSelectedItem returns
                // the newly picked family.
                mGroupAdapter.setSelectedPos(pos);
                updateModelTypeGridView();
            }
        });
    }

    private void updateModelTypeGridView() {
        // A fresh adapter is made on every call, so a family change drops the earlier type choice
        // and checks position 0.
        mGridviewAdapter = new EcsModelGridviewAdapter(this, EcsUtils.getInstanceTypes(
                mSettingsManager.getResourceList(),
                mSettingsManager.getGeneration(),
                mSettingsManager.getIOOptimise(),
                mGroupAdapter.getSelectedItem()
        ));
        mModelGridview.setAdapter(mGridviewAdapter);
        mModelGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Tapping a cell only moves the check mark; nothing is returned until confirm.
                mGridviewAdapter.setCheckedPos(pos);
            }
        });
    }

    private void finisResult(){
        Intent result = new Intent();
        // The extra is null when the grid has no types for the chosen family.
        result.putExtra("instanceType", mGridviewAdapter.getCheckedItem());
        setResult(Activity.RESULT_OK,result);
        finish();
    }
}
