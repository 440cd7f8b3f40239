/*
 * Pays for one domain booking order whose id arrives in the orderId_ intent extra. onCreate builds
 * the header and bottom bar, starts loading the order (a successful load enables the pay button),
 * and gives payHandler the order id and this activity as its callback. Tapping pay sends a
 * PayOrder request. The reply either asks for external payment, which pay runs on a background
 * task that posts the outcome to payHandler, or carries a status that opens the result page
 * directly. The payCancel, payFailed, paySuccess and payUnknown callbacks then show a toast or
 * launch the result page. Back and the header's left button both ask before leaving.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.common.PayHandler;
import com.alibaba.aliyun.biz.products.common.PayResultAction;
import com.alibaba.aliyun.biz.products.common.PayResultActivity;
import com.alibaba.aliyun.biz.products.dshop.DnsMainActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.GetOrderResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.GetOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.PayOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.DomainPayOrderResult;
import com.alibaba.aliyun.consts.PayResultEnum;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.widget.OrderBottomView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.utils.app.TrackUtils;
import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 域名交易预订交易支付订单页
 */
@Route(extras = -2147483647,
       path = "/dtrade/bidorder/pay")
public class DomainTradeBidPayActivity extends AliyunBaseActivity
    implements View.OnClickListener, PayHandler.PaySuccessCallback {

  /**
   * Bound in initView, which onCreate runs before anything reads them.
   */
  public KAliyunHeader2 header;
  public TextView orderIdView;

  public OrderBottomView bottomView;
  /**
   * Read from the orderId_ extra and null if the extra is absent; it is sent unchanged in the pay
   * request.
   */
  public String orderId;
  /**
   * Kept so that showCancelPayDialog can pass the previous instance back to CommonDialog.create.
   */
  public CommonDialog dialog;
  /**
   * Created with the activity; pay's background task posts the payment outcome message to it.
   */
  public final PayHandler payHandler = new PayHandler();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_domain_trade_bid_order_pay);
    // initView runs first because loadOrder's callback and the pay listener both use bottomView.
    initView();

    orderId = getIntent().getStringExtra("orderId_");
    loadOrder(orderId);

    // Gives payHandler this order's id and this activity as the receiver of payment outcomes.
    payHandler.setOrderIdAndCallback(orderId, this);
  }

  @Override
  public void onBackPressed() {
    // Back never closes the page directly; only the dialog's give-up button calls finish.
    showCancelPayDialog();
  }

  @Override
  public void onClick(View v) {

  }

  private void initView() {
    header = (KAliyunHeader2) findViewById(R.id.common_header);
    orderIdView  = (TextView) findViewById(R.id.order_id);
    bottomView = (OrderBottomView) findViewById(R.id.order_bottom_view);


    header.showLeft();
    header.setLeftButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showCancelPayDialog();
      }
    });
    header.setTitle(getString(R.string.order_pay));

    // The bottom bar is put in pay mode here; loadOrder's success callback is what enables its pay
    // button.
    bottomView.showAsPay();
    // The pay request names this page's order.
    bottomView.setConfirmOrderListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        submitPayOrder(params);
      }
    });
  }

  /**
   * 弹出确认框，确定放弃支付后关闭页面
   */
  private void showCancelPayDialog() {
    // Only buttonLClick is overridden, so "放弃" (give up) finishes the page, while "继续支付" (continue
    // paying) keeps the listener's default behaviour.
    dialog = CommonDialog.create(this, dialog, "您的订单尚未完成支付", "是否确定放弃支付", "放弃", null, "继续支付",
        new CommonDialog.DialogListener() {
          @Override
          public void buttonLClick() {
            super.buttonLClick();
            finish();
          }
        });
    dialog.show();
  }

  private void setPayButtonEnabled(boolean enabled) {
    bottomView.enablePayOrderBt(enabled);
  }

  /**
   * The extra key must match the one onCreate reads.
   */
  public static void launch(Activity context, String orderId) {
    Intent intent = new Intent(context, DomainTradeBidPayActivity.class);
    intent.putExtra("orderId_", orderId);
    context.startActivity(intent);
  }

  /**
   * 加载订单元信息
   * @param orderId 订单ID
   */
  public void loadOrder(String orderId) {
    Mercury.getInstance().fetchData(
        new GetOrder(orderId),
        Conditions.make(false, false, false),
        new DefaultCallback<CommonMobileResult<GetOrderResult>>(this, "", getString(R.string.msg_loading)) {

          // A failed load shows the error message and records a failure count; the pay button is
          // not enabled.
          @Override
          public void onException(HandlerException exception) {
            super.onException(exception);
            AliyunUI.showToast(exception.getMessage());
            // count
            TrackUtils.count("Domain", "ImportantAddr", "StrategyGetFail", TrackUtils.Channal.AppMonitor);
          }

          // Only a non-null result enables the pay button, and the order contents are never read.
          // A null result leaves the button as it was and counts as a failure.
          @Override
          public void onSuccess(CommonMobileResult<GetOrderResult> commonMobileResult) {
            super.onSuccess(commonMobileResult);
            if(commonMobileResult != null) {
              setPayButtonEnabled(true);
              // count
              TrackUtils.count("Domain", "ImportantAddr", "StrategyGetSucc", TrackUtils.Channal.AppMonitor);
            } else {
              // count
              TrackUtils.count("Domain", "ImportantAddr", "StrategyGetFail", TrackUtils.Channal.AppMonitor);
            }
          }
        });
  }

  /**
   * 发起支付请求
   * @param extendParam 附加参数
   */
  public void submitPayOrder(Map<String, Object> extendParam) {
    Mercury.getInstance().fetchData(
        new PayOrder(extendParam),
        Conditions.make(false, false, true),
        new DefaultCallback<CommonMobileResult<DomainPayOrderResult>>(this, "", getString(R.string.order_paying)) {
          @Override
          public void onException(HandlerException exception) {
            super.onException(exception);
            // count
            TrackUtils.count("Domain", "ImportantAddr", "PayOrderFail", TrackUtils.Channal.AppMonitor);
          }

          @Override
          public void onSuccess(CommonMobileResult<DomainPayOrderResult> commonMobileResult) {
            super.onSuccess(commonMobileResult);
            // A missing body or result counts as a failed payment and ends the handling here.
            if (commonMobileResult == null || commonMobileResult.result == null) {
              AliyunUI.showNewToast("支付失败", 2, 0);
              // count
              TrackUtils.count("Domain", "ImportantAddr", "PayOrderFail", TrackUtils.Channal.AppMonitor);
              return;
            }

            // needAliPay picks the path: true hands chargeUrl to the external payment SDK, and
            // false reads payStatus directly. Either way, a success is counted once the result
            // arrives, even if payStatus matched neither value.
            DomainPayOrderResult result = commonMobileResult.result;
            // 支付 或 完成支付
            String payStatus = commonMobileResult.result.payStatus;
            if (result.needAliPay) {
              pay(commonMobileResult.result.chargeUrl);
            } else {

              // SUCCESS opens the result page with both follow-up actions; ALREADY_PAID opens it
              // with the server message and no actions. Any other status only shows that message
              // and keeps the page open, so pay can be tapped again.
              if (PayResultEnum.SUCCESS.getValue().equals(payStatus)) {
                PayResultActivity.launch(DomainTradeBidPayActivity.this, "netcn", orderId, "", new PayResultActionOne(),
                    new PayResultActionTwo());
                finish();
              } else if (PayResultEnum.ALREADY_PAID.getValue().equals(payStatus)) {
                PayResultActivity.launch(DomainTradeBidPayActivity.this, "netcn", orderId, commonMobileResult.result.message, null, null);
                finish();
              } else {
                AliyunUI.showNewToast(commonMobileResult.result.message, 2);
              }
            }
            // count
            TrackUtils.count("Domain", "ImportantAddr", "PayOrderSucc", TrackUtils.Channal.AppMonitor);
          }
        });
  }

  public void pay(final String url) {
    // PayTask.pay blocks until payment ends, so it runs on a MercuryTask; the outcome string
    // reaches payHandler as a message with what set to 1.
    MercuryTask task = new MercuryTask(new Runnable() {
      public void run() {
        PayTask alipay = new PayTask(DomainTradeBidPayActivity.this);
        // The second argument asks the SDK to show its own loading indicator.
        String result = alipay.pay(url, true);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        payHandler.sendMessage(msg);
      }
    });
    task.submit();
  }

  @Override
  public void payCancel(String payId, String errormsg) {
    // Cancelling only shows the message and keeps the page open, so payment can be tried again.
    AliyunUI.showToast(errormsg, 0);
  }

  @Override
  public void payFailed(String payId, String errormsg) {
    // Failed and unknown outcomes both open the result page with success false and the error text,
    // then close this page.
    PayResultActivity.launch(this, "netcn", payId, false, errormsg,
        new PayResultActionOne(), new PayResultActionTwo());
    finish();
  }

  @Override
  public void paySuccess(String payId) {
    // Success opens the result page with both follow-up actions and closes this page.
    PayResultActivity.launch(this, "netcn", payId, true, "",
        new PayResultActionOne(), new PayResultActionTwo());
    finish();
  }

  @Override
  public void payUnknown(String payId, String errormsg) {
    PayResultActivity.launch(this, "netcn", payId, false, errormsg,
        new PayResultActionOne(), new PayResultActionTwo());
    finish();
  }

  /**
   * A follow-up action offered on the result page. It holds no fields, so createFromParcel reads
   * nothing and returns a new instance.
   */
  public static class PayResultActionOne extends PayResultAction {

    public static final Parcelable.Creator<PayResultActionOne> CREATOR =
        new Parcelable.Creator<PayResultActionOne>() {
          @Override
          public PayResultActionOne createFromParcel(Parcel in) {
            return new PayResultActionOne();
          }

          @Override
          public PayResultActionOne[] newArray(int size) {
            return new PayResultActionOne[size];
          }
        };

    @Override
    public void action(Activity activity) {
      // Opens the domain home screen and counts the tap.
      DomainHomeActivity.launch(activity);
      TrackUtils.count("Domain_Reg", "Result_DomainCon");
    }

    @Override
    public String actionString(Context context) {
      return context.getString(R.string.domain_trade_success_action_one);
    }
  }

  /**
   * The second follow-up action, built the same way; it opens the DNS main screen and counts the
   * tap.
   */
  public static class PayResultActionTwo extends PayResultAction {

    public static final Parcelable.Creator<PayResultActionTwo> CREATOR =
        new Parcelable.Creator<PayResultActionTwo>() {
          @Override
          public PayResultActionTwo createFromParcel(Parcel in) {
            return new PayResultActionTwo();
          }

          @Override
          public PayResultActionTwo[] newArray(int size) {
            return new PayResultActionTwo[size];
          }
        };

    @Override
    public void action(Activity activity) {
      DnsMainActivity.launch(activity);
      TrackUtils.count("Domain_Reg", "Result_DomainReg");
    }

    @Override
    public String actionString(Context context) {
      return context.getString(R.string.domain_trade_success_action_two);
    }
  }
}
