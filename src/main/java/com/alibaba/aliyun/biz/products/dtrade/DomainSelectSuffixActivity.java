/*
 * Lets the user pick a domain suffix from a 3-column grid loaded from the server, with the
 * caller's current suffix marked as selected. The screen is opened through its router path with
 * request code 1000 and slides in and out with dialog animations. A click on an item whose state
 * reports selected returns that suffix to the caller under CURRENT_DOMAIN_SUFFIX with RESULT_OK.
 * The cancel button just closes the screen.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainSelectSuffixAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.ListDomainNameSuffix;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.widget.recyclerview.DividerGridItemDecorationGap;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择域名后缀
 */

@Route(path = "/app/domain/selectSuffix", name = "选择域名后缀")
public class DomainSelectSuffixActivity extends AliyunBaseActivity implements DomainSelectSuffixAdapter.OnItemClickListener{
    /**
     * Request code passed by launchForResult; callers match it in their own onActivityResult.
     */
    public static final int SELECT_DOMAIN_SUFFIX_CODE = 1000;
    public static final String CURRENT_DOMAIN_SUFFIX = "current_domain_suffix";
    public static final String TAG = "DomainSelectSuffixActiv";

    /**
     * Shared by reference with the adapter; initData clears and refills this same list and then
     * notifies the adapter.
     */
    public List<DomainSelectSuffixAdapter.State> suffixStates = new ArrayList<DomainSelectSuffixAdapter.State>();
    public DomainSelectSuffixAdapter adapter;
    public String currentSuffix;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.dialog_in, R.anim.no_anim);
        setContentView(R.layout.activity_select_domain_suffix);
        KAliyunHeader header = findViewById(R.id.header);
        header.setTitle(getString(R.string.select_domain_suffix));
        header.setRightText(getString(R.string.action_cancel));
        header.setRightTextOnClickListener(this::onCancelClick);

        RecyclerView suffixs = findViewById(R.id.domain_suffixs);
        GridLayoutManager lm = new GridLayoutManager(this, 3);
        suffixs.setLayoutManager(lm);

        currentSuffix = getIntent().getStringExtra(CURRENT_DOMAIN_SUFFIX);
        // Drops everything up to and including the first dot: ".com" becomes "com" and "a.b.c"
        // becomes "b.c". A trailing dot such as "com." is left unchanged, because length 4 is not
        // greater than index 3 + 1, and a suffix with no dot is also kept as it is.
        if(!TextUtils.isEmpty(currentSuffix)){
            if(currentSuffix.contains(".")){
                if(currentSuffix.length() > currentSuffix.indexOf(".") + 1){
                    currentSuffix = currentSuffix.substring(currentSuffix.indexOf(".") +1);
                }
            }
        }

        adapter = new DomainSelectSuffixAdapter(suffixStates);
        suffixs.addItemDecoration(new DividerGridItemDecorationGap(this, UiKitUtils.dp2px(this, 6)));
        suffixs.setAdapter(adapter);
        adapter.setOnItemClick(this);
        initData();
    }


    private void initData() {
        ListDomainNameSuffix param = new ListDomainNameSuffix(false);
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(param.appName(), param.action(), param.buildJsonParams()), new GenericsCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> suffixs) {
                suffixStates.clear();
                for (String suffix : suffixs){
                    // An item starts selected only on an exact, case-sensitive match with the
                    // stripped current suffix, so "com" matches but "COM" does not.
                    suffixStates.add(new DomainSelectSuffixAdapter.State(suffix, suffix.equals(currentSuffix)));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(HandlerException e) {
                // Both exception and failure show the same toast and leave the list as it was,
                // which is empty on the first load.
                Toast.makeText(DomainSelectSuffixActivity.this, "获取域名后缀失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(Object o) {
                Toast.makeText(DomainSelectSuffixActivity.this, "获取域名后缀失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void finish() {
        // The exit animation is overridden after super.finish; the cancel button also goes through
        // this path.
        super.finish();
        //取消退出属性动画
        overridePendingTransition(R.anim.no_anim, R.anim.dialog_out);
    }


    public final void onCancelClick(View v){
        finish();
    }

    public static void launchForResult(Activity activity, String currentSuffix){
                ARouter.getInstance()
                .build("/app/domain/selectSuffix", "app")
                .withString(CURRENT_DOMAIN_SUFFIX,  currentSuffix)
                .navigation(activity, SELECT_DOMAIN_SUFFIX_CODE);
    }

    @Override
    public void onItemClick(int position) {
        DomainSelectSuffixAdapter.State state = suffixStates.get(position);
        if(state.isSelected()){
            Intent intent = new Intent();
            intent.putExtra(CURRENT_DOMAIN_SUFFIX, state.getSuffix());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
