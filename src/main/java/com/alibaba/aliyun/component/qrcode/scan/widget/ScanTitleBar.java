/*
 * Builds the scan page's title bar by inflating a layout into this RelativeLayout and routing taps
 * on its album and back buttons to one registered listener. Both constructors lead into init,
 * which makes this view the click handler for the two buttons; onClick then maps the clicked
 * view's id to the matching listener callback.
 */
package com.alibaba.aliyun.component.qrcode.scan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.aliyun.R;

/**
 * Title bar of the scan page with an album button and a back button.
 */
public class ScanTitleBar extends RelativeLayout implements View.OnClickListener {
    public interface OnScanTitleBarClickListener {
        void onAlbumClicked();

        void onBackClicked();
    }

    private View mAlbumBtn;
    private View mBackBtn;
    private OnScanTitleBarClickListener mOnScanTitleBarClickListener;

    public ScanTitleBar(Context context) {
        this(context, null);
    }

    public ScanTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing this with attachToRoot true makes the inflated buttons children of this bar,
        // which lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.scan_title_bar, this, true);
        mAlbumBtn = findViewById(R.id.album_btn);
        mAlbumBtn.setOnClickListener(this);
        mBackBtn = findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are dropped, not queued.
        if(mOnScanTitleBarClickListener != null) {
            if(v.getId() == R.id.album_btn) {
                mOnScanTitleBarClickListener.onAlbumClicked();
            } else if(v.getId() == R.id.back_btn) {
                mOnScanTitleBarClickListener.onBackClicked();
            }
        }
    }

    public void setOnScanTitleBarClickListener(OnScanTitleBarClickListener onScanTitleBarClickListener) {
        mOnScanTitleBarClickListener = onScanTitleBarClickListener;
    }
}
