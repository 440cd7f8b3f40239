/*
 * Binds search result items to AllSearchDocumentView rows for one fixed search type and reports an
 * exposure event for each row it returns. getView reuses a row or builds one through buildView,
 * then refills its title, content, label, time and url from the item. The label's source and the
 * exposure event, container and key all depend on searchType. setSearchKey must run before rows
 * are built, because buildView hands the key to each new view.
 */
package com.alibaba.aliyun.biz.search;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.ViewReporter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.SearchType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AppSearchDataResult;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateFormatUtil;

import java.util.HashMap;

public class AllSearchDocumentAdapter extends AliyunArrayListAdapter<AppSearchDataResult.SearchItem> {
    private Context context;
    /**
     * Read only in buildView, so a row gets the key that was current when that row was created.
     */
    private String searchKey;
    /**
     * Fixed at construction; decides the label source and the exposure report for every row.
     */
    private String searchType;

    public AllSearchDocumentAdapter(Activity context, String searchType) {
        super(context);
        this.context = context;
        this.searchType = searchType;
    }

    public void setSearchKey(String key) {
        this.searchKey = key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppSearchDataResult.SearchItem node = mList.get(position);
        View view = convertView;
        // Only a new view gets searchKey from buildView; type and name are set again below for the
        // item a recycled view now shows.
        if (view == null) {
            view = buildView(getActivity(), node);
        }
        String eventName = "";
        String uk = "";
        String container = "";
        if (view instanceof AllSearchDocumentView) {
            AllSearchDocumentView tv = (AllSearchDocumentView) view;
            tv.type = searchType;
            tv.name = node.title;
            // setContent skips empty text, so a reused row is cleared first.
            tv.title.setText("");
            tv.content.setText("");
            tv.setContent(tv.title, node.title);
            tv.setContent(tv.content, node.content);
            // Label source by type: DOCUMENT shows productName, ARTICLE shows subBizType, and any
            // other type shows the read count only above 1. For example, readCount 5 gives
            // "<search_pv>: 5", while readCount 1 clears the label.
            if (SearchType.DOCUMENT.getType().equals(searchType)) {
                tv.label.setText(node.productName);
            } else if (SearchType.ARTICLE.getType().equals(searchType)) {
                tv.label.setText(node.subBizType);
            } else {
                if (node.readCount > 1) {
                    tv.label.setText(context.getResources().getString(R.string.search_pv) + ": " + node.readCount);
                } else {
                    tv.label.setText("");
                }
            }

            // A positive timestamp is formatted as a full date; zero or a negative value shows the
            // unknown-time string instead.
            if (node.gmtModifiedOriginTime > 0) {
                tv.time.setText(context.getResources().getString(R.string.search_update_time) + ": " + DateFormatUtil.format2FullYear(node.gmtModifiedOriginTime));
            } else {
                tv.time.setText(context.getResources().getString(R.string.search_update_time) + ": " + context.getResources().getString(R.string.search_unknown));
            }
          tv.url = node.url;
        }

        // Only DOCUMENT and ARTICLE set the container, event and key; for example, node.uk "abc"
        // gives "Document_abc". Any other type is reported with all three left empty.
        if (searchType.equals(SearchType.DOCUMENT.getType())) {
            container = "app_help";
            eventName = "SearchResultDocument";
            uk = String.format("Document_%s", node.uk);
        } else if (searchType.equals(SearchType.ARTICLE.getType())) {
            container = "app_appitem";
            eventName = "SearchResultArticle";
            uk = String.format("Article_%s", node.uk);
        }

        // The anonymous HashMap initializer below can only capture a final local, so container is
        // copied here.
        final String finalContainer = container;
        ViewReporter.viewExposureReporter(view, eventName, uk, uk, new HashMap<String, String>() {
            {
                put("uk", node.uk);
                put("container", finalContainer);
                put("scm", node.scm);
            }
        });
        return view;
    }

    /**
     * Sets type and name, as getView does, so a row is complete on the call that created it.
     */
    private View buildView(Context pContext, AppSearchDataResult.SearchItem node) {
        final AllSearchDocumentView view = new AllSearchDocumentView(pContext, searchKey);
        view.type = searchType;
        view.name = node.title;
        return view;
    }

}
