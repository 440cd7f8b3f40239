/*
 * Covers the preview with a dimmed mask and one BreatheView marker per scanned code, so the user
 * can pick one of several codes. showMultiCodesGuide maps each code's center from camera frame
 * coordinates to this view and adds a marker for it. If at least one marker was added, it dims the
 * mask and posts the markers' placement. Tapping a marker hands its single result to the top view
 * set through setToolScanTopView. The marker list is kept between calls and rebuilt on each one.
 */
package com.alibaba.aliyun.component.qrcode.scan.widget.v2ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.qrcode.scan.util.ImageUtils;
import com.alibaba.aliyun.component.qrcode.scan.widget.ma.BaseScanTopView;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.MaScanResult;

import java.util.ArrayList;
import java.util.List;

public class MultiCodesGuideContainer extends RelativeLayout {
    /**
     * Markers added by the latest showMultiCodesGuide call; null until a marker is first added.
     */
    public List<BreatheView> breatheViews;
    public View maskView;

    public BaseScanTopView toolScanTopView;

    public MultiCodesGuideContainer(Context context) {
        this(context, null);
    }

    public MultiCodesGuideContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.multi_codes_layout, this,
                true);
        maskView = inflate.findViewById(R.id.maskView);
    }

    public final void applyMaskStyle() {
        if (maskView != null) {
            maskView.setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.gray_900));
            // Alpha 160 out of 255 leaves the gray mask partly see-through, so the preview stays
            // visible under the markers.
            maskView.getBackground().setAlpha(160);
            maskView.setVisibility(View.VISIBLE);
        }
    }

    public void setToolScanTopView(BaseScanTopView topView) {
        toolScanTopView = topView;
    }

    /**
     * Returns without changing anything when there are no results or when any frame or view size
     * is zero or negative. A display orientation of -1 is treated as 90.
     */
    public void showMultiCodesGuide(MaScanResult[] maSimpleResults, int yuvWidth, int yuvHeight,
            int displayOrientation, int width, int height) throws Throwable {
        if (maSimpleResults == null
                || maSimpleResults.length < 1
                || yuvWidth <= 0
                || yuvHeight <= 0
                || width <= 0
                || height <= 0) {
            return;
        }
        if (displayOrientation == -1) {
            displayOrientation = 90;
        }

        // The markers of an earlier call are removed and the list reset, so only markers added by
        // this call stay and are shown by the posted runnable below.
        if (breatheViews != null) {
            for (BreatheView old : breatheViews) {
                removeView(old);
            }
            breatheViews.clear();
        }
        setVisibility(VISIBLE);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BreatheView breatheView = (BreatheView) v;
                MaScanResult result = breatheView.getMaScanResult();
                // When no top view has been set, tapping a marker does nothing.
                if (toolScanTopView != null) {
                    BQCScanResult[] results = new BQCScanResult[] { result };
                    toolScanTopView.showAlertText(results);
                }
            }
        };

        for (MaScanResult maResult : maSimpleResults) {
            if (maResult.rect != null) {
                int centerX = maResult.rect.centerX();
                int centerY = maResult.rect.centerY();
                // A center at 0 or below on either axis is skipped, so that code gets no marker.
                if (centerX <= 0 || centerY <= 0) {
                    continue;
                }
                // The frame height is passed before the frame width, and the view height before
                // the view width.
                Point screenPoint = ImageUtils.transformYuvCoordinates(centerX, centerY,
                        yuvHeight,
                        yuvWidth, displayOrientation, height, width);

                BreatheView child = new BreatheView(getContext(), maResult, onClickListener);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.scan_ma_pos_size),
                        getResources().getDimensionPixelSize(R.dimen.scan_ma_pos_size));
                addView(child, layoutParams);
                // attachPos only stores the mapped point; the marker does not move until showAtPos
                // runs.
                child.attachPos(
                        com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point
                                .getx(screenPoint),
                        com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point
                                .gety(screenPoint));
                if (breatheViews == null) {
                    breatheViews = new ArrayList<>();
                }
                breatheViews.add(child);
            }
        }
        // The mask and placement happen only when at least one marker passed the checks above;
        // otherwise the container stays visible with no markers.
        boolean showSuccess = breatheViews != null && breatheViews.size() >= 1;
        if (showSuccess) {
            applyMaskStyle();
            setVisibility(VISIBLE);
            // Placement is posted rather than done inline because showAtPos centers each new
            // marker using its laid-out size, which is still 0 straight after addView.
            post(new Runnable() {
                @Override
                public void run() {
                    if (breatheViews != null) {
                        for (BreatheView breatheView : breatheViews) {
                            breatheView.showAtPos();
                        }
                    }
                }
            });
        }
    }
}
