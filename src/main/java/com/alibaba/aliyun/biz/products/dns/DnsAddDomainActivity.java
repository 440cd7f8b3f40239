/*
 * Collects a domain name and an optional group, then submits an add-domain request through
 * Mercury. Once a non-null DomainDetailEntity comes back, it closes with result code
 * ADDDOMAINSUCCESS. onCreate binds the views and reads the caller's DomainGroupEntity. initView
 * then builds rawDomainGroup and the parallel name list domainGroupListInString, and sets
 * currentSelectOffset to the entry whose name matches that group. The group picker updates
 * currentSelectOffset and the shown name, and the save handler turns that offset back into a
 * groupId, sending null for offset 0.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.component.datasource.entity.products.DomainGroupEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsIndexGroupEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new.DomainDetailEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.PluginIndexRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.AliDnsCommonInterface;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.AliDnsCommonRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.scrollview.UIWheelView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;

public class DnsAddDomainActivity extends AliyunBaseActivity implements View.OnClickListener {

    KAliyunHeader2 commonHeader;
    EditText domainName;
    TextView save;
    RelativeLayout selectGroup;
    TextView groupName;
    ImageView rightArrow;

    /**
     * Index into both rawDomainGroup and domainGroupListInString for the chosen group. 0 is the
     * entry inserted at the head of the list, for which save sends a null groupId. initView, its
     * fetch callback and the picker all rewrite it.
     */
    private int currentSelectOffset;

    private static final String DOMAINGROUPENTITY="DomainGroupEntity";

    private DomainGroupEntity userSelect;

   /**
    * Group entities in the same order as domainGroupListInString, so one index picks both the
    * displayed name and the groupId sent on save.
    */
   List<DomainGroupEntity> rawDomainGroup = new ArrayList<DomainGroupEntity>();

    /**
     * Result code set by the save callback just before finish, for a caller that used
     * startActivityForResult.
     */
    public static final int ADDDOMAINSUCCESS = 1001;
    public static final int ADDDOMAINFAILED = 1002;

    private List<String> domainGroupListInString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_resolve_add_domain);
        commonHeader = (KAliyunHeader2) findViewById(R.id.common_header);
        domainName= (EditText) findViewById(R.id.domainName);
        save =  (TextView) findViewById(R.id.save);
        groupName= (TextView) findViewById(R.id.productName);
        selectGroup= (RelativeLayout) findViewById(R.id.selectGroup);
        rightArrow= (ImageView) findViewById(R.id.rightArrow);
        // Must be non-null, because initView reads its groupName without a check; callers go
        // through startActivityForResult with a group entity.
        userSelect=getIntent().getParcelableExtra(DOMAINGROUPENTITY);
        initView();
    }

    /**
     * 如果有需要返回某个参数的话就可以直接用
     * @param invoker
     * @param groupEntity
     * @param requestCode
     */
    public static void startActivityForResult(Activity invoker, DomainGroupEntity groupEntity, int requestCode) {
        Intent intent = new Intent(invoker, DnsAddDomainActivity.class);
        intent.putExtra(DOMAINGROUPENTITY,groupEntity);
        invoker.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        commonHeader.showLeft();
        commonHeader.setLeftButtonClickListener(this);
        commonHeader.setTitle("添加域名");
        selectGroup.setOnClickListener(this);
        save.setOnClickListener(this);
        groupName.setText(userSelect.groupName);

        // The returned list is handled by the code below. The callback, when it fires, rebuilds
        // rawDomainGroup, domainGroupListInString and currentSelectOffset on its own.
        List<DnsIndexGroupEntity> cacheData = Mercury.getInstance().fetchData(new PluginIndexRequest("8"), new GenericsCallback<List<DnsIndexGroupEntity>>() {
            @Override
            public void onSuccess(List<DnsIndexGroupEntity> model) {
                List<DnsIndexGroupEntity> resultList = model;
                if (resultList!= null && resultList.size()> 0) {
                    rawDomainGroup.clear();
                    rawDomainGroup.add(new DomainGroupEntity(){{groupName="全部域名";}});
                    // Starts at 1 because element 0 of the result is replaced by the "全部域名" entry.
                    // This callback rebuilds rawDomainGroup and the wheel strings together.
                    for (int i = 1; i < resultList.size(); i++) {
                        rawDomainGroup.add(resultList.get(i));
                    }
                    List<String> names = new ArrayList<String>();
                    // Matching against the on-screen text keeps the user's current pick selected
                    // after the rebuild, even if it was changed in the picker; if no name matches,
                    // the offset falls back to 0.
                    String shown = groupName.getText().toString();
                    currentSelectOffset = 0;
                    for (int i = 0; i < rawDomainGroup.size(); i++) {
                        names.add(rawDomainGroup.get(i).groupName);
                        if (TextUtils.equals(rawDomainGroup.get(i).groupName, shown)) {
                            currentSelectOffset = i;
                        }
                    }
                    domainGroupListInString = names;
                }
            }
        });

        // Like the callback, this skips element 0 of the returned list; a null or empty list
        // leaves rawDomainGroup unchanged.
        if (cacheData != null && cacheData.size() > 0) {
            rawDomainGroup.clear();
            for (int i = 1; i < cacheData.size(); i++) {
                rawDomainGroup.add(cacheData.get(i));
            }
        }

        // The arrow is made visible only when no groups were loaded here; otherwise its visibility
        // stays as the layout sets it.
        if(rawDomainGroup==null || rawDomainGroup.size()==0)
        {
            rightArrow.setVisibility(View.VISIBLE);
        }

        if (rawDomainGroup!=null)
        rawDomainGroup.add(0,new DomainGroupEntity(){{groupId=null;groupName=DnsAddDomainActivity.this.getString(R.string.defalut_group);}});

        domainGroupListInString = new ArrayList<String>();
        for(DomainGroupEntity item: rawDomainGroup)
        {
            domainGroupListInString.add(item.groupName);

            // When several entries share the caller's group name, the last match sets the offset;
            // with no match the offset keeps its previous value.
            if(item.groupName.equals(userSelect.groupName))
            {
                currentSelectOffset=rawDomainGroup.indexOf(item);
            }
        }

        domainName.requestFocus();
        // Asks for the soft keyboard on the domain field so typing can start at once;
        // SHOW_IMPLICIT is a request the system may decline.
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(domainName, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_left_button) {
            finish();
        } else if (id == R.id.selectGroup) {
                final View selectScrollView = LayoutInflater.from
                        (this).inflate(R.layout.select_scrollview, null);
                final UIWheelView ssView= (UIWheelView) selectScrollView.findViewById(R.id.uiWheelView);
                // The offset of 2 pairs with the selectedIndex-2 in onSelected below; change both
                // together so currentSelectOffset stays an index into domainGroupListInString.
                ssView.setOffset(2);
                ssView.setItems(domainGroupListInString);
                ssView.setSeletion(currentSelectOffset);

                ssView.setOnScrollListener(new UIWheelView.OnScrollListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        // Example: a selectedIndex of 3 stores 1, the second entry of
                        // rawDomainGroup, and the shown name becomes that item.
                        currentSelectOffset=selectedIndex-2;
                        groupName.setText(item);
                    }
                });

                new AlertDialog.Builder(this)
                        .setTitle("请选择分组")
                        .setView(selectScrollView)
                        .setPositiveButton("确定",null)
                        .show();

                // Counted each time the picker is opened, whether or not the group changes.
                TrackUtils.count("DNS_Con", "SwitchGroup_Add");
        } else if (id == R.id.save) {
            //点击保存按钮，发送添加域名命令

                if(TextUtils.isEmpty(domainName.getText()))
                {
                    // An empty field shows an inline error and sends no request, though the
                    // tracking count at the end still runs.
                    domainName.setError("请输入域名！");
                }
                else
                {
                    String currentGroupId=null;

                    // Any exception from the lookup, such as an offset past the end of
                    // rawDomainGroup, is swallowed and leaves currentGroupId null, so the domain
                    // is added without a group.
                    try{
                        if(currentSelectOffset==0)
                            currentGroupId=null;
                        else
                        currentGroupId=rawDomainGroup.get(currentSelectOffset).groupId;
                    }catch (Exception e)
                    {

                    }

                    // The request carries the typed domain name and the resolved groupId. The
                    // callback gets this activity and the text shown while saving.
                    Mercury.getInstance().fetchData(new AliDnsCommonRequest(AliDnsCommonInterface.buildAddDomain(domainName.getText().toString(),currentGroupId),
                                    AliDnsCommonInterface.ACTION_ADDDOMAIN),
                            Conditions.make(false, false, false),
                            new DefaultCallback<DomainDetailEntity>(this, null, "正在保存...") {
                                @Override
                                public void onSuccess(DomainDetailEntity result) {
                                    super.onSuccess(result);
                                    // A null result leaves the screen open with no result set, so
                                    // the user can press save again.
                                    if (result != null) {
                                        AliyunUI.showNewToast("添加成功", 1);
                                        setResult(ADDDOMAINSUCCESS);
                                        finish();
                                    }
                                }
                            });
                }

                TrackUtils.count("DNS_Con", "Save_AddDomain");
        }
    }

}
