/*
 * Shows details for one resource picked on the indoor map. launch passes a meeting type and
 * resource id, and onCreate reads them back, hides both content sections and requests the detail
 * entity through Mercury. When the response arrives, initData shows either the agenda list through
 * ScheduleListAdapter or the first exhibitor's name and description, and sets the header title to
 * match.
 */
package com.alibaba.aliyun.biz.home.yunqi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.YunQiMeetingDetailInfoEntity;
import com.alibaba.aliyun.component.datasource.paramset.home.yunqi.YunQiMeetingDetailInfoRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.List;

public class YunQiMeetingDetailInfoActivity extends AliyunBaseActivity {
    private static final String PARAM_MEETING_TYPE = "meeting_type";
    private static final String PARAM_RESOURCE_ID = "resource_id";

    private AliyunHeader mHeader;

    private ListView mSceduleLV;
    private LinearLayout mSellerLL;
    private TextView mNameTV;
    private TextView mInfoTV;

    private ScheduleListAdapter mAdapter;

    private String mMeetingType;
    private String mResourceId;

    /**
     * Extra keys must match the ones onCreate reads; a null resourceId is passed through unchanged
     * to the request.
     */
    public static void launch(Activity ac, String meetingType, String resourceId) {
        Intent intent = new Intent(ac, YunQiMeetingDetailInfoActivity.class);
        intent.putExtra(PARAM_MEETING_TYPE, meetingType);
        intent.putExtra(PARAM_RESOURCE_ID, resourceId);
        ac.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunqi_meeting_detail_info);
        mMeetingType = getIntent().getStringExtra(PARAM_MEETING_TYPE);
        mResourceId = getIntent().getStringExtra(PARAM_RESOURCE_ID);

        // initView must run before loadData, because the success callback writes into the views it
        // looks up.
        initView();
        loadData();
    }

    private void initView() {
        mHeader = (AliyunHeader)findViewById(R.id.common_header);
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSceduleLV = (ListView)findViewById(R.id.schedule_listView);
        mSellerLL = (LinearLayout)findViewById(R.id.seller_info_linearLayout);
        mNameTV = (TextView)findViewById(R.id.name_textView);
        mInfoTV = (TextView)findViewById(R.id.info_textView);

        // Both sections start hidden and initData reveals at most one, so an empty response leaves
        // only the header visible.
        mSceduleLV.setVisibility(View.GONE);
        mSellerLL.setVisibility(View.GONE);
    }

    private void loadData() {
        YunQiMeetingDetailInfoRequest request = new YunQiMeetingDetailInfoRequest(mMeetingType, mResourceId);
        Mercury.getInstance().fetchData(request, new GenericsCallback<YunQiMeetingDetailInfoEntity>() {
            @Override
            public void onSuccess(YunQiMeetingDetailInfoEntity response) {
                if (response != null) {
                    initData(response);
                }
            }

            // Errors are not shown to the user; both sections simply stay hidden.
            @Override
            public void onException(HandlerException exception) {

            }
        });
    }

    private void initData(YunQiMeetingDetailInfoEntity data) {
        // Agenda takes priority: with three agenda items and one exhibitor, only the list is shown
        // and the header gets the schedule title.
        if (data.focusedAgendaVoList != null && data.focusedAgendaVoList.size() > 0) {
            mAdapter = new ScheduleListAdapter(data.focusedAgendaVoList);
            mSceduleLV.setAdapter(mAdapter);
            mSceduleLV.setVisibility(View.VISIBLE);
            mHeader.setTitle("会议日程");
        } else if (data.exhibitorDoList != null && data.exhibitorDoList.size() > 0) {
            // Only the first exhibitor is used; a null first entry still reveals the section, with
            // the text views left unchanged.
            YunQiMeetingDetailInfoEntity.ExhibitorDo eitem = data.exhibitorDoList.get(0);
            if (eitem != null) {
                    mNameTV.setText(eitem.name);
                    mInfoTV.setText(eitem.description);
            }
            mSellerLL.setVisibility(View.VISIBLE);
            mHeader.setTitle("参展商信息");
        }

    }

    /**
     * Inner, non-static class so it can use the activity's getSystemService to get the inflater;
     * getItem and getItemId return null and 0, and getView reads mList directly instead of calling
     * them.
     */
    private class ScheduleListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<YunQiMeetingDetailInfoEntity.FocusedAgendaVo> mList = null;

        public ScheduleListAdapter(List<YunQiMeetingDetailInfoEntity.FocusedAgendaVo> list) {
            mList = list;
            mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override public Object getItem(int position) {
            return null;
        }

        @Override public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView and its ViewHolder when the list recycles a row, and inflates and
         * looks up views only for new rows.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_yunqi_meeting_detail_info_list, null);
                holder = new ViewHolder();
                holder.titleTV = (TextView)convertView.findViewById(R.id.title_textView);
                holder.timeTV = (TextView)convertView.findViewById(R.id.time_textView);
                holder.lecturerTV = (TextView)convertView.findViewById(R.id.lecturer_textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            YunQiMeetingDetailInfoEntity.FocusedAgendaVo item = mList.get(position);
            if (item != null) {
                holder.titleTV.setText(item.topic);
                holder.timeTV.setText(item.period);
                // The lecturer line gets its label prefix only when a name exists; otherwise it is
                // cleared so a recycled row does not keep the previous lecturer.
                if (!TextUtils.isEmpty(item.lecturer)) {
                    holder.lecturerTV.setText("主讲嘉宾: " + item.lecturer);
                } else {
                    holder.lecturerTV.setText("");
                }
            } else {
                holder.titleTV.setText("");
                holder.timeTV.setText("");
                holder.lecturerTV.setText("");
            }

            return convertView;
        }
    }

    /**
     * Caches a row's three text views through setTag, so findViewById runs only when the row is
     * inflated.
     */
    private static final class ViewHolder {
        public TextView titleTV;
        public TextView timeTV;
        public TextView lecturerTV;
    }


}
