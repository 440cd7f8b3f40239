/*
 * Binds each article in mList to a row view, reusing a recycled row when one is given. On a tap it
 * opens the article's targetUrl in WindvaneActivity with the article title, then counts the tap
 * under StudentHome/Article.
 */
package com.alibaba.aliyun.biz.products.student;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.identification.CommunityEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * The student page's developer-community articles: title, abstract, author with icon and read
 * count; a tap opens the article's page.
 */
public class CommunitySectorAdapter extends AliyunArrayListAdapter<CommunityEntity.ArticleVo> {

    public CommunitySectorAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is handed in. A recycled row is fully
        // rebound, because every text, the icon and the click listener are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_student_article, parent, false);
        }
        // item is final so the click listener can capture this position's article. The listener is
        // replaced on every bind, so a reused row never opens the article it showed before.
        final CommunityEntity.ArticleVo item = mList.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.description)).setText(item.abstr);
        ((TextView) convertView.findViewById(R.id.author)).setText(item.articleAuthor);
        ((TextView) convertView.findViewById(R.id.read_num)).setText(String.valueOf(item.readNum));
        ((AliyunImageView) convertView.findViewById(R.id.icon)).setImageUrl(item.authorIcon);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opens before the tap is counted.
                WindvaneActivity.launch(mContext, item.targetUrl, item.title);
                TrackUtils.count("StudentHome", "Article");
            }
        });
        return convertView;
    }
}
