/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a transparent background,
 * that places guide tips next to screen points the caller supplies. Callers set the show type and
 * points before the dialog starts, because onStart reads them once when it looks up and positions
 * the tip views. In SHOW_ONEBYONE mode the service tip is hidden at first. The first tap on the
 * parent view is passed to the caller's listener, hides the certify tip, shows the service tip and
 * switches to SHOW_ALL, so the next tap dismisses the dialog.
 */
package com.alibaba.aliyun.module.mine.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.aliyun.module.mine.R;
import com.alibaba.android.utils.ui.UiKitUtils;

public class MineGuideDialog extends DialogFragment implements View.OnClickListener {

    private View mView;
    private Activity context;
    public static final int SHOW_ALL = 1;
    public static final int SHOW_ONEBYONE = 2;

    private int showType = SHOW_ALL;
    private View mConfirm;
    /**
     * Index 0 is used as the x value and index 1 as the y value; null leaves the layout's own
     * placement.
     */
    private int[] pointCertify;
    private int[] pointService;
    private View.OnClickListener mMyClickListener;
    private View mCertify;
    private View mServiceCenter;

    public static MineGuideDialog newInstance() {
        Bundle args = new Bundle();
        MineGuideDialog fragment = new MineGuideDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public MineGuideDialog() {
        pointCertify = null;
        pointService = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the view is returned, since the window feature must be requested before
        // content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = getActivity();
        mView = inflater.inflate(R.layout.mine_guide_dialog, container, false);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        windowparams.gravity = Gravity.BOTTOM;
        windowparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowparams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only the parent view has a listener, so a tap on any child that doesn't consume it
        // reaches onClick.
        mView.findViewById(R.id.parent).setOnClickListener(this);
        mCertify = mView.findViewById(R.id.certify_tips);
        mServiceCenter = mView.findViewById(R.id.service_tips);
        mConfirm = mView.findViewById(R.id.confirm_tips);
        if (showType == SHOW_ONEBYONE) {
            mServiceCenter.setVisibility(View.GONE);
        }
        if (pointCertify != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCertify.getLayoutParams();
            // Example: with point {300, 500}, at 2 px per dp the left margin is 300 - 48 = 252 and
            // the top margin is 500 + 8 = 508.
            layoutParams.leftMargin = pointCertify[0] - UiKitUtils.dp2px(context, 24);
            layoutParams.topMargin = pointCertify[1] + UiKitUtils.dp2px(context, 4);
            mCertify.setLayoutParams(layoutParams);
        }
        if (pointService != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mServiceCenter.getLayoutParams();
            // Measured from the bottom; with a real height of 1920, y 1600 and 94 dp = 188 px, the
            // bottom margin is 1920 - 1600 - 188 = 132.
            layoutParams.bottomMargin = UiKitUtils.getRealHeight(context) - pointService[1] - UiKitUtils.dp2px(context, 94);
            mServiceCenter.setLayoutParams(layoutParams);
        }
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setCertifyPostion(int[] postion) {
        pointCertify = postion;
    }

    public void setServiceCenterPostion(int[] position) {
        pointService = position;
    }

    /**
     * Needs onStart to have run, since mServiceCenter and mConfirm are only looked up there. Index
     * 1 is used as the bottom margin as given, without the height arithmetic of onStart.
     */
    public void refreshServiceCenterPostion(int[] position) {
        pointService = position;
        if (pointService != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mServiceCenter.getLayoutParams();
            UiKitUtils.getRealHeight(context);
            UiKitUtils.dp2px(context, 94);
            layoutParams.bottomMargin = pointService[1];
            mServiceCenter.setLayoutParams(layoutParams);
            mConfirm.invalidate();
        }
    }

    public void setMyClickListener(View.OnClickListener listener) {
        this.mMyClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // In SHOW_ONEBYONE the listener runs before the tips switch, so it sees the first step's
        // view.
        if (showType == SHOW_ALL) {
            dismissAllowingStateLoss();
        } else {
            if (mMyClickListener != null) {
                mMyClickListener.onClick(view);
            }
            showType = SHOW_ALL;
            mCertify.setVisibility(View.GONE);
            mServiceCenter.setVisibility(View.VISIBLE);
        }
    }
}
