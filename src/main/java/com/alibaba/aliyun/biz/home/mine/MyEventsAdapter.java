/*
 * Binds each registration row of the events list: title, a colored status label, time and place.
 * It also shows two optional actions. A questionnaire link reveals the footer and makes its gift
 * button open that link in a web page. A meeting type reveals the agenda button, which opens the
 * agenda screen with the row's agenda target. Views are reused through a tagged ViewHolder, so
 * each field that can differ between rows is set again on every call.
 */
package com.alibaba.aliyun.biz.home.mine;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.profile.MyYunQiAgendaActivity;
import com.alibaba.aliyun.component.datasource.entity.home.myevents.EventEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * List Adapter for {@link MyEventsActivity}
 */

public class MyEventsAdapter extends AliyunArrayListAdapter<EventEntity> {
    Activity mActivity;
    LayoutInflater mInflater;

    public MyEventsAdapter(Activity activity) {
        super(activity);
        this.mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflates without a parent when no view is free for reuse, then stores the holder as the
        // tag so later reuse skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cell_my_event, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // mList is the row list held by the base adapter class.
        final EventEntity eventEntity = mList.get(position);
        // 会议标题
        vh.yunqiTitle.setText(eventEntity.topic);
        // 状态
        switch (eventEntity.signStatus) {
            case "0": // 0:未报名,1:报名成功,2:已报名
                vh.regStatus.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rounded_gray_background));
                vh.regStatus.setText("未报名");
                break;
            case "1": // 0:未报名,1:报名成功,2:已报名
                vh.regStatus.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rounded_green_background));
                vh.regStatus.setText("报名成功");
                break;
            case "2": // 0:未报名,1:报名成功,2:已报名
                vh.regStatus.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rounded_ori_background));
                vh.regStatus.setText("已报名");
                break;
        }
        // 时间
        vh.time.setText(eventEntity.time);
        // 地点
        vh.address.setText(eventEntity.place);
        // 底部菜单
        if (TextUtils.isEmpty(eventEntity.questionnaire)) {
            // An empty or null questionnaire hides the whole footer, gift button included.
            vh.footMenu.setVisibility(View.GONE);
        } else {
            // The gift handler captures this row's entity, so each bind replaces the handler left
            // by an earlier row on a reused view.
            vh.footMenu.setVisibility(View.VISIBLE);
            // 领取礼品
            vh.gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WindvaneActivity.launch(mActivity, eventEntity.questionnaire, "有奖问卷");
                    TrackUtils.count("Meeting", "Questionnaire");
                }
            });
        }
        // 我的议程 flag
        if (TextUtils.isEmpty(eventEntity.meetingType)) {
            // The handler is removed along with hiding, so a reused row cannot open another row's
            // agenda.
            vh.agenda.setVisibility(View.GONE);
            vh.agenda.setOnClickListener(null);
        } else {
            // The agenda screen receives the meeting type and the agenda target from the same
            // entity.
            vh.agenda.setVisibility(View.VISIBLE);
            // 点击跳转议程
            vh.agenda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyYunQiAgendaActivity.launch(mActivity, eventEntity.meetingType, eventEntity.agendaTarget);
                    TrackUtils.count("Meeting", "MyMeeting");
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the row's child views found once per inflated row; giftTv is looked up but not used in
     * getView.
     */
    static final class ViewHolder {
        TextView yunqiTitle;
        TextView regStatus;
        TextView time;
        TextView address;
        LinearLayout gift;
        TextView giftTv;
        RelativeLayout footMenu;
        View agenda;

        ViewHolder(View view) {
            yunqiTitle = (TextView) view.findViewById(R.id.yunqi_title);
            regStatus = (TextView) view.findViewById(R.id.regStatus);
            time = (TextView) view.findViewById(R.id.time);
            address = (TextView) view.findViewById(R.id.address);
            gift = (LinearLayout) view.findViewById(R.id.gift);
            giftTv = (TextView) view.findViewById(R.id.gift_tv);
            footMenu = (RelativeLayout) view.findViewById(R.id.footMenu);
            agenda = view.findViewById(R.id.my_agenda);
        }
    }
}
