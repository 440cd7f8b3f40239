/*
 * Searches the instances of one group by name and opens the detail of abnormal ones. The search
 * button, the keyboard's done, send or enter key, and the retry button all lead to doRefresh, and
 * the base list class then calls getRefreshResultList to fetch the first page for the current
 * input text. onCreate also fetches the summary to learn the buy type, which goes to the adapter
 * and to the detail screen. A bus event marks results stale so onResume searches again, and the
 * receiver registered under uuid is removed in onDestroy.
 */
package com.alibaba.aliyun.biz.products.anknight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.SummaryVoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.GetEntityListRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.GetSummaryRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.edittext.EditTextClearable;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AnKnightSearchActivity extends AliyunListActivity<AnKnightManagerListAdapter> implements View.OnClickListener {

    /**
     * 是否刷新管理界面
     */
    private boolean mUpdate = false;

    AliyunHeader commonHeader;
    Button search;
    EditTextClearable input;

    private static final String PARAM_GROUPID = "group_id";

    private String buyType;
    /**
     * Stays -1 when launched without a group id, and is sent unchanged in every search request.
     */
    private long mGroupId;

    /**
     * The same fade pair is used when the header's back button closes the screen.
     */
    public static void launch(Activity from, long groupId) {
        Intent intent = new Intent(from, AnKnightSearchActivity.class);
        intent.putExtra(PARAM_GROUPID, groupId);
        from.startActivity(intent);
        from.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Created lazily in getAdapter. The summary and search callbacks use it directly and assume it
     * already exists.
     */
    private AnKnightManagerListAdapter mAdapter;
    /**
     * Random per activity instance. It tags this screen's bus receiver, so onDestroy unregisters
     * only that receiver.
     */
    private String uuid = UUID.randomUUID().toString();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                goSearch();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonHeader = (AliyunHeader) findViewById(R.id.common_header);
        search = (Button) findViewById(R.id.search);
        input = (EditTextClearable) findViewById(R.id.input);
        mGroupId = getIntent().getLongExtra(PARAM_GROUPID, -1);
        initView();
        initBus();
        // On success, buyType is stored for the detail screen and given to the adapter. On failure
        // or exception it stays null.
        Mercury.getInstance().fetchData(new GetSummaryRequest(), new GenericsCallback<SummaryVoEntity>() {
            @Override
            public void onSuccess(SummaryVoEntity entity) {
                if (entity != null) {
                    buyType = entity.buyType;
                    mAdapter.setBuyType(entity.buyType);
                }
            }

            @Override
            public void onFail(Object entity) {
                super.onFail(entity);
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Searches again only if an "anknight_update" event arrived while away. The flag is
        // cleared so this runs once, and goSearch still shows a toast if the box is empty.
        if (mUpdate) {
            goSearch();
            mUpdate = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregist(getApplicationContext(), uuid);
    }

    private void initView() {
        commonHeader.showLeft();
        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open after this
                // screen closes.
                noKeyboard();
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        input.setHint("请输入要搜索的实例名称");
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, send, or an Enter key-down all start a search. Returning false keeps the
                // editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event
                                .getAction() == KeyEvent.ACTION_DOWN)) {
                    goSearch();
                }
                return false;
            }
        });
        search.setOnClickListener(this);
        setNoResultText("请输入关键字开始搜索!");
        // Pull-to-refresh is off, so results only appear after an explicit search.
        mPullContentListView.setPullToRefreshEnabled(false);
        mContentListView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.C7_1)));
        mContentListView.setDividerHeight(5);
        //隐藏内容显示无结果
        showResult();
        //点击重试
        setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry with an empty or blank box only warns. Otherwise it switches the flipper
                // to child 2 and refreshes.
                if (TextUtils.isEmpty(input.getText().toString().trim())) {
                    AliyunUI.showToast("请输入搜索内容");
                    return;
                }
                mViewFlipper.setDisplayedChild(2);
                doRefresh();
            }
        });
    }

    private void initBus() {
        // Any post on this topic only sets the flag. The actual search waits for onResume.
        Bus.getInstance().regist(getApplicationContext(), "anknight_update", new Receiver(uuid) {
            @Override
            public void onReceiver(Map<String, Object> parameters, Bundle extraBundle) {
                mUpdate = true;
            }

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_anknight_instance_search;
    }

    @Override
    public AnKnightManagerListAdapter getAdapter() {
        if (null == mAdapter) {
            mAdapter = new AnKnightManagerListAdapter(this);
            // The adapter is bound to the list view once, when it is first created.
            mAdapter.setListView(mContentListView);
        }
        return mAdapter;
    }

    @Override
    public void setTitle() {
    }

    /**
     * A whitespace-only keyword such as "  " trims to empty, shows a toast and sends nothing.
     * Otherwise the no-result text is set to name the keyword before refreshing, so an empty
     * result shows what was searched.
     */
    private void goSearch() {
        String keyword = input.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            AliyunUI.showToast("请输入搜索内容");
        } else {
            noKeyboard();
            showProcessBar();
            setNoResultText("没有找到 " + keyword);
            doRefresh();
        }

    }


    private void noKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    @Override
    public void getRefreshResultList() {
        String keyword = input.getText().toString().trim();
        // Always requests page 1 with the base class's pageSize. getMoreResultList does nothing,
        // so only the first page is ever shown.
        Mercury.getInstance().fetchData(new GetEntityListRequest(keyword, mGroupId, 1, pageSize), new RefreshCallback<List<YdInstanceVoEntity>>() {
            @Override
            public void bindAdapterData(List<YdInstanceVoEntity> o) {
                // A null or empty result calls showResult and leaves the adapter's previous list
                // unchanged.
                if (o != null && o.size() > 0) {
                    mAdapter.setList(o);
                } else {
                    showResult();
                }
            }
        });
    }

    @Override
    public void getMoreResultList() {
        //不做处理
    }

    @Override
    public void listItemClickListener(AdapterView<?> adapterView, View view, int position) {
        try {
            // position - 1 skips the list header. A tap on the header gives get(-1), which throws
            // and is caught below.
            YdInstanceVoEntity entity = mAdapter.getList().get(position - 1);
            if (entity != null) {
                // Only instances with a non-zero status open the detail screen and are counted. A
                // tap on a status-0 item does nothing.
                if (entity.status != 0) {
                    AnKnightDetailActivity.launch(this, entity, buyType);
                    TrackUtils.count("Aegis_Con", "AbnormalIns");
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // head view
        }
    }

}
