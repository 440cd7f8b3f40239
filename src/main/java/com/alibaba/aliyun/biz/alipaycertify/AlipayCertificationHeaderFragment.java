/*
 * Shows a single button whose text is supplied through setText() and forwards its click to the
 * registered ActionListener's certify().
 */
package com.alibaba.aliyun.biz.alipaycertify;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;

public class AlipayCertificationHeaderFragment extends AliyunBaseFragment implements View.OnClickListener {
    private Button mCeritiyButton;
    private ActionListener mListener = null;
    /**
     * Read once in initView, so setText must come before the view is created; calling it later
     * leaves the button unchanged.
     */
    private String mTitle = "";

    public AlipayCertificationHeaderFragment() {
    }

    public interface ActionListener {
        void certify();
    }

    public void setListener(ActionListener listener) {
        mListener = listener;
    }

    public void setText(String text) {
        mTitle = text;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alipay_certification_header_page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView reads mView, so it must run after the base onCreateView.
        initView();
        return mView;
    }

    private void initView() {
        mCeritiyButton = (Button) mView.findViewById(R.id.certify_button);
        mCeritiyButton.setText(mTitle);
        mCeritiyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped when no listener is set.
        if (view.getId() == R.id.certify_button) {
            if (mListener != null) {
                mListener.certify();
            }
        }
    }
}
