/*
 * A RelativeLayout that each of its three constructors fills by inflating
 * layout_bee_player_downgrade_view. Created in code or from XML, it always shows the same fixed
 * layout.
 */
package com.alipay.mobile.beehive.video.h5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.mobile.beevideo.R;

/**
 * 播放器降级view
 */
public class PlayerDownGradeView extends RelativeLayout {

    public PlayerDownGradeView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PlayerDownGradeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayerDownGradeView(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated views directly as children of this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.layout_bee_player_downgrade_view, this);
    }

}
