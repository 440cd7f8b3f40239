/*
 * Shows the outcome of a certification attempt from a status code and a message passed as fragment
 * arguments. onActivityCreated binds the views, wires the confirm button and hides the Alipay
 * text. It then feeds the arguments to result, which sets the icon, title and button for the
 * status and always writes the message. A confirm tap calls the listener's ok after a success and
 * retry otherwise.
 */
package com.alibaba.aliyun.biz.aliyuncertify;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.android.utils.app.TrackUtils;

public class AliyunCertificationResultFragment extends AliyunBaseFragment {

    public static final String PARAM_STATUS = "status_";
    public static final String PARAM_MESSAGE = "message_";

    public static final int STATUS_NONE = -1;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = 1;
    public static final int STATUS_CHECK = 2;
    public static final int STATUS_WAITING = 3;

    private ImageView resultIV;
    private TextView resultTV;
    private TextView contentTV;
    private TextView alipayTV;
    private TextView confirmTV;
    /**
     * Only the success branch of result sets this, and no code clears it. It decides which
     * listener method the confirm button calls.
     */
    private boolean mIsSuccess = false;
    private ResultListener mListener = null;

    public interface ResultListener {
        void ok();
        void retry();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alipay_certification_result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resultIV = (ImageView)mView.findViewById(R.id.result_imageView);
        resultTV = (TextView)mView.findViewById(R.id.result_textView);
        contentTV = (TextView)mView.findViewById(R.id.content_textView);
        alipayTV = (TextView)mView.findViewById(R.id.alipay_textView);
        confirmTV = (TextView)mView.findViewById(R.id.confirm_textView);

        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing. Under STATUS_WAITING the button shows
                // an acknowledgement label, yet mIsSuccess is false, so retry is called.
                if(mIsSuccess){
                    if(mListener != null){
                        mListener.ok();
                    }
                }else{
                    if(mListener != null){
                        mListener.retry();
                    }
                }
            }
        });

        alipayTV.setVisibility(View.GONE);

        // getArguments must be non-null here. If the status key is missing, getInt returns 0,
        // which equals STATUS_SUCCESS, so the success screen shows.
        Bundle args = getArguments();
        result(args.getInt(PARAM_STATUS),args.getString(PARAM_MESSAGE));

    }

    public void setListener(ResultListener listener){
        mListener = listener;
    }

    /**
     * Public, so it can be called again to update the screen, but only after onActivityCreated has
     * bound the views. STATUS_NONE or any unlisted code matches no branch and only replaces the
     * message. STATUS_CHECK hides the button.
     */
    public void result(int status,String message){
        if(status == STATUS_SUCCESS){
            resultIV.setImageResource(R.drawable.ic_feedback_success);
            resultTV.setText("认证成功！");
            confirmTV.setText("完成");
            confirmTV.setVisibility(View.VISIBLE);
            mIsSuccess = true;
            TrackUtils.count("Auth","Complete");
        }else if(status == STATUS_FAIL){
            resultIV.setImageResource(R.drawable.ic_feedback_error);
            resultTV.setText("认证失败！");
            confirmTV.setText("重新认证");
            confirmTV.setVisibility(View.VISIBLE);
            TrackUtils.count("Auth","ReCertification");
        }else if(status == STATUS_CHECK){
            resultIV.setImageResource(R.drawable.ic_exception);
            resultTV.setText("认证查询中...");
            confirmTV.setVisibility(View.GONE);
        }else if(status == STATUS_WAITING){
            resultIV.setImageResource(R.drawable.ic_exception);
            resultTV.setText("认证中...");
            confirmTV.setText("知道了");
            confirmTV.setVisibility(View.VISIBLE);
        }

        contentTV.setText(message);
    }
}
