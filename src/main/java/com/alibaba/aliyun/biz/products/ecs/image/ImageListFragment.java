/*
 * Lists a region's disk images page by page and lets the user delete them in a multi-select edit
 * mode. Events from the home tab set the region and switch edit mode on or off, and each region
 * change starts a refresh. The refresh and load-more callbacks read the page size and adapter back
 * from this fragment. A delete sends one request per image, gathers each outcome in deleteResults,
 * and once all have answered it refreshes the list and shows a summary. List positions run one
 * ahead of adapter positions throughout, so selection code shifts them by one.
 */
package com.alibaba.aliyun.biz.products.ecs.image;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.products.ecs.home.TabEventListener;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DeleteImage;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeImages;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DeleteImageResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeImagesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dialog.WaitingDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SPM(value = "a2c3c.10426909")
public class ImageListFragment extends AliyunListFragment<ImageListAdapter> implements TabEventListener {

    public static final String TAG = "ImageListFragment";

    /**
     * Created lazily by getAdapter. Both paging callbacks reach it through getFragmentAdapter.
     */
    public ImageListAdapter adapter;
    public CheckBox checkAll;
    public TextView summary, deleteButton;
    public RelativeLayout controlPanel;

    public CommonDialog deleteDialog = null;
    public CommonDialog tipDialog = null;

    /**
     * Reused across delete rounds, because WaitingDialog.build is handed the previous instance.
     */
    public WaitingDialog waitingDialog;
    public String regionId;

    /**
     * Outcome per image id for the current delete round. It is cleared when a round starts, and
     * the round ends when its size reaches the number of ids sent.
     */
    public Map<String, Boolean> deleteResults = new HashMap<String, Boolean>();

    public AliyunListFragment<ImageListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeImagesResult>> refreshCallback;
    public AliyunListFragment<ImageListAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeImagesResult>> getMoreCallback;

    public ImageListAdapter getFragmentAdapter() {
        return adapter;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Returns the same pageSize as getPageSize, so refresh and load-more judge a full page against
     * one value.
     */
    public int getPageSizeForMore() {
        return pageSize;
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_list;
    }

    /**
     * Starts one asynchronous delete request per id, and every outcome funnels into onDeleteResult
     * along with the total. An empty list shows a toast instead of the waiting dialog and sends
     * nothing.
     */
    public final void deleteImages(final List<String> imageIdList) {
        waitingDialog = WaitingDialog.build(hostActivity, waitingDialog, getResources().getString(R.string.image_deleting));
        deleteResults.clear();
        final int total = imageIdList.size();
        if (total > 0) {
            waitingDialog.show();
        } else {
            AliyunUI.showNewToast(getString(R.string.image_invalid_delete), 3);
        }

        for (String id : imageIdList) {
            DeleteImage params = new DeleteImage();
            params.regionId = regionId;
            params.imageId = id;
            // A final copy is kept so that each anonymous callback reports the id its own request
            // was sent for.
            final String imageId = id;

            CommonOneConsoleRequest dataRequest = new CommonOneConsoleRequest(params.product(), params.apiName(), params.regionId, params.buildJsonParams());
            Mercury.getInstance().fetchData(dataRequest, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<CommonOneConsoleResult<DeleteImageResult>>() {
                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    AliyunUI.showNewToast(exception.getMessage(), 2);
                    onDeleteResult(imageId, false, total);
                }

                @Override
                public void onFail(Object msg) {
                    super.onFail(msg);

                    onDeleteResult(imageId, false, total);
                }

                @Override
                public void onSuccess(CommonOneConsoleResult<DeleteImageResult> result) {
                    super.onSuccess(result);
                    // A delete counts as successful only when the response carries a non-empty
                    // requestId. Anything else is recorded as a failure, just as exceptions and
                    // failures are.
                    if (result != null && result.data != null && !TextUtils.isEmpty(result.data.requestId)) {
                        onDeleteResult(imageId, true, total);
                    } else {
                        onDeleteResult(imageId, false, total);
                    }
                }
            });

        }

    }

    /**
     * Switching to CHOICE_MODE_NONE is followed by clearChoices, so old checks do not come back on
     * the next enterEditMode, which clears nothing itself.
     */
    private void exitEditMode() {
        deleteButton.setEnabled(false);
        checkAll.setChecked(false);
        controlPanel.setVisibility(View.GONE);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.clearChoices();
    }

    private void enterEditMode() {
        deleteButton.setEnabled(false);
        checkAll.setChecked(false);
        controlPanel.setVisibility(View.VISIBLE);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    /**
     * Turns the ListView's checked positions into adapter positions. It returns an empty list when
     * the ListView has no checked array.
     */
    private List<Integer> getCheckedPositions() {
        SparseBooleanArray sparseBooleanArray = listView.getCheckedItemPositions();
        List<Integer> positions = new ArrayList<Integer>();
        if (null == sparseBooleanArray) {
            return positions;
        }
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            // Subtracts one to undo the offset used when checking rows, for example
            // setItemChecked(i + 1) in the check-all handler. List row 3 becomes adapter item 2.
            int position = sparseBooleanArray.keyAt(i) - 1;
            // The array can keep entries whose value is false after a row is unchecked, so only
            // true values are collected.
            if (sparseBooleanArray.valueAt(i)) {
                positions.add(position);
            }
        }
        return positions;
    }

    /**
     * Runs from onActivityCreated before bindListeners and the first doRefresh. The callbacks and
     * the page size of 20 must be in place before any request runs.
     */
    private void initData2() {
        pageSize = 20;
        regionId = getArguments().getString("regionId", "");
        refreshCallback = new ImageRefreshCallback(this);
        getMoreCallback = new ImageGetMoreCallback(this);
        setNoResultsText(getString(R.string.text_list_no_data));
        setNoResultsDescText(getString(R.string.text_list_fresh));
    }

    /**
     * Acts only in multi-select mode. It enables delete when at least one row is checked, writes
     * the prefix, count and suffix into the summary, and enables check-all only when the adapter
     * has items.
     */
    private void updateSelectionState() {
        if (listView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
            StringBuilder sb = new StringBuilder();
            int total = getCheckedPositions().size();
            sb.append(getString(R.string.image_select_prefix));
            if (total > 0) {
                deleteButton.setEnabled(true);
            } else {
                deleteButton.setEnabled(false);
            }
            sb.append(total).append(getString(R.string.image_select_suffix));
            summary.setText(sb.toString());
            if (adapter.getCount() > 0) {
                checkAll.setEnabled(true);
            } else {
                checkAll.setEnabled(false);
            }
        }
    }

    /**
     * A region that is the same as the current one reloads only when testFirstIn reports the first
     * entry. A different region is stored and always refreshed.
     */
    private void showRegion(String regionId) {
        boolean firstIn = testFirstIn();

        if (this.regionId != null && this.regionId.equals(regionId)) {
            if (firstIn) {
                doRefresh();
            }
            return;
        }
        this.regionId = regionId;
        doRefresh();
    }

    @Override
    public void onContentItemClick(AdapterView l, View v, int position) {
        DescribeImagesResult.Image img = (DescribeImagesResult.Image) l.getItemAtPosition(position);
        if (img != null) {
            //编辑模式下更新选择状态，否则进入镜像详情页
            try {
                // In edit mode a tap has already toggled the row's check. The adapter redraws, and
                // the summary and check-all box follow the new selection.
                if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                    adapter.notifyDataSetChanged();
                    updateSelectionState();
                    syncCheckAll();
                } else {
                    ImageDetailActivity.Companion.launch(hostActivity, regionId, img.imageId);
                    TrackUtils.count("ECS_Con", "ImageActivity");
                }
            } catch (Exception e) {
                Logger.error(TAG, "listItemClickListener" + e.getMessage());
            }
        }

    }

    @Override
    public void requestRefreshData() {
        // Always asks for page 1 with the current page size. A result that fetchData returns
        // straight away is bound at once and initList is run, while refreshCallback is also handed
        // to the request.
        DescribeImages params = new DescribeImages();
        params.regionId = regionId;
        params.pageNumber = 1;
        params.pageSize = pageSize;

        CommonOneConsoleRequest dataRequest = new CommonOneConsoleRequest(params.product(), params.apiName(), params.regionId, params.buildJsonParams());
        CommonOneConsoleResult<DescribeImagesResult> newData = Mercury.getInstance().fetchData(dataRequest, refreshCallback);//刷新和加载更多也要用两个Callback

        if (newData != null && newData.data!=null  && newData.data.images != null && newData.data.images.image != null) {
            adapter.setList(newData.data.images.image);
            initList();
        }
    }

    @Override
    public void requestData() {
        DescribeImages params = new DescribeImages();
        params.regionId = regionId;
        // Asks for the page after the one the base class last recorded. The return value is not
        // bound here, and getMoreCallback appends the page.
        params.pageNumber = page.getCurrentPage() + 1;
        params.pageSize = pageSize;
        CommonOneConsoleRequest dataRequest = new CommonOneConsoleRequest(params.product(), params.apiName(), params.regionId, params.buildJsonParams());
        CommonOneConsoleResult<DescribeImagesResult> newData = Mercury.getInstance().fetchData(dataRequest, getMoreCallback);
    }

    @Override
    public ImageListAdapter getAdapter() {
        if (null == adapter) {
            adapter = new ImageListAdapter(hostActivity);
            adapter.setListView(listView);
            adapter.setListener(new ImageListAdapter.AdapterListener() {
                @Override
                public void deleteImage(List<String> imageIds) {
                    // Deletes started from a single row go straight to the confirm dialog with the
                    // plain message, without the owner check that the delete button applies.
                    showDeleteConfirm(imageIds, false);
                }
            });
        }

        return adapter;
    }

    //监听事件
    public final void bindListeners() {
        //全选
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = adapter.getCount();
                boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) {
                    for (int i = 0; i < number; i++) {
                        // Rows are checked at i + 1 to match the one-row offset that
                        // getCheckedPositions removes.
                        listView.setItemChecked(i + 1, true);
                    }
                } else {
                    for (int i = 0; i < number; i++) {
                        listView.setItemChecked(i + 1, false);
                    }
                }
                adapter.notifyDataSetChanged();
                updateSelectionState();
            }
        });

        //删除
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside multi-select mode, or with nothing checked, the button does nothing.
                if (listView.getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
                    return;
                }

                List<Integer> checkedPositions = getCheckedPositions();
                if (checkedPositions.size() == 0) {
                    return;
                }
                boolean hasBadOwnerType = false;
                List<String> imageIds = new ArrayList<String>();
                int number = adapter.getCount();
                for (int position : checkedPositions) {
                    // Positions at or past the adapter count are skipped, so getItem is never
                    // called out of range.
                    if (position < number) {
                        DescribeImagesResult.Image image = (DescribeImagesResult.Image) adapter.getItem(position);
                        String imageOwnerType = image.imageOwnerAlias;
                        // Only images whose owner alias, lowercased, matches the self owner type
                        // are queued for deletion. If any other image is checked, the flag is set
                        // and the dialog text changes. For example, checking three images where
                        // one has a different alias queues two ids and sets the flag.
                        if (imageOwnerType == null || !imageOwnerType.toLowerCase().equals(EcsCommonConst.ImageOwnerType.IO_TYPE_SELF.getType())) {
                            hasBadOwnerType = true;
                        } else {
                            imageIds.add(image.imageId);
                        }
                    }
                }
                showDeleteConfirm(imageIds, hasBadOwnerType);
            }
        });
    }

    /**
     * Builds or reuses deleteDialog, and only its right button starts deleteImages. The content
     * string depends on hasBadOwnerType. Any throwable from show is swallowed.
     */
    public final void showDeleteConfirm(final List<String> imageIds, boolean hasBadOwnerType) {
        deleteDialog = CommonDialog.create(hostActivity, deleteDialog, getString(R.string.image_delete_title), "", getString(R.string.action_cancel), null, getString(R.string.action_confirm), new CommonDialog.DialogListener() {
            @Override
            public void buttonRClick() {
                deleteImages(imageIds);// 点击删除，提示正在删除
            }
        });

        if (hasBadOwnerType) {
            deleteDialog.setContent(getString(R.string.image_delete_confirm));
        } else {
            deleteDialog.setContent(getString(R.string.image_delete_confirm_2));
        }

        try {
            if (deleteDialog != null) {
                deleteDialog.show();
            }
        } catch (Throwable e) {

        }
    }

    public final void showMessage(String message) {
        tipDialog = CommonDialog.create(hostActivity, tipDialog, null, message, null, getString(R.string.action_get_it), null, null);
        try {
            tipDialog.show();
        } catch (Throwable e) {

        }
    }

    /**
     * Records one outcome. When the map holds as many entries as were sent, it dismisses the
     * waiting dialog, refreshes, and reports how many succeeded, or a failure message if none did.
     * With total 3 and outcomes true, false, true, the third call shows the success text formatted
     * with 2.
     */
    public final void onDeleteResult(String imageId, boolean success, int total) {
        // An empty id is ignored, so it is neither counted toward the total nor broadcast.
        if (TextUtils.isEmpty(imageId)) {
            return;
        }
        deleteResults.put(imageId, success);
        if (deleteResults.size() == total) {
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            doRefresh();

            int deleteSuccessCount = 0;

            Iterator iterator = deleteResults.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if ((Boolean) entry.getValue()) {
                    deleteSuccessCount++;
                }
            }

            if (deleteSuccessCount > 0) {

                showMessage(String.format(getString(R.string.image_delete_success), deleteSuccessCount));

            } else {
                showMessage(getString(R.string.image_delete_fail));
            }

        }
        // Sent on every recorded outcome, not only when the round completes.
        Bus.getInstance().send(hostActivity, new Message("ecs_image_delete", null));
    }

    /**
     * Ticks check-all only when the checked-row count equals the adapter's item count.
     */
    public final void syncCheckAll() {
        if (listView.getCheckedItemCount() == adapter.getCount()) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkAll = (CheckBox) rootView.findViewById(R.id.checkall);
        summary = (TextView) rootView.findViewById(R.id.sumary);
        deleteButton = (TextView) rootView.findViewById(R.id.delete);
        controlPanel = (RelativeLayout) rootView.findViewById(R.id.controlPanel);

        // resetFirstIn runs first, so the first showRegion for the current region still triggers a
        // refresh through testFirstIn.
        resetFirstIn();
        initData2();
        bindListeners();
        // The tab's page is built after the home's tab switch event was sent, so it loads itself.
        doRefresh();
    }

    @Override
    public void onEvent(String event, Map<String, Object> args) {
        // Both events carry the new region under "regionId". The adapter gets it after showRegion
        // has stored it and started the refresh.
        if ("showRegion".equals(event) || "tabSwitch".equals(event)) {
            String regionId = (String) args.get("regionId");
            showRegion(regionId);
            if (adapter != null) {
                adapter.setRegionId(regionId);
            }
        }
        if ("edit".equals(event)) {
            // "edit" events must carry a Boolean under "editStatus", which is unboxed here.
            boolean editStatus = (Boolean) args.get("editStatus");
            if (editStatus) {
                enterEditMode();
            } else {
                exitEditMode();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
