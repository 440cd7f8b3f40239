/*
 * Shows a small popup with a cropped thumbnail of a screenshot and a button that opens
 * ScreenShotFeedbackView for that file. Callers build it with an Activity, call setScreen with the
 * image path, then showAtLocation. showAtLocation starts a five-second AutoDismissTimer. dismiss
 * cancels that timer, and the timer's finish dismisses the popup if it is still showing.
 */
package com.alibaba.aliyun.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.ImageUtils;

/**
 * @describe:系统截图通知弹框
 */
public class ScreenShotView extends PopupWindow {
    public ImageView screenImageView;
    public TextView confirmView;
    public AutoDismissTimer countDownTimer;
    public Activity activity;
    public String screenPath;

    public ScreenShotView(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(getLayoutId(), null);
        initView(activity, contentView);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Called by the constructor before initView; a subclass can override it to inflate a different
     * layout.
     */
    public int getLayoutId() {
        return R.layout.view_screen_shot;
    }

    public void initView(final Context context, View contentView) {
        confirmView = contentView.findViewById(R.id.confirm);
        screenImageView = contentView.findViewById(R.id.screen_imageView);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到反馈页面
                ScreenShotFeedbackView feedbackView = new ScreenShotFeedbackView(context, screenPath);
                feedbackView.show();
                ScreenShotView.this.dismiss();
                TrackUtils.count("Feedback", "Entry");
            }
        });

        setContentView(contentView);
        // The popup has a fixed size of 80 x 110 dp, converted to pixels for this display.
        int screenWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
        int screenheigh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, context.getResources().getDisplayMetrics());
        setWidth(screenWidth);
        setHeight(screenheigh);
        setOutsideTouchable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here also stops the pending timer when the popup is closed by a tap; the null
        // check covers a dismiss before any show.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    // 只截取截图的中间部分作为缩略图
    public void setScreen(String screenPath) {
        this.screenPath = screenPath;
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, activity.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, activity.getResources().getDisplayMetrics());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only reads the image size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(screenPath, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        // 顶部跳过22%，截取56%的高度
        Bitmap clipBitmap = ImageUtils.getPartImage(screenPath, 0, (int)(0.22 * outHeight), outWidth, (int)(0.56 * outHeight));
        if (clipBitmap != null) {
            // Scaled to a 75 dp square; if either bitmap is null, the image view keeps what it
            // had.
            Bitmap bitmap = ImageUtils.getImageThumbnail(clipBitmap, width, height, true);
            if (bitmap != null) {
                screenImageView.setImageBitmap(bitmap);
                screenImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Only this show method starts the timer: 5000 ms in total with 1000 ms ticks. onTick is
        // empty, so only onFinish acts.
        countDownTimer = new AutoDismissTimer((long) 5000, (long) 1000);
        countDownTimer.start();
    }

    public class AutoDismissTimer extends CountDownTimer {
        public AutoDismissTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Does nothing if the popup was already dismissed or has no Activity.
            if (!isShowing() || activity == null) {
                return;
            }
            // An IllegalArgumentException from dismissing is printed, so the timer callback does
            // not throw.
            try {
                dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }

    }
}
