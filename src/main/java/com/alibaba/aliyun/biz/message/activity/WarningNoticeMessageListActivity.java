/*
 * Shows a paged list of alarm notifications for one message class, with two dropdown filters for
 * product and alarm level. On creation it reads the class id and bizType from the launching intent
 * and builds refresh and load-more callbacks. It then wires the filters, asks the server for the
 * filter choices and starts a refresh. Every fetch goes through getRemoteList with the shared
 * conditions map and nextCursor. A refresh restarts from cursor 0 and replaces the adapter's list,
 * while a load-more appends and moves nextCursor to the last item's pushTime; picking a filter
 * rewrites both condition keys and refreshes.
 */
package com.alibaba.aliyun.biz.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.biz.message.adapter.KItemClickAI;
import com.alibaba.aliyun.biz.message.adapter.KWarningMessageListAdapter;
import com.alibaba.aliyun.biz.order.YunProductFragment;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity2;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.GetClassConditions;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.ListTopMessage;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.ClassConditions;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView2;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WarningNoticeMessageListActivity extends MessageBaseListActivity<KWarningMessageListAdapter> {
    private static final String TOP_CLASS_ID = "topClassId";
    private static final String BIZ_TYPE = "bizType";


    DropdownFilterView2<YunProductFragment.FilterOption> productTypeView;
    DropdownFilterView2<YunProductFragment.FilterOption>warningTypeView;


    private long topClassId;
    private String bizType;
    /**
     * Copies of the product entries, including the blank entry at index 0, used to build the
     * product option labels.
     */
    private List<ClassConditions.ProductId> productType2 = new ArrayList<>();
    /**
     * Alarm level codes; index 0 is a blank entry, so a dropdown index maps straight to a code.
     */
    private List<String> warningType2 = new ArrayList<>();
    /**
     * Server product list with a blank entry inserted at index 0; the product filter's index is
     * used directly as an index into it.
     */
    private List<ClassConditions.ProductId> productId;
    KWarningMessageListAdapter messageListAdapter;

    /**
     * Cursor for the next page: 0 for a refresh, otherwise the pushTime of the last message bound
     * so far.
     */
    long nextCursor = 0;
    private GetMoreCallback<List<MessageEntity2>> doGetMoreCallback;
    private RefreshCallback<List<MessageEntity2>> doRefreshCallback;
    /**
     * Filter conditions sent with every list request; empty until a filter is first changed, after
     * which it holds both productId and alarmLevel.
     */
    private Map<String, String> conditions = new HashMap<>();

    /**
     * Current filter values, kept so that changing one filter resends the other one unchanged.
     */
    private String productId2 = "";
    private String alarmLevel2 = "";


    /**
     * Product dropdown options; each id equals its list position, with 0 being the all-products
     * entry.
     */
    List<YunProductFragment.FilterOption> typeOptions = new ArrayList<>();
    /**
     * Alarm dropdown options; unlike the product ones, ids start at 1 because each id is index +
     * 1.
     */
    List<YunProductFragment.FilterOption> typeOptions2 = new ArrayList<>();
    /**
     * Reused tracking payload, cleared before each click is counted.
     */
    Map<String, String> args = new HashMap<>();



    /**
     * Packs the class id, bizType and both message lists into the intent, passing the lists as
     * Serializable extras.
     */
    public static void launch(Activity activity, long topClassId, String bizType, List<MessageIndexResult.MessageCenterCell> topMessageList,
                              List<MessageIndexResult.MessageCenterCell> noTopMessageList) {
        Intent intent = new Intent(activity, WarningNoticeMessageListActivity.class);
        intent.putExtra(TOP_CLASS_ID, topClassId)
                .putExtra(BIZ_TYPE, bizType)
                .putExtra("topMessageList", (Serializable)topMessageList)
                .putExtra("noTopMessageList", (Serializable)noTopMessageList);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = this;
        Intent intent = getIntent();
        // A missing extra yields a topClassId of 0.
        topClassId = intent.getLongExtra(TOP_CLASS_ID, 0);
        bizType = intent.getStringExtra(BIZ_TYPE);

        // The launch values are read before super.onCreate, so they are already set when the base
        // setup runs.
        super.onCreate(savedInstanceState);


        // Both callbacks must exist before getRefreshResultList or getMoreResultList runs, since
        // those hand them to getRemoteList.
        doGetMoreCallback = new GetMoreCallback<List<MessageEntity2>>() {
            @Override
            public void bindAdapterData(List<MessageEntity2> messages) {
                appendMessages(messages);

            }

            @Override
            public boolean isLastPage(List<MessageEntity2> messages) {
                return isShortPage(messages);
            }

            // A null page leaves the list and cursor alone; an empty page is appended but
            // nextCursor stays where it was.
            public void appendMessages(List<MessageEntity2> messages) {
                if (messages != null) {
                    messageListAdapter.setMoreList(messages);
                    if (messages.size() > 0) {
                        // 记录最后一条消息的时间,用于载入更多时使用
                        nextCursor = messages.get(messages.size()
                                - 1).pushTime;
                    }
                }
            }

            // Treats a null page or one smaller than the page size as the last page: with a page
            // size of 20, a page of 12 ends paging, while exactly 20 allows another load-more.
            public boolean isShortPage(List<MessageEntity2> messages) {
                if (messages == null || messages.size() < getPageSize()) {
                    return true;
                }
                return false;
            }

        };

        doRefreshCallback = new RefreshCallback<List<MessageEntity2>>() {
            @Override
            public void bindAdapterData(List<MessageEntity2> messages) {
                refreshMessages(messages);
            }

            @Override
            public boolean isLastPage(List<MessageEntity2> messages) {
                return isShortPage(messages);
            }

            // Replaces the whole list, even with null, and moves the cursor only when the page has
            // items.
            public void refreshMessages(List<MessageEntity2> messages) {
                messageListAdapter.setList(messages);
                if (messages != null && messages.size() > 0) {
                    nextCursor = messages.get(messages.size()
                            - 1).pushTime;
                }
            }

            public boolean isShortPage(List<MessageEntity2> messages) {
                if (messages == null || messages.size() < getPageSize()) {
                    return true;
                }
                return false;
            }
        };

        // Filter setup, which also requests the filter choices, comes before the first refresh.
        initView();
        initBus();
        getLocalCache();
        doRefresh();
    }




    private void initView() {
        // The conditions request is sent before the filter views are looked up; its success
        // handler fills both views.
        getClassConditions();
        productTypeView = findViewById(R.id.group1_filterView);
        warningTypeView = findViewById(R.id.group2_filterView);

        productTypeView.setOnFilterChangedListener(new DropdownFilterView2.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(int index, ListPopDownDialog.FilterOption item) {
                YunProductFragment.FilterOption option = (YunProductFragment.FilterOption) item;
                productFilterChanged(index, option);

            }

            private void productFilterChanged(int index, YunProductFragment.FilterOption option) {
                // Index 0 picks the blank entry inserted in getClassConditions, so the
                // all-products choice sends that entry's enName.
                productId2 = productId.get(index).enName;
                conditions.put("productId", productId2);
                conditions.put("alarmLevel", alarmLevel2);

                doRefresh();
            }

        });


        warningTypeView.setOnFilterChangedListener(new DropdownFilterView2.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(int index, ListPopDownDialog.FilterOption item) {
                YunProductFragment.FilterOption option = (YunProductFragment.FilterOption) item;

                alarmFilterChanged(index, option);

            }

            private void alarmFilterChanged(int index, YunProductFragment.FilterOption option) {
                // Index i maps to warningType2 at i; index 0 is the blank entry shown as the
                // all-levels label.
                alarmLevel2 = warningType2.get(index);
                conditions.put("alarmLevel", alarmLevel2);
                conditions.put("productId", productId2);

                doRefresh();
            }

        });



    }

    /**
     * Asks the server for this class's filter choices and turns them into dropdown options.
     * Example: products [A, B] become [blank, A, B] with options all (id 0), A (id 1) and B (id
     * 2); levels ["2", "4"] become [blank, "2", "4"] with labels all-levels, level 2 and level 4,
     * and ids 1 to 3.
     */
    private void getClassConditions() {
        MercuryClient.getInstance().fetchData(new GetClassConditions(topClassId + ""), FacadeFactory.make(false, false, false), new RequestCallback<ApiResponse<ClassConditions>>() {
            @Override
            public void onSuccess(ApiResponse<ClassConditions> apiResponse) {
                super.onSuccess(apiResponse);
                if(apiResponse !=null && apiResponse.result!=null){
                    productId = apiResponse.result.productId;
                    if(productId!=null){
                        // Inserting the blank entry first lines up the dropdown index with the
                        // list index.
                        productId.add(0,new ClassConditions.ProductId("",""));

                        for(ClassConditions.ProductId productInfo : productId){
                            productType2.add(new ClassConditions.ProductId(productInfo.cnName, productInfo.enName));
                        }




                        // The first option is labelled from a string resource instead of the blank
                        // entry's cnName, so the loop below starts at 1.
                        typeOptions.add(new YunProductFragment.FilterOption() {
                            {
                                display = getString(R.string.message_all_product);
                                id = 0;
                            }
                        });
                        for(int i=1; i< productType2.size();i++){
                            // Copied into an effectively final local so the anonymous initializer
                            // can capture it.
                            int index = i;
                            typeOptions.add(new YunProductFragment.FilterOption() {
                                {
                                    display = productType2.get(index).cnName;
                                    id = index;
                                }
                            });
                        }
                        productTypeView.setOptions(typeOptions);


                        //默认选中“全部”
                        productTypeView.setDefaultSelectedOption(0);




                    }


                    // The blank entry is added even when the server sends no levels, which leaves
                    // a single all-levels option.
                    warningType2.add("");
                    if(apiResponse.result.alarmLevel!=null){
                        warningType2.addAll(apiResponse.result.alarmLevel);
                    }
                    if(warningType2!=null){
                        for(int i=0;i<warningType2.size();i++){
                            int index = i;
                            typeOptions2.add(new YunProductFragment.FilterOption() {
                                {
                                    display = level2LevelName(warningType2.get(index));
                                    id = index+1;
                                }
                            });
                        }
                        warningTypeView.setOptions(typeOptions2);

                    }


                }

            }

            @Override
            public void onFail(Object apiResponse) {
                super.onFail(apiResponse);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
            }
        });

    }

    /**
     * Maps an alarm level code to its label; codes 2, 3 and 4 get their own strings, and anything
     * else, including the blank entry, gets the all-levels label.
     */
    private String level2LevelName(String level){
        String levelName = "";
        switch (level){
            case "2":
                levelName = getString(R.string.message_alarm_level_2);
                break;
            case "3":
                levelName = getString(R.string.message_alarm_level_3);
                break;
            case "4":
                levelName = getString(R.string.message_alarm_level_4);
                break;
            default:
                levelName = getString(R.string.message_alarm_level_all);
                break;
        }
        return levelName;
    }

    private void getLocalCache() {

    }

    private void initBus() {
    }

    /**
     * Taps are handled through the adapter's onClick callback set up in getAdapter; this hook is
     * left empty.
     */
    @Override
    public void listItemClickListener(AdapterView parent, View view, int position) {

    }

    @Override
    public void getRefreshResultList() {
        // Resetting the cursor makes every refresh, including one caused by a filter change, start
        // again from the first page.
        nextCursor = 0;


        getRemoteList(nextCursor, bizType, conditions, getPageSize(), doRefreshCallback);

    }

    @Override
    public void getMoreResultList() {
        // A load-more sends bizType as notifyId, as a refresh does. Both send the same
        // conditions map.
        getRemoteList(nextCursor, bizType, conditions, getPageSize(), doGetMoreCallback);
    }

    /**
     * The class id is sent as a string, and the cursor and page size come from the caller. The
     * callback decides whether the results replace or extend the list.
     */
    private void getRemoteList(long nextCursor, String notifyId, Map<String, String> map, long pageSize, GenericsCallback<List<MessageEntity2>> callback) {

        MercuryClient.getInstance().fetchData(new ListTopMessage(String.valueOf(topClassId), notifyId, map, nextCursor, pageSize, ""), FacadeFactory.make(false, false, false), callback);

    }


    @Override
    public KWarningMessageListAdapter getAdapter() {
        // The adapter is created once and reused, and the list view is configured only on that
        // first call.
        if (messageListAdapter == null) {
            messageListAdapter = new KWarningMessageListAdapter(this, new KItemClickAI() {
                @Override
                public void onDelete(int position, String id) {
                    showDeleteDialog(position, id);
                }

                @Override
                public void onClick(int position, String id, String url) {
                    // The position indexes the adapter's current list, so the tracked message id
                    // belongs to the tapped row.
                    args.clear();
                    args.put("mid", messageListAdapter.getList().get(position).messageId);
                    TrackUtils.count("Message", "AlertList_Click", args);

                    // Opens the message's URL through the web container route.
                    ARouter.getInstance().build("/h5/windvane")
                            .withString("url_", url)
                            .navigation();

                }

                @Override
                public void onAIAnalyze(String message) {
                    // The cell's menu offers AI analysis; it opens the assistant as the Kotlin twin does.
                    ARouter.getInstance().build("/app/ai")
                            .withString("bizScene", "ALARM_NOTI")
                            .withString("prompt", message)
                            .navigation(WarningNoticeMessageListActivity.this);
                }
            });
            mContentListView.setDividerHeight(0);
            messageListAdapter.setListView(mContentListView);
        }
        return messageListAdapter;
    }

    @Override
    public void setTitle() {
        super.setTitle();
        // Sets a fixed header title after the base title setup has run.
        mHeader.setTitle("告警通知");
    }

    @Override
    public int getLayoutId() {
        return R.layout.warning_notice_message;
    }


}
