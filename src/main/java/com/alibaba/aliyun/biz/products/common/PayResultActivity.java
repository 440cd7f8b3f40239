/*
 * Starts and fills a payment result screen. Each launch overload ends in the widest one, which
 * packs every argument into Intent extras. onCreate reads them back to set the title, the result
 * text, the order number, an optional detail line and two action buttons. Each button runs its
 * PayResultAction and then closes the screen.
 */
package com.alibaba.aliyun.biz.products.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

/**
 * Shows how the payment of an order ended: paid or not, the order number, the reason given, and
 * up to two buttons whose actions the paying screen hands over.
 */
public class PayResultActivity extends AliyunBaseActivity {
    /**
     * launch stores its arguments under these keys and onCreate reads them back, so both sides
     * must use the same constants.
     */
    public static final String EXTRA_PRODUCT = "product";
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_SUCCESS = "success";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_OWNER_VERIFIED = "ownerVerified";
    public static final String EXTRA_ACTION_ONE = "actionOne";
    public static final String EXTRA_ACTION_TWO = "actionTwo";

    /** A finished payment; message is shown under the result when given. */
    public static void launch(Activity activity, String product, String orderId, String message,
                              PayResultAction one, PayResultAction two) {
        // This overload always reports success.
        launch(activity, product, orderId, true, message, one, two);
    }

    public static void launch(Activity activity, String product, String orderId, boolean success, String message,
                              PayResultAction one, PayResultAction two) {
        // ownerVerified is false for calls through this overload.
        launch(activity, product, orderId, success, message, false, one, two);
    }

    public static void launch(Activity activity, String product, String orderId, boolean success, String message,
                              boolean ownerVerified, PayResultAction one, PayResultAction two) {
        Intent intent = new Intent(activity, PayResultActivity.class);
        intent.putExtra(EXTRA_PRODUCT, product);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_SUCCESS, success);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_OWNER_VERIFIED, ownerVerified);
        // The actions travel as extras and come back through getParcelableExtra in onCreate. A
        // null action leaves its button hidden.
        intent.putExtra(EXTRA_ACTION_ONE, one);
        intent.putExtra(EXTRA_ACTION_TWO, two);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        Intent intent = getIntent();
        // A missing success extra reads as false, so the screen shows the failed text.
        boolean success = intent.getBooleanExtra(EXTRA_SUCCESS, false);
        String orderId = intent.getStringExtra(EXTRA_ORDER_ID);
        String message = intent.getStringExtra(EXTRA_MESSAGE);

        KAliyunHeader2 header = findViewById(R.id.common_header);
        header.setTitle(getString(R.string.order_pay_result));
        header.showLeft();
        header.setLeftButtonClickListener(v -> finish());

        ((TextView) findViewById(R.id.result)).setText(success
                ? R.string.windvane_pay_result_success : R.string.windvane_pay_result_failed);
        TextView orderView = findViewById(R.id.order_id);
        // A null order id is shown as empty text.
        orderView.setText(orderId == null ? "" : orderId);
        TextView detail = findViewById(R.id.detail);
        detail.setText(message == null ? "" : message);
        // The line is hidden for a null or empty message, so no blank gap remains.
        detail.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        // Action one goes to the left button and action two to the right.
        bindAction((TextView) findViewById(R.id.left), (PayResultAction) intent.getParcelableExtra(EXTRA_ACTION_ONE));
        bindAction((TextView) findViewById(R.id.right), (PayResultAction) intent.getParcelableExtra(EXTRA_ACTION_TWO));
    }

    /**
     * Hides the button when no action was given. Otherwise it labels the button from
     * action.actionString. On click it runs the action with this activity and then finishes, so
     * the result screen leaves the back stack.
     */
    private void bindAction(TextView button, final PayResultAction action) {
        if (action == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(action.actionString(this));
        button.setOnClickListener(v -> {
            action.action(PayResultActivity.this);
            finish();
        });
    }
}
