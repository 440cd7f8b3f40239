/*
 * Shows a searchable multi-select list of domain suffixes passed in by another screen and hands
 * the chosen ones back as an activity result. launch packs the full list, the filter item and the
 * earlier selection into the intent. onCreate reads them in initView and then refreshes, which
 * checks the earlier choices and rebuilds the '/'-joined summary text. The adapter's check
 * callbacks keep that summary and the "不限" row in step, and typing in the search box narrows the
 * rows by comma-separated terms. Leaving by the header back button or the system back key stores
 * the current choice with setResult before the screen closes.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainFilterMultiCheckAdapter;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeSearchHelper;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainFilterEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchBasicEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class DomainFilterSuffixListActivity extends AliyunListActivity<DomainFilterMultiCheckAdapter> {

    /**
     * Joins the chosen titles in selectedText, e.g. "com/net"; getRefreshResultList and both check
     * callbacks build and cut that text with this one string.
     */
    public static final String separator = "/";

    public DomainFilterMultiCheckAdapter adapter;
    public KAliyunHeader2  header;
    public View noSelectView;
    public TextView nameText;    //不限
    public ImageView selectIcon;
    public TextView selectedText;
    public EditText searchInput;
    public ImageView clearButton;
    public DomainTradeSearchHelper searchHelper;

    /**
     * Full suffix list from the intent; it starts empty so searching and refreshing still work
     * when no list was passed. Every search starts from this list, so one search never narrows the
     * result of another.
     */
    public ArrayList<DomainSearchBasicEntity> entityList = new ArrayList<DomainSearchBasicEntity>();

    /**
     * Replaced by the intent's filter item when present; its name becomes the header title and its
     * key goes back in the result.
     */
    public DomainFilterEntity.FilterItem filterItem = new DomainFilterEntity.FilterItem();

    @Override
    public int getLayoutId() {
        return R.layout.activity_domain_filter_suffix;
    }

    /**
     * Left empty because the header title is set from filterItem.name in initView.
     */
    @Override
    public void setTitle() {
    }

    public void onClearButtonClick() {
        // Setting empty text fires afterTextChanged, which hides the clear button and restores
        // the full list.
        searchInput.setText("");
        searchInput.clearFocus();
    }

    private void initView() {
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        noSelectView = findViewById(R.id.noSelect);
        nameText =  findViewById(R.id.name);
        selectIcon = findViewById(R.id.select);
        selectedText = findViewById(R.id.selected_tv);
        searchInput = findViewById(R.id.input);
        clearButton = findViewById(R.id.clear);
        searchHelper = DomainTradeSearchHelper.getInstance(this);

        // Both this header button and onBackPressed call returnCurrentSelection first, so the
        // caller gets a result whichever way the user leaves.
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCurrentSelection();
                DomainFilterSuffixListActivity.this.finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClearButtonClick();
            }
        });

        if (getIntent() != null){
            if(getIntent().getSerializableExtra("filter_item_list") != null){
                // The incoming list passes through getCorrectFilterList, and all rows shown and
                // searched come from the list it returns.
                entityList = DomainTradeSearchHelper.getCorrectFilterList(
                        (ArrayList<DomainSearchBasicEntity>) getIntent().getSerializableExtra("filter_item_list")
                );
            }
            if(getIntent().getSerializableExtra("filter_item") != null){
                filterItem = (DomainFilterEntity.FilterItem) getIntent().getSerializableExtra("filter_item");
                header.setTitle(filterItem.name);
            }

            nameText.setText("不限");
            // Tapping 不限 clears every check and the summary text.
            noSelectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setNoSelectItemState(true);
                }
            });
        }

        // The whole list comes from the intent, so pull-to-refresh is off; multiple choice mode is
        // needed for getCheckedItemCount in returnCurrentSelection, which returns zero in the
        // default mode.
        mPullContentListView.setPullToRefreshEnabled(false);
        mContentListView.setDividerHeight(0);
        mContentListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including the empty text set by onClearButtonClick, reruns the
                // filter; the clear button shows only while text is present.
                clearButton.setVisibility(searchInput.length() > 0 ? View.VISIBLE : View.GONE);
                String param = TextUtils.isEmpty(editable)? "" : editable.toString();
                filterListWithSearch(param);
            }
        });

    }


    /**
     * 根据搜索条件，检索前端保存的后缀列表
     * 再此列表中进行过滤，复用
     * 调用此方法前需要保证已经选中项结果保存
     */
    public void filterListWithSearch(String searchStr){
        ArrayList<DomainSearchBasicEntity> list = new ArrayList<>();
        if(TextUtils.isEmpty(searchStr)){
            list.addAll(entityList);
        }
        else{
            // A row is kept when its title contains any one term, e.g. "co,net" keeps "com",
            // "com.cn" and "net" but not "org"; terms are exact substrings with no trimming, and a
            // leading comma gives an empty term that matches every titled row.
            String[] searchList = searchStr.split(",");
            for(DomainSearchBasicEntity item: entityList){
                // Rows without a title are hidden while searching, though an empty search shows
                // them.
                if(TextUtils.isEmpty(item.title)){
                    continue;
                }
                if(searchList != null && searchList.length > 0 ){
                    for(int i=0; i<searchList.length; i++) {
                        if(item.title.contains(searchList[i])){
                            list.add(item);
                            break;
                        }
                    }
                }
            }
        }
        adapter.setList(list);
    }

    private void returnCurrentSelection(){
        // With nothing checked the result title is 不限 and the list extra is null; otherwise the
        // summary text on screen becomes the title and the adapter supplies the chosen entities.
        if(mContentListView.getCheckedItemCount() <= 0){
            setFilterResult("不限", null);
        }
        else{
            setFilterResult(selectedText.getText().toString(), adapter.getSelectedList());
        }
    }


    /**
     * Starts this screen for a result under requestCode; filterList fills the rows, filterItem
     * names the filter, and selectList, which may be null, marks the rows checked on open.
     */
    public static void launch(Activity context, DomainFilterEntity.FilterItem filterItem ,
                              ArrayList<DomainSearchBasicEntity> filterList,
                              ArrayList<DomainSearchBasicEntity> selectList,
                              int requestCode){
        Intent intent = new Intent(context, DomainFilterSuffixListActivity.class);
        intent.putExtra("filter_item_list", filterList);
        intent.putExtra("filter_item", filterItem);
        intent.putExtra("selected_filter_list", selectList);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    public void getRefreshResultList() {

        // Starts empty so a missing selection extra falls through to the 不限 state below.
        ArrayList<DomainSearchBasicEntity> selectList = new ArrayList<>();
        if(getIntent().getSerializableExtra("selected_filter_list") != null){
            selectList = (ArrayList<DomainSearchBasicEntity>) getIntent().getSerializableExtra("selected_filter_list");
        }

        // With an empty list nothing is bound and the summary is left as it is.
        if(CollectionUtils.isNotEmpty(entityList)){

            // Every row starts unchecked; selectList entries then set true under keys matched by
            // equals and hashCode, so an earlier choice shows as checked only if it compares equal
            // to a row here.
            Map<DomainSearchBasicEntity, Boolean> checkedMap = new HashMap<>(entityList.size());
            for (DomainSearchBasicEntity item : entityList) {
                checkedMap.put(item, false);
            }

            if(CollectionUtils.isNotEmpty(selectList)){
                StringBuilder sb = new StringBuilder();
                for(DomainSearchBasicEntity item: selectList){
                    checkedMap.put(item, true);
                    // Adds the separator after every item except the last, e.g. titles com, net
                    // and cn give "com/net/cn"; the position comes from indexOf, so it is the
                    // item's first place in the list.
                    if(selectList.indexOf(item) != selectList.size()-1){
                        sb.append(item.title + separator);
                    }
                    else{
                        sb.append(item.title);
                    }
                }
                //根据前一页的参数，更新当前页的选择项状态，以及选择项结果
                selectedText.setText(sb.toString());
            }
            else{
                setNoSelectItemState(true);   //重置不限状态
            }

            adapter.initCheckedMap(checkedMap);
            adapter.setList(entityList);
            showCacheResult();
        }
    }

    /**
     * Nothing more to load, since the whole list arrives in the intent.
     */
    @Override
    public void getMoreResultList() {
    }

    @Override
    public DomainFilterMultiCheckAdapter getAdapter() {
        // Created on the first call and kept in the adapter field, which setNoSelectItemState,
        // filterListWithSearch and the click handlers use directly.
        if(null == adapter) {
            adapter = new DomainFilterMultiCheckAdapter(this);
            adapter.setListView(this.mContentListView);

            adapter.setCheckStateListener(new DomainFilterMultiCheckAdapter.CheckStateListener() {
                @Override
                public void checkedListener(String content) {
                    // Appends the checked title, adding the separator only when text is already
                    // there, e.g. "com" then "net" gives "com/net"; the 不限 row is then dimmed.
                    StringBuilder old = new StringBuilder(selectedText.getText().toString());
                    if(TextUtils.isEmpty(old)){
                        old.append(content);
                    }
                    else{
                        old.append(separator + content);
                    }
                    selectedText.setText(old);
                    setNoSelectItemState(false);     //设置"不限"文字的状态
                }
                @Override
                public void unCheckedListener(String content) {
                    if(TextUtils.isEmpty(content)){
                        return;
                    }
                    String originContent = selectedText.getText().toString();
                    StringBuilder old = new StringBuilder(originContent);

                    // Wrapping both strings in separators matches whole titles only, so "cn" is
                    // not found inside "com.cn". For "com/net/cn" and "net" the match is at 4 in
                    // "/com/net/cn/", which the decrement turns into the '/' at 3, and "/net" is
                    // cut, leaving "com/cn". For the first title "com" the index is 0, so the
                    // trailing '/' goes instead, giving "net/cn"; a lone "com" loses just its
                    // letters.
                    int contentLen = content.length();
                    int contentIndex = (separator + originContent + separator).indexOf(separator + content + separator);
                    if(!TextUtils.isEmpty(originContent) && contentIndex > 0){
                        contentLen++;  //将前面的分隔符一起替换
                        contentIndex--;    //从分隔符开始计算
                    }
                    else if(originContent.length() > contentLen){
                        contentLen++;  //位于开头时将后边的分隔符一起替换
                    }
                    // If the content is not in the text, the index is -1, so nothing is replaced.
                    if(contentIndex >=0 ){
                        old.replace(contentIndex , contentIndex + contentLen ,"");
                    }
                    selectedText.setText(old);
                }

                @Override
                public void noCheckedItemListener() {
                    setNoSelectItemState(true);        //重置不限状态
                }
            });
        }
        return adapter;
    }

    /**
     * Only calls setResult, and callers finish the screen afterwards; is_multi_select is always
     * true, and the extras also carry the summary title, the filter's key and the chosen entities.
     */
    public final void setFilterResult(String filterResult ,ArrayList<DomainSearchBasicEntity> results) {
        Intent result = new Intent();
        result.putExtra("is_multi_select", true);
        result.putExtra("filter_result_title", filterResult);
        if(null != filterItem) {
            // 将类型 key 添加到 intent 中
            result.putExtra("common_filter_key", filterItem.key);
        }
        result.putExtra("multi_filter_result", results);
        setResult(RESULT_OK, result);
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int adapterPosition) {
        adapter.setItemChecked(adapterPosition - 1);    //第一项为空View
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first, because it fills entityList and finds selectedText, and
        // getRefreshResultList uses both.
        initView();
        doRefresh();
    }

    @Override
    public void onBackPressed() {
        //系统返回键规则
        returnCurrentSelection();
        super.onBackPressed();
    }

    /**
     * Choosing 不限 unchecks every row in both the list view and the adapter and empties the
     * summary; leaving it only dims the label and hides its tick, so existing checks stay.
     */
    public void setNoSelectItemState(boolean isNoSelect){
        if(isNoSelect) {
            mContentListView.clearChoices();
            adapter.clearCheckState();
            nameText.setTextColor(ContextCompat.getColor(this, R.color.text_primary));
            selectIcon.setVisibility(View.VISIBLE);
            selectedText.setText("");
        }
        else{
            nameText.setTextColor(ContextCompat.getColor(this, R.color.text_subtle));
            selectIcon.setVisibility(View.GONE);
        }
    }
}
