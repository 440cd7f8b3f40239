/*
 * Builds the single-sign-on confirmation panel from the host app's resources, wires its three
 * controls to one listener, and fills it from a UserInfo. The constructors inflate the layout and
 * look up each child view by resource name, then attach click handlers that forward to whatever
 * SsoLoginConfirmListener is set at click time. setUserInfo fills in the nickname and the
 * sharing-app line at once, and loads the account photo on a background task that sets the image
 * later on the UI thread.
 */
package com.taobao.android.ssologinwrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.sso.UserInfo;
import com.taobao.android.ssologinwrapper.remote.RemoteImageRequest;
import com.taobao.android.ssologinwrapper.utils.Utils;

public class SsoLoginConfirmView extends FrameLayout {

    private Button                mCancelBtn;
    private Button                mConfirmLoginBtn;
    private TextView              mNickTv;
    private TextView              mOtherAccountLoginTv;
    private SsoLoginConfirmListener mSsoLoginConfirmListener;
    private TextView              mSsoInfoTv;
    private TextView              mTitleTv;
    private ImageView             mUserPicIv;
    /**
     * Because inflate is given this view as its root, it attaches the layout and returns this view
     * itself, so this field is the frame, and lookups search the inflated children.
     */
    private ViewGroup             ssoLoginLayout;
    /**
     * Created on the first setUserInfo call with a non-null info, then reused by every later photo
     * fetch.
     */
    private RemoteImageRequest    imageRequest;

    public SsoLoginConfirmView(Context context) {
        super(context);
        // initView has to run before initEvent in every constructor, because initEvent attaches
        // handlers to the button and text fields that initView assigns.
        initView();
        initEvent();
    }

    public SsoLoginConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initEvent();
    }

    public SsoLoginConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initEvent();
    }

    /**
     * Each handler reads mSsoLoginConfirmListener when the click happens, so a listener set after
     * construction still receives events, and a click does nothing while none is set.
     */
    private void initEvent() {
        this.mConfirmLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSsoLoginConfirmListener != null) {
                    mSsoLoginConfirmListener.onFinished();
                }
            }
        });

        this.mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSsoLoginConfirmListener != null) {
                    mSsoLoginConfirmListener.onCanceled();
                }
            }
        });

        this.mOtherAccountLoginTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSsoLoginConfirmListener != null) {
                    mSsoLoginConfirmListener.onChangeAccountLogin();
                }
            }
        });
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout id is resolved by name from the host package at runtime; getIdentifier
        // returns 0 when the package has no such layout.
        ssoLoginLayout = (ViewGroup) inflater.inflate(
            getContext().getResources().getIdentifier("sso_login_confirm", "layout", getContext().getPackageName()), this);
        // Views are found by resource-name string, and each result is cast to a fixed widget type,
        // so the layout must declare these names with matching widget types.
        this.mConfirmLoginBtn = (Button) Utils.findViewById(ssoLoginLayout, getContext(), "sso_btn_login");
        this.mCancelBtn = (Button) Utils.findViewById(ssoLoginLayout, getContext(), "sso_btn_cancel");
        this.mOtherAccountLoginTv = (TextView) Utils.findViewById(ssoLoginLayout, getContext(),
            "sso_tv_other_account");
        this.mUserPicIv = (ImageView) Utils.findViewById(ssoLoginLayout, getContext(), "sso_iv_account");
        this.mNickTv = (TextView) Utils.findViewById(ssoLoginLayout, getContext(), "sso_tv_nick");
        this.mSsoInfoTv = (TextView) Utils.findViewById(ssoLoginLayout, getContext(), "sso_tv_ssoinfo");
        this.mTitleTv = (TextView) Utils.findViewById(ssoLoginLayout, getContext(), "sso_tv_title");
    }

    public TextView getAccountNameView() {
        return this.mNickTv;
    }

    public Button getCancelView() {
        return this.mCancelBtn;
    }

    public Button getLoginConfirmView() {
        return this.mConfirmLoginBtn;
    }

    public ImageView getLogoView() {
        return this.mUserPicIv;
    }

    public TextView getOtherAccountView() {
        return this.mOtherAccountLoginTv;
    }

    public TextView getSsoInfoView() {
        return this.mSsoInfoTv;
    }

    public TextView getTitleView() {
        return this.mTitleTv;
    }

    public void setSsoLoginConfirmListener(SsoLoginConfirmListener listener) {
        this.mSsoLoginConfirmListener = listener;
    }

    /**
     * A null info is ignored, so the panel keeps whatever it showed before.
     */
    public void setUserInfo(final UserInfo info) {
        if (info != null) {
            if (imageRequest == null) {
                imageRequest = new RemoteImageRequest();
            }
            // With no photo URL, no fetch starts and the image view keeps its current picture.
            if (!TextUtils.isEmpty(info.mPhotoUrl)) {
                (new AsyncTask<Void, Void, Bitmap>() {
                    // Runs on a background thread, because getRemoteBitMap is handed a URL and
                    // returns a finished Bitmap.
                    public Bitmap doInBackground(Void[] aBoolean) {
                        return imageRequest.getRemoteBitMap(info.mPhotoUrl);
                    }

                    protected void onPostExecute(Bitmap bitmap) {
                        // A failed fetch returns null, and the previous picture stays in place.
                        // Each call starts its own task.
                        if (bitmap != null) {
                            mUserPicIv.setImageBitmap(bitmap);
                        }
                        super.onPostExecute(bitmap);
                    }
                }).execute(new Void[0]);
            }

            mNickTv.setText(info.mNick);
            // With no sharing app, the info line is set to GONE, so it takes no space in the
            // layout; otherwise its text names the sharing app.
            if (TextUtils.isEmpty(info.mShareApp)) {
                this.mSsoInfoTv.setVisibility(View.GONE);
            } else {
                this.mSsoInfoTv.setVisibility(View.VISIBLE);
                this.mSsoInfoTv.setText("在" + info.mShareApp + "已登录");
            }

        }
    }
}
