/*
 * Shows one page per registration QR code in a swipeable pager, with an attendee's name, phone, QR
 * image and a review-status block. The caller feeds rows, the meeting topic and the share link
 * through addDataSource. getView then binds each row to a recycled or newly inflated page. One
 * signStatus, fixed at construction, drives the status text, the icon and whether the share button
 * appears, so every page shows the same status. The topic and share link are read only when the
 * share button is tapped.
 */
package com.alibaba.aliyun.biz.home.mine;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.home.myevents.EventEntity;
import com.alibaba.aliyun.module.share.service.ShareService;
import com.alibaba.aliyun.module.share.service.entity.SharePlatform;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.viewpager.KRecycleBin;
import com.alibaba.aliyun.uikit.viewpager.KRecyclingPagerAdapter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages come from and go back to the KRecycleBin given to super, so getView may get an old page as
 * convertView and must reset everything it sets.
 */
public class MeetingQrCodeAdapter extends KRecyclingPagerAdapter {
    private final Activity mContext;
    /**
     * The rows backing getCount and getView; only addDataSource adds to it.
     */
    private final List<EventEntity.QrCode> mList = new ArrayList<>();
    /**
     * Compared against "1" and "3" in getView; any other value, null included, gets the pending
     * layout.
     */
    private String signStatus;
    private LayoutInflater inflater;
    /**
     * Kept from the latest addDataSource call and used only in the share click handler; they stay
     * null until the first call.
     */
    private String shareU, topic;

    public MeetingQrCodeAdapter(Activity activity, String signStatus) {
        super(new KRecycleBin());
        mContext = activity;
        this.signStatus = signStatus;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Appends the rows with no duplicate check, so calling twice with the same list shows each
     * code twice; topic and share link are replaced, not merged.
     */
    public void addDataSource(List<EventEntity.QrCode> list, String topic, String shareU) {
        mList.addAll(list);
        this.topic = topic;
        this.shareU = shareU;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder vh;
        // A null convertView means no page is free for reuse; the holder is stored as the tag so a
        // reused page skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_my_events_detail, null, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final EventEntity.QrCode entity = mList.get(position);
        // 姓名
        vh.username.setText(entity.name);
        // 手机
        vh.phone.setText(entity.mobile);
        // 二维码
        if (entity.imageUrl != null) {
            // Placeholder and error images are set before the URL, so the placeholder shows while
            // loading and stays if the load fails.
            vh.qrCode.setPlaceHoldImageResId(R.drawable.placeholder_qrcode);
            vh.qrCode.setErrorImageResId(R.drawable.placeholder_qrcode);
            vh.qrCode.setImageUrl(entity.imageUrl);
        } else {
            vh.qrCode.setImageResource(R.drawable.placeholder_qrcode);
        }
        // Both branches set the background, so a reused page that was VIP does not keep the VIP
        // look.
        if (entity.vip) {
            vh.content.setBackgroundResource(R.drawable.bg_vip);
        } else {
            vh.content.setBackgroundColor(mContext.getResources().getColor(R.color.body_background));
        }
        // 20 dp converted to pixels, for example 40 px at density 2.0, used as the square bounds
        // of the status icon, because setCompoundDrawables draws with the drawable's own bounds.
        final int p20 = UiKitUtils.dp2px(mContext, 20);
        // Status "1" is the only case that shows the share button and attaches its click handler.
        if (TextUtils.equals("1", signStatus)) {
            vh.status.setTextColor(ContextCompat.getColor(mContext, R.color.V3));
            vh.status.setText("审核通过");
            vh.shareQr.setVisibility(View.VISIBLE);
            vh.shareQr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share service is looked up through ARouter on each tap; if none is
                    // found, the share is skipped but the tap is still counted below.
                    ShareService s = ARouter.getInstance().navigation(ShareService.class);
                    if (s!=null) {
                        // The title and body come from string resources formatted with the topic,
                        // and the share link is appended to the body; the share sheet is limited
                        // to WeChat, QQ and SMS, added through an anonymous list subclass.
                        s.open(mContext.getResources().getString(R.string.yunqi_share_title, topic), mContext.getResources().getString(R.string.yunqi_share_content, topic)+" "+shareU,shareU,"https://gw.alicdn.com/tps/TB1hS6ULVXXXXc2XFXXXXXXXXXX-128-128.png", new ArrayList<SharePlatform>(){{
                            add(SharePlatform.WEIXIN);
                            add(SharePlatform.QQ);
                            add(SharePlatform.SMS);
                        }});
                    }
                    TrackUtils.count("Meeting", "ShareQRcode");
                }
            });
            Drawable drawableLeft = ContextCompat.getDrawable(mContext, R.drawable.ic_feedback_success_smile);
            drawableLeft.setBounds(0, 0, p20, p20);
            vh.status.setCompoundDrawables(drawableLeft, null, null, null);
        } else if (TextUtils.equals("3", signStatus)) {
            vh.status.setTextColor(ContextCompat.getColor(mContext, R.color.V5));
            vh.status.setText("审核失败");
            vh.shareQr.setVisibility(View.GONE);
            vh.shareQr.setOnClickListener(null);
            Drawable drawableLeft = ContextCompat.getDrawable(mContext, R.drawable.ic_feedback_failure_cry);
            drawableLeft.setBounds(0, 0, p20, p20);
            vh.status.setCompoundDrawables(drawableLeft, null, null, null);
        } else {
            // The pending case clears the left icon that a reused page may carry from the "1" or
            // "3" branches.
            vh.status.setCompoundDrawables(null, null, null, null);
            vh.status.setTextColor(ContextCompat.getColor(mContext, R.color.C3));
            vh.status.setText("报名审核中");
            vh.shareQr.setVisibility(View.GONE);
            vh.shareQr.setOnClickListener(null);
        }
        return convertView;
    }


    /**
     * Holds the child views found once per inflated page; it is reached through the page's tag.
     */
    static final class ViewHolder {
        TextView username, phone;
        AliyunImageView qrCode;
        View shareQr;
        View content;
        TextView status;

        ViewHolder(View view) {
            username = (TextView) view.findViewById(R.id.username);
            phone = (TextView) view.findViewById(R.id.phone);
            qrCode = (AliyunImageView) view.findViewById(R.id.qrCode);
            shareQr = view.findViewById(R.id.share_qr);
            content = view.findViewById(R.id.content);
            status = (TextView) view.findViewById(R.id.status);
        }
    }

}
