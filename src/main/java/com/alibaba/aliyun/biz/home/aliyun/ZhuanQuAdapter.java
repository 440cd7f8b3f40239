/*
 * Builds one home-screen section with two side-by-side hot items on top and a scrolling live-news
 * strip below, and routes taps on them. The constructor inflates the layout once, caches the child
 * views, splits the screen width between the two top items and registers this object as their
 * click listener; getView hands the root to the host. setData stores the entity and shows or hides
 * each block through the three static predicates. onClick reads that same stored entity, so a tap
 * before setData, or with empty data, only logs and returns.
 */
package com.alibaba.aliyun.biz.home.aliyun;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.home.HotzoneItemVo;
import com.alibaba.aliyun.component.datasource.entity.home.ZhuanQuConEntity;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.widget.mutilinemarquee.ADTextView;
import com.alibaba.aliyun.widget.mutilinemarquee.AdEntity;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;

public final class ZhuanQuAdapter implements View.OnClickListener {
    Activity mActivity;
    View container;

    RelativeLayout mContainerParent;//父容器
    //左上
    View mDivider0;//上侧
    RelativeLayout mItem0;//左上
    TextView mTitle0;
    TextView mSummary0;
    AliyunImageView mImage0;
    TextView mHot0;
    //右上
    RelativeLayout mItem1;//右上
    TextView mTitle1;
    TextView mSummary1;
    TextView mHot1;
    AliyunImageView mImage1;
    View mDivider2;//中间
    //右下角livetab
    AliyunImageView mImage2;
    LinearLayout mItem2;//小bulletin

    View mDivider3;
    View mDivider4;
    ADTextView mTitle2;

    //数据
    ZhuanQuConEntity mData;
    /**
     * Pixel widths of the two top items, fixed at construction from the screen width and not
     * recomputed later.
     */
    private int leftWidth;
    private int rightWidth;

    public ZhuanQuAdapter(Activity activity) {
        this.mActivity = activity;
        container = LayoutInflater.from(mActivity).inflate(
                R.layout.student_region, null);

        mTitle0 = (TextView) container.findViewById(R.id.title_0);
        mSummary0 = (TextView) container.findViewById(R.id.summary_0);
        mImage0 = (AliyunImageView) container.findViewById(R.id.image_0);
        mItem0 = (RelativeLayout) container.findViewById(R.id.item_0);

        mImage1 = (AliyunImageView) container.findViewById(R.id.image_1);
        mTitle1 = (TextView) container.findViewById(R.id.title_1);
        mSummary1 = (TextView) container.findViewById(R.id.summary_1);
        mHot1 = (TextView) container.findViewById(R.id.hot_1);
        mItem1 = (RelativeLayout) container.findViewById(R.id.item_1);

        mImage2 = (AliyunImageView) container.findViewById(R.id.img_2);

        mDivider0=container.findViewById(R.id.divider_0);
        mDivider3 = container.findViewById(R.id.divider_3);
        mDivider4 = container.findViewById(R.id.divider_4);//直播区分割线
        mTitle2 = (ADTextView) container.findViewById(R.id.title_2);
        mItem2 = (LinearLayout) container.findViewById(R.id.item_2);

        mContainerParent = (RelativeLayout) container.findViewById(R.id.container_parent);

        mHot0 = (TextView) container.findViewById(R.id.hot_0);
        mDivider2=container.findViewById(R.id.divider2);

        // The left half is truncated and the right half takes the rest, so together they fill the
        // width exactly: for 1081 px, leftWidth is 540 and rightWidth is 541.
        int fullWidth = UiKitUtils.getRealWidth(activity);
        leftWidth = (int) (fullWidth * 0.5);
        rightWidth = fullWidth - leftWidth;

        // The cast requires item_0's parent in student_region to be a RelativeLayout; any other
        // parent type throws here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mItem0.getLayoutParams();
        params.width = leftWidth;
        mItem0.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mItem1.getLayoutParams();
        params1.width = rightWidth;
        mItem1.setLayoutParams(params1);

        // Only these three views get this listener, and onClick tells them apart by view id.
        mItem0.setOnClickListener(this);
        mItem1.setOnClickListener(this);
        mImage2.setOnClickListener(this);
    }

    public View getView() {
        return container;
    }

    /**
     * Only the first "{" and the first "}" are handled. Both braces are removed and the text
     * between them is coloured with CT_6. For "ab{cd}e", indexStart is 2 and indexEnd is 5;
     * deleting index 2 gives "abcd}e", the closing brace has moved to index 4, deleting it gives
     * "abcde", and the span 2..4 covers "cd".
     */
    private SpannableStringBuilder generateSummary(String summary) {
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(summary);

        if (summary.contains("{") && summary.contains("}")) {
            int indexStart = summary.indexOf("{");
            int indexEnd = summary.indexOf("}");

            // The second delete uses indexEnd - 1 because removing the opening brace shifted
            // everything after it one place left.
            ssbuilder.delete(indexStart, indexStart + 1)
                    .delete(indexEnd - 1, indexEnd);

            // Only the colour lookup and the span are inside the try, so on failure the braces are
            // already gone and the text is returned uncoloured.
            try {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        mActivity.getResources().getColor(R.color.CT_6));
                // EXCLUSIVE_INCLUSIVE means text later inserted at the span's end would also take
                // the colour.
                ssbuilder.setSpan(colorSpan, indexStart, indexEnd - 1,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            } catch (Exception e) {
                Logger.error("actions_", "专区部分高亮处理失败，"+e.getMessage());
            }
        }
        return ssbuilder;
    }

    private void redirectToActivity(HotzoneItemVo itemVo) {
        RouterHelper.commonRedirect(mActivity, itemVo.nativeUrl);
    }

    public void setData(ZhuanQuConEntity data) {
        mData = data;
        // When the entity has neither hot items nor a titled live section, no view is touched, so
        // whatever an earlier call displayed stays on screen.
        if (shouldRenderZhuanqu(mData)) {
            // The top block needs at least two hot items; with exactly one, the section can still
            // render but both top items are hidden. Only indexes 0 and 1 are used; any further
            // items are ignored.
            if (shouldRenderTopBlock(mData)) {
                mDivider0.setVisibility(View.VISIBLE);
                mItem0.setVisibility(View.VISIBLE);
                mItem1.setVisibility(View.VISIBLE);

                HotzoneItemVo itemVo = mData.hotList.get(0);

                mTitle0.setText(itemVo.name);
                mSummary0.setText(generateSummary(itemVo.summary));
                mHot0.setVisibility(itemVo.hot ? View.VISIBLE : View.GONE);
                // An empty cover leaves whatever image the view already had.
                if (!TextUtils.isEmpty(itemVo.cover)) {
                    mImage0.setImageUrl(itemVo.cover);
                }
                itemVo = mData.hotList.get(1);

                mTitle1.setText(itemVo.name);
                mSummary1.setText(generateSummary(itemVo.summary));
                mHot1.setVisibility(itemVo.hot ? View.VISIBLE : View.GONE);

                if (!TextUtils.isEmpty(itemVo.cover)) {
                    mImage1.setImageUrl(itemVo.cover);
                }
            } else {
                mDivider0.setVisibility(View.GONE);
                mItem0.setVisibility(View.GONE);
                mItem1.setVisibility(View.GONE);
            }

            if (shouldRenderLiveBlock(mData)) {
                mDivider4.setVisibility(View.VISIBLE);
                mItem2.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(mData.hotZoneLiveSectionVo.icon)) {
                    mImage2.setImageUrl(mData.hotZoneLiveSectionVo.icon);
                }
                // If the live list is empty the strip keeps its previous texts and listener, while
                // the icon and block are still shown.
                if (mData.hotZoneLiveSectionVo.hotLiveList != null && mData.hotZoneLiveSectionVo.hotLiveList.size() > 0) {
                    mItem2.setVisibility(View.VISIBLE);
                    mDivider2.setVisibility(View.VISIBLE);

                    ArrayList<AdEntity> mAdDatas = new ArrayList<>();

                    for (ZhuanQuConEntity.HotzoneLiveItemVo itemVo: mData.hotZoneLiveSectionVo.hotLiveList){
                        mAdDatas.add(new AdEntity(itemVo.summary, itemVo.author, itemVo.time));
                    }

                    mTitle2.setTexts(mAdDatas);
                    // A new listener replaces any earlier one on each call. It reads mData when
                    // tapped, so it follows the most recent entity; the bounds check stops an
                    // index from an older, longer list from reaching get().
                    mTitle2.setOnClickListener(new ADTextView.onClickListener() {
                        @Override
                        public void onClick(int index) {
                            // The tracking label is 1-based: index 0 is counted as "Live_1".
                            TrackUtils.count("Home", "Live_" + (index + 1));
                            if (index < mData.hotZoneLiveSectionVo.hotLiveList.size() && index >= 0) {
                                RouterHelper.commonRedirect(mActivity,
                                    mData.hotZoneLiveSectionVo.hotLiveList.get(index).nativeUrl);
                            }
                        }
                    });
                }
            } else {
                mDivider4.setVisibility(View.GONE);
                mItem2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!shouldRenderZhuanqu(mData)) {
            Logger.error("zhuanqu", "mDataList is null");
            return;
        }

        int viewId = v.getId();
        // item_0 maps to hotList[0] and item_1 to hotList[1], each checked with the same two-item
        // rule setData used to show them.
        if (viewId == R.id.item_0) {
            if (shouldRenderTopBlock(mData)) {
                TrackUtils.count("Home", "Entry1");
                redirectToActivity(mData.hotList.get(0));
            }

        } else if (viewId == R.id.item_1) {
            if (shouldRenderTopBlock(mData)) {
                TrackUtils.count("Home", "Entry2");
                redirectToActivity(mData.hotList.get(1));
            }

        } else if (viewId == R.id.img_2) {
            // The live icon opens the section's own nativeUrl rather than one entry's; the event
            // is counted after the redirect call.
            if (shouldRenderLiveBlock(mData)) {
                String url = mData.hotZoneLiveSectionVo.nativeUrl;
                RouterHelper.commonRedirect(mActivity, url);
                TrackUtils.count("Home", "LiveMore");
            }
        }
    }

    //热区和直播区都为空的时候不显示
    private static boolean shouldRenderZhuanqu(ZhuanQuConEntity data) {
        // True when there is at least one hot item or the live section has a non-empty title; the
        // two blocks are then decided separately.
        return data != null &&
                (
                        (data.hotList != null &&
                                data.hotList.size() > 0) ||

                                (data.hotZoneLiveSectionVo != null &&
                                        !TextUtils.isEmpty(data.hotZoneLiveSectionVo.title))

                );
    }

    //上方左右两块
    private static boolean shouldRenderTopBlock(ZhuanQuConEntity data) {
        return data != null &&
                (data.hotList != null &&
                        data.hotList.size() > 1);
    }

    //直播区有标题时显示
    private static boolean shouldRenderLiveBlock(ZhuanQuConEntity data) {
        return data != null &&
                data.hotZoneLiveSectionVo != null &&
                !TextUtils.isEmpty(data.hotZoneLiveSectionVo.title);
    }

}
