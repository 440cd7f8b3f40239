/*
 * Lets the user search ECS instances for one region and security group by name, ID or public IP,
 * list the matches page by page, and move a tapped instance into that group. launch puts the
 * plugin, region and group ids into the intent, and onCreate reads them back. doSearch stores the
 * keyword in exactly one of instanceName, instanceId or publicIpAddress, chosen by searchType, and
 * then calls doRefresh. The refresh and load-more requests both build their query from those
 * fields. A tap sends a join request, and on success a bus message carries the result and the page
 * closes.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.env.Config;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup.EcsSecurityGroupJoinInstanceRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup.EcsSecurityGroupSearchInstanceRequest;
import com.alibaba.aliyun.uikit.actionbar.ActionItem;
import com.alibaba.aliyun.uikit.actionbar.ActionViewBase;
import com.alibaba.aliyun.uikit.actionbar.ActionViewImpl;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class EcsSearchInSecurityGroupActivity extends AliyunListActivity<SecurityGroupInstanceListAdapter>
    implements SecurityGroupInstanceListAdapter.AdapterListener {
    ImageView clearBtn;
    RelativeLayout backArrow;
    EditText input;
    TextView typeSwitcher;
    ImageView arrow;

    LinearLayout listLL;

    /**
     * Intent key for the region id, written by launch and read in onCreate; the plugin and group
     * keys below work the same way.
     */
    private final static String EXTRA_PARAM_REGION_ID = "extra_param_region_id";

    private String regionId;
    private String groupId;
    private String instanceId;
    private String instanceName;
    private String publicIpAddress;
    /**
     * Index of the active search mode, matching positions in searchTypes: 0 is instance name, 1 is
     * instance ID, 2 is public IP. The title menu sets it from the chosen item's id.
     */
    private int searchType = 0;
    private List<String> searchTypes;
    private ActionViewImpl barTitleMenu;
    private String currentPluginId;
    private final static String EXTRA_PARAM_PLUGIN_ID = "extra_param_plugin_id";
    private final static String EXTRA_PARAM_GROUP_ID = "extra_param_group_id";
    private SecurityGroupInstanceListAdapter mEcsInstanceListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clearBtn = (ImageView)findViewById(R.id.clear);
        backArrow = (RelativeLayout)findViewById(R.id.back_arrow);
        input = (EditText)findViewById(R.id.input);
        typeSwitcher = (TextView)findViewById(R.id.type);
        arrow = (ImageView)findViewById(R.id.down_arrow);
        listLL = (LinearLayout)findViewById(R.id.list_linearlayout);

        // A missing extra leaves its field null, and the null is passed as-is into every search
        // and join request.
        Intent intent = getIntent();
        if(null != intent){
            regionId = intent.getStringExtra(EXTRA_PARAM_REGION_ID);
            currentPluginId = intent.getStringExtra(EXTRA_PARAM_PLUGIN_ID);
            groupId = intent.getStringExtra(EXTRA_PARAM_GROUP_ID);
        }

        // initViews must run first because it fills searchTypes, which initTitleBarMenu turns into
        // menu items. In the other order the menu would be built with no items.
        initViews();
        initTitleBarMenu();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ecs_search_in_security_group;
    }

    @Override
    public void setTitle() {

    }

    private void initViews() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The order of these labels defines the searchType values that doSearch and the menu
        // handler switch on.
        searchTypes = new ArrayList<String>();
        searchTypes.add("实例名称");
        searchTypes.add("实例ID");
        searchTypes.add("外网IP");
        mContentListView.setDividerHeight(1);
        typeSwitcher.setText(searchTypes.get(0).trim());
        typeSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitleBarMenu();
            }
        });
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, final int actionId,
                                          final KeyEvent event) {
                // The search runs on the keyboard's Done or Send action, or on a hardware Enter
                // key-down. Returning false leaves the editor's default handling in place.
                if (EditorInfo.IME_ACTION_SEND == actionId || EditorInfo.IME_ACTION_DONE == actionId
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                }
                return false;
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets all three filter fields without running a new search, so the rows already
                // shown stay until the next search.
                input.setText("");
                instanceName = null;
                instanceId = null;
                publicIpAddress = null;
                input.clearFocus();
            }
        });

        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the input holds at least one character.
                clearBtn.setVisibility(input.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

        });
        // The results area stays hidden until the first search with non-empty input makes it
        // visible.
        listLL.setVisibility(View.INVISIBLE);
    }

    private void doSearch() {
        input.clearFocus();
        hideSoftwareKeyboard();
        // Null or empty input only hides the keyboard and leaves the earlier filters and rows as
        // they are.
        if (input.getText() != null && !TextUtils.isEmpty(input.getText().toString())) {
            // Only the field for the active mode is set and the other two are nulled. For example,
            // searchType 1 with input "i-abc" gives instanceId "i-abc" and null name and IP. A
            // searchType outside 0–2 keeps the old fields but still refreshes.
            switch(searchType) {
                case 0:
                    instanceName = input.getText().toString();
                    instanceId = null;
                    publicIpAddress = null;
                    break;
                case 1:
                    instanceName = null;
                    instanceId = input.getText().toString();
                    publicIpAddress = null;
                    break;
                case 2:
                    instanceName = null;
                    instanceId = null;
                    publicIpAddress = input.getText().toString();
                    break;
            }
            listLL.setVisibility(View.VISIBLE);
            doRefresh();
        }
    }

    // Notifies listeners that the instance was joined to the group, then closes the page
    private void setResult(boolean isSuccess) {
        // Subscribers find the outcome under the key "result". In this file it is only called with
        // true, after a successful join.
        Map<String, Object> results = new HashMap<String, Object>();
        results.put("result", isSuccess);
        Bus.getInstance().send(this, new Message("security_group_add_instance", results));
        finish();
    }

    private void initTitleBarMenu() {
        barTitleMenu = new ActionViewImpl(this, false, 1, 0, 0, 3);
        barTitleMenu.setRootViewBackground(getResources().getDrawable(R.drawable.actionbar_bg));
        if (searchTypes != null && searchTypes.size() > 0) {
            for (String entity : searchTypes) {
                // The item id comes from indexOf on the label, which matches its list position
                // because the three labels are distinct. The same id is later copied into
                // searchType.
                ActionItem actionItem = new ActionItem(searchTypes.indexOf(entity), entity);
                barTitleMenu.addActionItem(actionItem);
            }
        }
        // Puts the down arrow back however the popup closes, including when no item was picked.
        barTitleMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrow.setBackgroundResource(R.drawable.search_down_arrow);
            }
        });
    }

    private void showTitleBarMenu() {
        if (barTitleMenu != null) {
            // The listener is set again on every show. Picking an item changes searchType, the
            // label and the hint, but does not search again with the text already in the input.
            barTitleMenu.setOnActionItemClickListener(new ActionViewBase.OnActionItemClickListener() {
                @Override
                public void onItemClick(ActionViewBase source, int pos, int actionId) {
                    searchType = actionId;
                    typeSwitcher.setText(searchTypes.get(actionId).trim());
                    switch (actionId){
                        case 0 :
                            input.setHint(getResources().getString(R.string.hint_search_ecs_instance_name));
                            break;
                        case 1 :
                            input.setHint(getResources().getString(R.string.hint_search_ecs_instance_id));
                            break;
                        case 2 :
                            input.setHint(getResources().getString(R.string.hint_search_ecs_public_ipaddress));
                            break;
                    }
                    arrow.setBackgroundResource(R.drawable.search_down_arrow);
                }
            });
            barTitleMenu.show(typeSwitcher);
            // The arrow points up while the popup is open, and the click and dismiss handlers turn
            // it back down.
            arrow.setBackgroundResource(R.drawable.search_up_arrow);
        }
    }

    @Override
    public void getRefreshResultList() {
        // A refresh always asks for page 1 with the current filter fields and replaces the whole
        // adapter list with the converted results.
        Mercury.getInstance().fetchData(new EcsSecurityGroupSearchInstanceRequest(regionId, groupId, instanceId, instanceName, publicIpAddress, 1L, pageSize),
            Config.UNUSECACHE_DONTCACHE_NOSERCURY, new RefreshCallback<List<EcsInstanceEntity>>() {
                @Override
                public void bindAdapterData(final List<EcsInstanceEntity> list) {
                    mEcsInstanceListAdapter.setList(AddInstanceToSecurityGroupActivity.attributesOf(list));
                    showResult();
                }

                @Override
                public void onException(final HandlerException exception) {
                    super.onException(exception);
                }
            });
    }

    @Override
    public void getMoreResultList() {
        // Asks for the page after mPage's current one, so with current page 2 it requests page 3,
        // using the same filters as the refresh.
        Mercury.getInstance().fetchData(new EcsSecurityGroupSearchInstanceRequest(regionId, groupId, instanceId, instanceName, publicIpAddress, mPage.getCurrentPage() + 1L, pageSize),
            Config.UNUSECACHE_DONTCACHE_NOSERCURY, new RefreshCallback<List<EcsInstanceEntity>>() {
                @Override
                public void bindAdapterData(final List<EcsInstanceEntity> list) {
                    // A non-empty page is appended to the shown items. An empty page only triggers showResult().
                    if (CollectionUtils.isNotEmpty(list)) {
                        ArrayList<InstanceAttributes> merged = new ArrayList<InstanceAttributes>();
                        // setList replaces the list, so the rows already shown are copied out
                        // first and the new page is appended after them. The cast assumes every
                        // adapter item is an InstanceAttributes.
                        for (int i = 0; i < mEcsInstanceListAdapter.getCount(); i++) {
                            merged.add((InstanceAttributes) mEcsInstanceListAdapter.getItem(i));
                        }
                        merged.addAll(AddInstanceToSecurityGroupActivity.attributesOf(list));
                        mEcsInstanceListAdapter.setList(merged);
                    } else {
                        showResult();
                    }

                }

                @Override
                public void onException(final HandlerException exception) {
                    super.onException(exception);
                }
            });
    }

    void hideSoftwareKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
            INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so the keyboard is hidden for the window holding
        // the input.
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    @Override
    public void listItemClickListener(final AdapterView<?> parent, final View view, final int position) {
        // 为当前实例添加安全组
        InstanceAttributes entity = (InstanceAttributes)parent.getItemAtPosition(position);
        // Joins the tapped row's instance to this page's groupId. The callback is built with this
        // activity and a progress text.
        Mercury.getInstance().fetchData(new EcsSecurityGroupJoinInstanceRequest(entity.instanceId, groupId),
            Config.UNUSECACHE_DONTCACHE_NOSERCURY, new DefaultCallback<PlainResult>(this, "", "移入中...") {
                @Override
                public void onSuccess(final PlainResult result) {
                    super.onSuccess(result);
                    // Success needs a non-null result whose booleanValue is true. Any other result
                    // shows the failure toast and keeps the page open.
                    if (result != null && result.booleanValue) {
                        AliyunUI.showToast("实例移入安全组成功");
                        setResult(true);
                    } else {
                        AliyunUI.showToast("实例移入安全组失败，请稍后再试");
                    }
                }

                @Override
                public void onException(HandlerException exception) {
                    // A request error shows the same failure toast as a false result.
                    super.onException(exception);
                    AliyunUI.showToast("实例移入安全组失败，请稍后再试");
                }
            });
    }

    @Override
    public void showMenu(final InstanceAttributes entity) {
    }

    @Override
    public SecurityGroupInstanceListAdapter getAdapter() {
        // The adapter is created once and bound to the list view, with its "show more" state set
        // off at creation, and later calls return the same instance.
        if (mEcsInstanceListAdapter == null) {
            mEcsInstanceListAdapter = new SecurityGroupInstanceListAdapter(this, this);
            mEcsInstanceListAdapter.setListView(mContentListView);
            mEcsInstanceListAdapter.showMore(false);
        }
        return mEcsInstanceListAdapter;
    }

    @Override
    public void showCacheResult() {
        super.showCacheResult();
        canHandle = true;
    }

    /**
     * Starts the search page with the three ids under the keys that onCreate reads.
     */
    public static void launch(Activity activity, String pluginId, String regionId, String groupId) {
        Intent intent = new Intent(activity, EcsSearchInSecurityGroupActivity.class);
        intent.putExtra(EXTRA_PARAM_PLUGIN_ID, pluginId);
        intent.putExtra(EXTRA_PARAM_REGION_ID, regionId);
        intent.putExtra(EXTRA_PARAM_GROUP_ID, groupId);
        activity.startActivity(intent);
    }
}
