/*
 * Builds an agenda list on a data-binding list fragment. The meeting type, date and target URL
 * arguments go into an AgendaListModel, and the fragment passes itself as the AgendaListView.
 * Through that view the model reaches gotoTargetUrl, which opens a URL in a WindVane web activity.
 * The list footer is hidden once the view is created.
 */
package com.alibaba.aliyun.biz.profile;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.presentationModel.profile.AgendaListModel;
import com.alibaba.aliyun.uikit.databinding.fragment.AbstractFragmentModel;
import com.alibaba.aliyun.uikit.databinding.fragment.AbstractListFragment;
import com.alibaba.aliyun.view.profile.AgendaListView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;

public class AgendaListFragment extends AbstractListFragment implements AgendaListView {

    public static final String ARGUMENT_MEETING_TYPE = "meetingType";
    public static final String ARGUMENT_AGENDA_DATE = "agendaDate";
    public static final String ARGUMENT_TARGET_URL = "targetUrl";

    @Override
    protected AbstractFragmentModel stepUpViewModel() {
        Bundle bundle = getArguments();
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle. Absent keys default to an empty string.
        String meetingType = bundle.getString(ARGUMENT_MEETING_TYPE, "");
        String agendaDate = bundle.getString(ARGUMENT_AGENDA_DATE, "");
        String targetUrl = bundle.getString(ARGUMENT_TARGET_URL, "");

        // Meeting type and date are both required, and if either is empty no model is built. The
        // target URL may be empty.
        if (TextUtils.isEmpty(meetingType) || TextUtils.isEmpty(agendaDate)) {
            return null;
        } else {
            return new AgendaListModel(getActivity(), this, meetingType, agendaDate, targetUrl);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //隐藏底部footer
        hideFooter();
    }


    @Override
    protected int getLayoutId() {
        // Two layouts are used: the outer binding container and the inner list layout given by
        // getInternalListLayoutId.
        return R.layout.list_content_for_bind;
    }

    @Override
    protected int getInternalListLayoutId() {
        return R.layout.listview_agenda_list;
    }

    @Override
    public void gotoTargetUrl(String url) {
        WindvaneActivity.launch(getContext(), url);
    }
}
