/*
 * Presents one topic entity as a list row. Getters read fields of the current entity and a
 * per-item countdown string, and the parent list model supplies detail navigation and last-row
 * detection. updateData replaces the entity and position, and on its first call it starts a Timer
 * that posts message 1 to a main-looper Handler every second. The handler recomputes the time left
 * until the entity's awardEndTime, stores it in mCountdown and fires "countdown" through
 * changeSupport so the bound text updates. Getters dereference mEntity directly, so they must not
 * run before the first updateData.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.YunQiTopicEntity;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.databinding.entity.ImageLabelEntity;
import com.alibaba.aliyun.widget.AlignImageSpan;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;
import org.robobinding.presentationmodel.HasPresentationModelChangeSupport;
import org.robobinding.presentationmodel.PresentationModelChangeSupport;

public class YunQiTopicItemModel implements ItemPresentationModel<YunQiTopicEntity>, HasPresentationModelChangeSupport {

    /**
     * Lets this row fire property changes itself, which the countdown handler needs because its
     * ticks do not pass through the binder.
     */
    private PresentationModelChangeSupport changeSupport;
    private YunQiTopicEntity mEntity;
    /**
     * Null until the first handler tick has run.
     */
    private String mCountdown;
    private YunQiTopicListModel mParentModel;
    /**
     * Created at most once per item, even when the item is rebound to other entities.
     */
    private Timer mTimer;
    /**
     * The row index from the last updateData, used only by isNotLastOne.
     */
    private int mPosition;

    public YunQiTopicItemModel(YunQiTopicListModel parentModel) {
        this.mParentModel = parentModel;
        changeSupport = new PresentationModelChangeSupport(this);
    }

    @Override
    public PresentationModelChangeSupport getPresentationModelChangeSupport() {
        return changeSupport;
    }

    @Override
    public void updateData(YunQiTopicEntity yunQiTopicEntity, ItemContext itemContext) {
        mEntity = yunQiTopicEntity;
        mPosition = itemContext.getPosition();

        // This guard stops a recycled item that is rebound from starting a second one-second
        // timer.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread; removing a still-pending tick before sending keeps
                    // at most one queued, so a busy main thread does not build a backlog.
                    if (mHandler.hasMessages(1)) {
                        mHandler.removeMessages(1);
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }, 0, 1000);
        }
    }

    public Uri getAvator() {
        // Null for an empty URL, otherwise the parsed Uri.
        Uri avatorUri = TextUtils.isEmpty(mEntity.initiatorAvatarUrl) ? null : Uri.parse(mEntity.initiatorAvatarUrl);
        return avatorUri;
    }

    public String getName() {
        return mEntity.initiatorName;
    }

    public CharSequence getTitle() {
        //活动标题
        Drawable topicFlag = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.ic_topic_flag);
        // The span needs explicit bounds to draw; here they are the drawable's own intrinsic size.
        topicFlag.setBounds(0, 0, topicFlag.getIntrinsicWidth(), topicFlag.getIntrinsicHeight());
        AlignImageSpan alignSpannable = new AlignImageSpan(topicFlag);
        // Two leading spaces: the span covers only index 0, so the first space is drawn as the
        // flag and the second leaves a gap, as in a title "Foo" becoming flag, space, "Foo".
        SpannableString spannableString = new SpannableString("  " + mEntity.title);
        spannableString.setSpan(alignSpannable, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public String getContent() {
        return mEntity.summary;
    }

    public List<ImageLabelEntity> getImageLabels() {
        return mEntity.awards;
    }

    public String getCountdown() {
        return mCountdown;
    }

    public void onTopicClick() {
        if (!TextUtils.isEmpty(mEntity.targetUrl)) {
            mParentModel.lookupTopicDetail(mEntity.targetUrl);
        }
    }


    public boolean isNotLastOne() {
        // The parent treats position >= size - 1 as last, so this is false for the final row.
        return !mParentModel.isLastItem(mPosition);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //开始倒计时
                String timeStr = null;
                long nowTime = System.currentTimeMillis();
                // An end time at or before now leaves timeStr null, which produces the plain
                // "活动结束" text below.
                if (mEntity.awardEndTime <= nowTime) {
                    timeStr = null;
                } else {
                    // Whole seconds left, split into parts; for example 3725 s gives second 5,
                    // minute 2, hour 1, day 0, which displays as "1时2分5秒".
                    long resTime = (mEntity.awardEndTime - nowTime) / 1000;
                    long second = resTime % 60;
                    long leftTime = resTime / 60;
                    long minute = leftTime % 60;
                    leftTime = leftTime / 60;
                    long hour = leftTime % 24;
                    long day = leftTime / 24;

                    // Once at least one day remains, only the day count is shown; 90061 s gives
                    // day 1 and displays "1天".
                    if (day > 0) {
                        timeStr = day + "天";
                    } else if (hour > 0) {
                        timeStr = hour + "时" + minute + "分" + second + "秒";
                    } else {
                        timeStr = minute + "分" + second + "秒";
                    }
                }

                if (TextUtils.isEmpty(timeStr)) {
                    mCountdown = "活动结束";
                } else {
                    mCountdown = timeStr + "后活动结束";
                }

                // Fired directly through change support, so only the countdown binding is
                // refreshed on each tick.
                changeSupport.firePropertyChange("countdown");
            }
        }
    };
}
