/*
 * Banner variant of the meeting row. It ignores the entity in updateData and always shows a fixed
 * background with an empty topic.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

import android.graphics.drawable.Drawable;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.YunQiMeetingBaseEntity;
import com.alibaba.aliyun.launcher.AppContext;

import org.robobinding.itempresentationmodel.ItemContext;

public class YunQiBannerItemModel extends YunQiMeetingItemModel {

    @Override
    public void updateData(YunQiMeetingBaseEntity data, ItemContext context) {
    }

    @Override
    public Drawable getCoverBg() {
        return AppContext.getInstance().getResources().getDrawable(R.drawable.bg_yunqi_meeting);
    }

    @Override
    public String getTopic() {
        return "";
    }
}
