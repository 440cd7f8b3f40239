/*
 * Binds each question in mList to a row that shows only its title. On a tap it passes the
 * question's target to RouterHelper.commonRedirect, then counts the tap under StudentHome/QA.
 */
package com.alibaba.aliyun.biz.products.student;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.identification.StudentQaEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.router.RouterHelper;

/**
 * The student page's questions: each shows its title, and a tap follows its jump rule.
 */
public class QaZoneAdapter extends AliyunArrayListAdapter<StudentQaEntity> {

    public QaZoneAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given. Otherwise the recycled row's
        // title and listener are overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_student_qa, parent, false);
        }
        // item is captured by the listener. Because a new listener is set on each bind, a reused
        // row redirects to the question it shows now.
        final StudentQaEntity item = mList.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.title);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redirect happens before the tap is counted.
                RouterHelper.commonRedirect(mContext, item.target);
                TrackUtils.count("StudentHome", "QA");
            }
        });
        return convertView;
    }
}
