/*
 * Presents one recommended article entity as a bindable list row. updateData must run before any
 * getter, since every getter dereferences the stored entity. It resets the avatar drawable to the
 * default and clears the cover drawable, then loads the author avatar and cover image directly
 * into the row's image views. Getters turn nullable entity fields into display values.
 * onAuthorClick forwards the author's home URL to the parent model.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.RecommendEntity;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.databinding.entity.ArticleLabelEntity;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.android.utils.text.DateUtil;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class RecommendItemBaseModel implements ItemPresentationModel<RecommendEntity> {
    /**
     * Current row's entity. It stays null until updateData runs, and every getter dereferences it.
     */
    protected RecommendEntity mEntity;
    private Drawable mAvator;
    private Drawable mCover;
    /**
     * Receives the author home-page lookups triggered by onAuthorClick.
     */
    private YunQiRecommendModel mParentModel;

    public RecommendItemBaseModel(YunQiRecommendModel parentModel) {
        mParentModel = parentModel;
    }

    @Override
    public void updateData(RecommendEntity data, ItemContext context) {
        mEntity = data;
        // The bound avatar drawable is always the default; the real avatar image is put on the
        // image view below instead.
        mAvator = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.ic_default_avator);
        // The bound cover drawable stays null; the actual cover is loaded into the image view.
        mCover = null;
        View itemView = context.getItemView();
        // With no item view, no images are loaded, but the two drawables above are still reset.
        if (itemView != null) {
            final AliyunImageView mCoverIV = (AliyunImageView)itemView.findViewById(R.id.cover);
            final AliyunImageView mRiv = (AliyunImageView)itemView.findViewById(R.id.avator);
            // Either view may be missing from the row layout, so each one is loaded only when
            // found.
            if (mRiv != null) {
                // When there is no author or no avatar URL, the default image is set explicitly so
                // the view does not keep an image from an earlier call.
                if (mEntity.author != null && !TextUtils.isEmpty(mEntity.author.avatarUrl)) {
                    mRiv.setImageUrl(mEntity.author.avatarUrl);
                } else {
                    mRiv.setImageResource(R.drawable.ic_default_avator);
                }
            }
            if (mCoverIV != null) {
                if (!TextUtils.isEmpty(mEntity.coverUrl)) {
                    mCoverIV.setImageUrl(mEntity.coverUrl);
                } else {
                    mCoverIV.setImageResource(R.drawable.default_cover);
                }
            }
        }
    }

    public CharSequence getTitle() {
        return mEntity.title;
    }

    public String getIntroduction() {
        // A null or empty summary becomes "", so the bound text is never null.
        return TextUtils.isEmpty(mEntity.summary) ? "" : mEntity.summary;
    }

    public Drawable getAvator() {
        return mAvator;
    }

    public boolean isAvatorVis() {
        // The avatar shows only when the entity has an author, matching getAuthor's "" fallback.
        return mEntity.author != null;
    }

    public String getAuthor() {
        return mEntity.author == null ? "" : mEntity.author.nickname;
    }

    public String getTimestampDesc() {
        return DateUtil.formatAsY4m2d2(mEntity.createTime);
    }

    public Drawable getCover() {
        return mCover;
    }

    public boolean isCoverVis() {
        return !TextUtils.isEmpty(mEntity.coverUrl);
    }

    public String getReadDesc() {
        // Plain decimal text; for example, a viewCount of 1024 gives "1024".
        return Integer.toString(mEntity.viewCount);
    }

    public List<ArticleLabelEntity> getLabels() {
        // Returns a fresh empty list rather than null when labels is null or empty.
        return CollectionUtils.isEmpty(mEntity.labels) ? Lists.<ArticleLabelEntity>newArrayList()
                : mEntity.labels;
    }

    public boolean isLabelsVis() {
        return CollectionUtils.isNotEmpty(mEntity.labels);
    }

    public String getTag() {
        return mEntity.recommendType;
    }

    public void onAuthorClick() {
        // A click does nothing when there is no author or the author has no home URL.
        if (mEntity.author != null && !TextUtils.isEmpty(mEntity.author.homeUrl)) {
            mParentModel.lookupHomePage(mEntity.author.homeUrl);
        }
    }
}
