/*
 * Shows a message-subscription management screen with two rounded-corner lists of message
 * categories, pinned and unpinned, plus an intro panel that can be closed. onCreate reads both
 * lists from the launching Intent, builds the views and adapters, registers two event-bus
 * receivers, then asks the server for the blocked and no-push class id sets and stores them in
 * fields. Tapping a row opens MessageSettingActivity with that row's cell, its position and both
 * server sets, but a tap does nothing until both sets have arrived. A "set_pushed" or
 * "set_subscribed" event changes one flag on the cell at a given position in the matching list and
 * then fetches both sets again. onDestroy removes both receivers by this class's name.
 */
package com.alibaba.aliyun.biz.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.biz.message.adapter.MessageManagerSettingAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.GetBlockedMessageClassIds;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.GetNoPushMessageClassIds;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.CommonDataBean;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.PushSubscribeBean;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.screen.ScreenUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

//订阅管理页面  外貌上会有圆角，页面有两个列表，以及还有消息置顶说明弹层
public class MessageManagerSettingActivity extends AliyunBaseActivity {

    private KAliyunHeader2 mHeader;
    private MessageManagerSettingAdapter adapterNotice;
    private MessageManagerSettingAdapter adapterOther;
    private ImageView closeIV;

    /**
     * launch and onCreate use these same keys, so the lists are written and read under matching
     * names.
     */
    public static final String TOP_MESSAGE_LIST_KEY = "topMessageList";
    public static final String NO_TOP_MESSAGE_LIST_KEY = "noTopMessageList";


    /**
     * Filled from the Intent in onCreate. getSerializableExtra returns null when the extra is
     * absent.
     */
    List<MessageIndexResult.MessageCenterCell> topMessageList;   //置顶消息列表
    List<MessageIndexResult.MessageCenterCell> noTopMessageList;  //非置顶消息列表


    private RecyclerView recyclerNotice;
    private RecyclerView recyclerOther;


    /**
     * Stays null until GetBlockedMessageClassIds succeeds. While it is null, row taps in both
     * lists are ignored.
     */
    private PushSubscribeBean blockedMessage;

    /**
     * Like blockedMessage, this is filled by GetNoPushMessageClassIds and must be non-null before
     * a row can open.
     */
    private PushSubscribeBean noPushMessage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked. The extra must be the list that launch stored under this key.
        topMessageList = (List<MessageIndexResult.MessageCenterCell>) getIntent().getSerializableExtra(TOP_MESSAGE_LIST_KEY);
        noTopMessageList = (List<MessageIndexResult.MessageCenterCell>) getIntent().getSerializableExtra(NO_TOP_MESSAGE_LIST_KEY);

        // The order matters: the layout must be set before initView looks up views, and the two
        // lists must already be read because initView hands them to the adapters.
        setContentView(R.layout.activity_message_manager_setting);
        initView();
        initBus();
        initData();
    }



    private void initBus(){
        // Both receivers use the class name as their tag, which lets onDestroy remove them with
        // one call.
        EventBus.getInstance().regist(getApplicationContext(), "set_pushed", new EventReceiver(MessageManagerSettingActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle extras) {
               updatePushed(data);
            }
        });

        EventBus.getInstance().regist(getApplicationContext(), "set_subscribed", new EventReceiver(MessageManagerSettingActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle extras) {
                updateSubscribed(data);
            }
        });
    }

    private void updateSubscribed(Map<String, Object> data){
        // The event map must hold the keys isTop, position and subscribe as Boolean and Integer
        // values. A missing key throws when the value is unboxed.
        boolean isTop = (boolean) data.get("isTop");
        int position = (int) data.get("position");
        boolean subscribe = (boolean) data.get("subscribe");
        // isTop selects the list that position indexes. For example, isTop=true and position=2
        // changes topMessageList.get(2).
        if (isTop){
            topMessageList.get(position).subScribed = subscribe;
        }else {
            noTopMessageList.get(position).subScribed = subscribe;
        }

        // Fetches the blocked and no-push sets again, so the next row tap passes fresh values.
        initData();
    }


    /**
     * Mirrors updateSubscribed but sets the pushed flag from the "pushed" key.
     */
    private void updatePushed(Map<String, Object> data){
        boolean isTop = (boolean) data.get("isTop");
        int position = (int) data.get("position");
        boolean pushed = (boolean) data.get("pushed");
        if (isTop){
            topMessageList.get(position).pushed = pushed;
        }else {
            noTopMessageList.get(position).pushed = pushed;
        }

        initData();
    }



    private void initData() {
        // The two requests are independent and their callbacks may finish in any order. Each one
        // fills only its own field. On failure the field keeps its previous value, or stays null.
        MercuryClient.getInstance().fetchData(new GetBlockedMessageClassIds(), FacadeFactory.make(false, false, false), new RequestCallback<CommonDataBean>() {
            @Override
            public void onSuccess(CommonDataBean data) {
                super.onSuccess(data);
                blockedMessage=((CommonDataBean<PushSubscribeBean>)data).result;
            }

            @Override
            public void onFail(Object data) {
                super.onFail(data);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                // The exception message is shown to the user as a toast, and the field is left
                // unchanged.
                ToastUtils.showToast(exception.getMessage());
            }
        });



        MercuryClient.getInstance().fetchData(new GetNoPushMessageClassIds(), FacadeFactory.make(false, false, false), new RequestCallback<CommonDataBean>() {
            @Override
            public void onSuccess(CommonDataBean data) {
                super.onSuccess(data);
                noPushMessage=((CommonDataBean<PushSubscribeBean>)data).result;
            }

            @Override
            public void onFail(Object data) {
                super.onFail(data);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                ToastUtils.showToast(exception.getMessage());
            }

        });
    }


    /**
     * Both lists are cast to Serializable, so the List implementation passed in must actually be
     * Serializable.
     */
    public static void launch(Activity activity, List<MessageIndexResult.MessageCenterCell> topMessageList, List<MessageIndexResult.MessageCenterCell> noTopMessageList) {
        Intent intent = new Intent(activity, MessageManagerSettingActivity.class);
        intent.putExtra(TOP_MESSAGE_LIST_KEY, (Serializable) topMessageList);
        intent.putExtra(NO_TOP_MESSAGE_LIST_KEY, (Serializable) noTopMessageList);
        activity.startActivity(intent);
    }

    private void initView() {
        mHeader = (KAliyunHeader2) findViewById(R.id.header_customize);
        closeIV = (ImageView) findViewById(R.id.img_manager_introduce_close);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the pinned-message intro panel, only for this instance of the screen.
                findViewById(R.id.cons_top_introduce).setVisibility(View.GONE);
            }
        });
        recyclerNotice = (RecyclerView) findViewById(R.id.recycler_notice);
        recyclerOther = (RecyclerView) findViewById(R.id.recycler_other);

        mHeader.showLeft();

        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeader.setTitle("消息订阅管理");

        recyclerNotice.setLayoutManager(new LinearLayoutManager(this));
        recyclerOther.setLayoutManager(new LinearLayoutManager(this));


        // A tap in this adapter passes position as an index into topMessageList, and it adds a
        // trailing true argument that the other list leaves out.
        adapterNotice = new MessageManagerSettingAdapter(this, topMessageList).setItemClick(new MessageManagerSettingAdapter.ItemClick() {
            @Override
            public void onItemClick(int position) {

                // Both server sets are needed by the settings screen, so a tap before both fetches
                // succeed is dropped.
                if (blockedMessage==null||noPushMessage==null){
                    return;
                }
                MessageSettingActivity.launch(MessageManagerSettingActivity.this, topMessageList.get(position), position , blockedMessage,
                        noPushMessage,true);
            }
        });

        adapterOther = new MessageManagerSettingAdapter(this, noTopMessageList).setItemClick(new MessageManagerSettingAdapter.ItemClick() {
            @Override
            public void onItemClick(int position) {
                //页面跳转

                if (blockedMessage==null||noPushMessage==null){
                    return;
                }
                // Uses the launch overload without the trailing flag, with position indexing
                // noTopMessageList.
                MessageSettingActivity.launch(MessageManagerSettingActivity.this,noTopMessageList.get(position),position,blockedMessage,
                        noPushMessage);
            }
        });

        recyclerNotice.setAdapter(adapterNotice);

        recyclerOther.setAdapter(adapterOther);

        // Both lists get the same rounded clip.
        setRect(recyclerNotice);
        setRect(recyclerOther);


    }

    private void setRect(RecyclerView view) {

        // Outline clipping exists from API 21 onward. Older versions keep square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline is taken from the view's current width and height each time it
                    // is requested, with an 8dp corner radius converted to pixels.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ScreenUtils.dp2px(MessageManagerSettingActivity.this,8.0f));
                }
            });
            view.setClipToOutline(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every receiver registered under this class name, including the two from initBus.
        EventBus.getInstance().unregist(getApplicationContext(), MessageManagerSettingActivity.class.getName());
    }
}
