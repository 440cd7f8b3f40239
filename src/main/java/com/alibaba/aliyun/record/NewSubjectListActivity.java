/*
 * Shows the list of new record filings. List behaviour is handed to a NewSubjectListModel, and the
 * model calls back through RecordSubjectsListView for going back, QR scanning, detail pages and
 * the per-item action sheet. onCreate counts a console referral, hides the footer and subscribes
 * to the "WV.Event.record.refresh" bus event so each event reloads the model. It also hides the
 * scan tips when the cached switch says "false". onDestroy drops the subscription. Deleting an
 * item rewrites the locally cached JSON list and then refreshes the screen.
 */
package com.alibaba.aliyun.record;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.record.entity.NewRecordEntity;
import com.alibaba.aliyun.record.entity.RecordUrlCache;
import com.alibaba.aliyun.record.viewmodel.NewSubjectListModel;
import com.alibaba.aliyun.record.viewmodel.RecordSubjectsListView;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新备案管理首页
 */
@Route(path = "/beian/new")
public class NewSubjectListActivity extends AbstractListActivity implements RecordSubjectsListView {

    /**
     * Assigned in stepUpViewModel and read by the bus receiver registered in onCreate.
     */
    private NewSubjectListModel mModel;

    /**
     * Package-private launcher used by RecordHomeActivity; it routes by path alone and passes no
     * extras.
     */
    static void launch(Context context){
        ARouter.getInstance().build("/beian/new").navigation(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String ref = getIntent().getStringExtra("_ref");
        // Only a referral equal to "console", in any letter case, is counted.
        if(!TextUtils.isEmpty(ref) && "console".equalsIgnoreCase(ref)){
            TrackUtils.count("Console", "Beian");
        }
        hideFooter();
        // Each refresh event reloads the list through mModel; the receiver is tagged with this
        // class name, and onDestroy removes the subscription by the same event name.
        Bus.getInstance().regist(this, "WV.Event.record.refresh", new Receiver(NewSubjectListActivity.class.getName()) {
            @Override
            public final void onReceiver(Map<String, Object> reason, Bundle args) {
                mModel.doRefresh();
            }
        });
        // The default "true" keeps the tips visible; they are hidden only when the cached switch
        // is exactly "false".
        if(TextUtils.equals(CacheUtils.app.getString("beian:enableScanQr", "true"),"false")){
            findViewById(R.id.tips_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in onCreate, keyed by this activity and the same event
        // name.
        Bus.getInstance().unregist(this, "WV.Event.record.refresh");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_subject_list;
    }

    @Override
    protected int getInternalListLayoutId() {
        return R.layout.listview_new_subject_record;
    }

    @Override
    protected ActivityViewModel stepUpViewModel() {
        // Kept in mModel so the bus receiver can call doRefresh on the same model the base list
        // uses.
        mModel = new NewSubjectListModel(this);
        return mModel;
    }

    @Override
    public void doBack() {
        finish();
    }

    @Override
    public void doQrScan() {
        TrackUtils.count("Beian", "Scan");
        ARouter.getInstance().build("/app/scan/qr").navigation(this);
    }

    @Override
    public void gotoItemDetail(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TrackUtils.count("Beian", "BeianDetail");
        // Uses request code 10, the same code viewDetailTips uses.
        ARouter.getInstance().build("/h5/windvane").withString("url_", url)
                .navigation(this,10);
    }

    @Override
    public void viewDetailTips(String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        TrackUtils.count("Beian", "Notice");
        ARouter.getInstance().build("/h5/windvane")
                .withString("url_", url)
                .navigation(this, 10);
    }

    @Override
    public void selectMoreOperation(final NewRecordEntity entity) {
        UIActionSheet actionSheet = new UIActionSheet(this);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.setCancelButtonTitle("取消");
        List<UIActionSheet.ActionSheetItem> sheets = new ArrayList<UIActionSheet.ActionSheetItem>();
        // "查看详情" (tag 10) is offered only for editable entries, while "删除" (tag 11) is always
        // offered; the listener below dispatches on these tags, not on position.
        if(entity.canEdit) {
            // 查看详情
            sheets.add(new UIActionSheet.ActionSheetItem("查看详情",R.color.V2,10));
        }
        // 删除
        sheets.add(new UIActionSheet.ActionSheetItem("删除",R.color.V5,11));
        actionSheet.addExtendItems(sheets);

        actionSheet.setExtendOnItemClickListener(new UIActionSheet.ExtendMenuItemClickListener() {
            @Override
            public final void onItemClick(int position, int tag) {
                if (tag == 10) {
                    // Reuses gotoItemDetail, so an entry with an empty url does nothing.
                    gotoItemDetail(entity.url);
                } else if(tag == 11){
                    deleteEntity(entity);
                }
            }
        });

        actionSheet.showMenu();
    }

    /**
     * 删除备案记录
     */
    private void deleteEntity(NewRecordEntity entity) {
        // With no cached list, nothing happens, not even the tracking count.
        String cache = CacheUtils.app.getString("new_record_subject_list","");
        if(!TextUtils.isEmpty(cache)){
            TrackUtils.count("Beian","Delete");
            List<RecordUrlCache> resultList = JSONArray.parseArray(cache, RecordUrlCache.class);
            RecordUrlCache tmp = new RecordUrlCache();
            tmp.recordCode = entity.orderCode;
            tmp.url = entity.url;
            // tmp is a new object built from orderCode and url, so removal depends on
            // RecordUrlCache equality; if nothing matches, the list is saved back unchanged.
            resultList.remove(tmp);
            CacheUtils.app.saveString("new_record_subject_list", JSON.toJSONString(resultList));
            // Clears the per-order cache, which is keyed by orderId rather than by the orderCode
            // used for the list entry.
            CacheUtils.app.saveString("new_record_subject_"+entity.orderId,null);
            // Reloads the list so the deleted entry is no longer shown.
            doRefresh();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
