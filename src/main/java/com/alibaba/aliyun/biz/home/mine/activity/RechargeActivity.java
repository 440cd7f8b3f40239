/*
 * Lets the user type or pick a top-up amount, creates a recharge order on the server, pays it
 * through the Alipay SDK and reports the outcome. An input filter and a text watcher on the amount
 * field keep its format in bounds and enable the recharge button only for values above zero and at
 * most MAX_LIMIT_MONEY. A button click goes through checkSubuserConfirm, then recharge, which
 * fetches order info and hands it to pay. pay runs the blocking Alipay call off the main thread
 * and posts its result to PayResultHandler, which closes the page on success. Separately, initAd
 * loads an optional banner whose link the banner click opens.
 */
package com.alibaba.aliyun.biz.home.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.component.datasource.oneconsole.RechargeResult;
import com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.biz.home.mine.adapter.RechargePriceAdapter;
import com.alibaba.aliyun.biz.products.common.PayResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.account.request.Recharge;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.SubUserParentCallback;
import com.alibaba.aliyun.module.subuser.service.SubUserService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.mercury.async.AsyncRunner;
import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RechargeActivity extends AliyunBaseActivity {
  /**
   * Endpoint for the banner configuration that initAd requests; AdParamSet also returns it as the
   * request id.
   */
  private static final String AD_URL = "https://query.aliyun.com/rest/2Mtiokjn8.recharge-notice";

  /**
   * Message code shared by pay's worker and PayResultHandler; the handler ignores any other code.
   */
  private static final int SDK_PAY_FLAG = 1;
  /**
   * Inclusive upper bound the text watcher enforces; 100000 is accepted, 100000.01 shows the error
   * tip.
   */
  private static final int MAX_LIMIT_MONEY = 100000;
  private KAliyunHeader2 mHeader;
  private EditText mRechargeMoney;
  private TextView mErrorTip;
  private TextView mRecharge;
  private String mAds = null;
  /**
   * Set only when a visible banner loads; while null or empty the banner click does nothing.
   */
  private String adLinkUrl;
  private RelativeLayout mRlAd;
  private TextView mAdTv;
  private RecyclerView priceSelect;
  private RechargePriceAdapter priceAdapter;
  /**
   * Preset amounts shown in a three-column grid, so these six fill two rows.
   */
  private String[] selectPriceValue = new String[]{"50", "100", "500", "1000", "2000", "5000"};
  private CommonDialog subuserDialog;
  private String certificationStatus = "uncertify";
  /**
   * Created with the activity on the main thread, so the no-argument Handler is bound to the main
   * looper and handleMessage can touch views.
   */
  private final PayResultHandler mHandler = new PayResultHandler();
  private SubUserService subuserService;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // initView must run before initAd, because the ad callbacks write to mRlAd and mAdTv, which
    // are found there.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recharge);
    initView();
    renderHeader();
    fetchResultPageData();
    initAd();
    subuserService = ARouter.getInstance().navigation(SubUserService.class);
  }

  private void initView() {
    mRlAd = findViewById(R.id.rl_ad);
    mAdTv = findViewById(R.id.tv_ad);
    priceSelect = findViewById(R.id.price_select);
    mRlAd.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (!TextUtils.isEmpty(adLinkUrl)) {
          RouterHelper.commonNavigator(RechargeActivity.this, adLinkUrl, null);
        }
      }
    });

    mRechargeMoney = findViewById(R.id.recharge_money_input);
    mErrorTip = findViewById(R.id.error_tips);
    mRecharge = findViewById(R.id.recharge);
    mRecharge.setEnabled(false);
    mRechargeMoney.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // Re-reads the field rather than using s, so both give the same text here.
      @Override public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
          try {
            String money = mRechargeMoney.getText().toString().trim();
            double helper = Double.valueOf(money);
            // Values are split three ways: above zero and at most the limit enable the button;
            // exactly zero leaves button and tip as they were; negatives or values above the limit
            // disable the button, with the tip shown only above the limit. For example "100001"
            // shows the tip and disables, and deleting its last digit to "10000" hides it and
            // enables.
            if (helper >= 0 && helper <= MAX_LIMIT_MONEY) {
              if (helper > 0) {// 只有大于0的情况下按钮才置成可点
                mRecharge.setEnabled(true);
                mErrorTip.setVisibility(View.GONE);
              }
            } else {
              if (helper > MAX_LIMIT_MONEY) {
                mErrorTip.setVisibility(View.VISIBLE);
              } else {
                mErrorTip.setVisibility(View.GONE);
              }
              mRecharge.setEnabled(false);
            }
          } catch (Exception ex) {
            // Unparseable text is cleared; that edit re-runs this watcher with empty text, which
            // disables the button and hides the tip.
            mRechargeMoney.setText("");
          }
        } else {
          mRecharge.setEnabled(false);
          mErrorTip.setVisibility(View.GONE);
        }
      }
    });

    mRecharge.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String money = null;
        if (mRechargeMoney != null && mRechargeMoney.getText() != null
            && !TextUtils.isEmpty(mRechargeMoney.getText().toString())) {
          money = mRechargeMoney.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(money)) {
          double helper = Double.valueOf(money);
          if (helper > 0) {
            // Only the lower bound is checked here; above MAX_LIMIT_MONEY the watcher has already
            // disabled the button, so no click arrives.
            checkSubuserConfirm(helper);
          } else {
            ToastUtils.showToast(getString(R.string.recharge_error_money));
          }
        } else {
          ToastUtils.showToast(getString(R.string.recharge_input_money));
        }
      }
    });
    // Returning "" from filter drops the insert, a replacement string is used in its place, and
    // null keeps it unchanged.
    mRechargeMoney.setFilters(new InputFilter[] {new InputFilter() {//增加充值金额的数字限制
      @Override public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                           int dstart, int dend) {
        // 首位输入小数点时补0
        if(source.equals(".") && dest.toString().length() == 0){
          return "0.";
        }
        // Once two digits follow the decimal point, further inserts after it are rejected. For
        // example, "12.34" accepts no third decimal, but its whole part can still be edited.
        if (dest.toString().contains(".")) {
          int index = dest.toString().indexOf(".");
          int mlength = dest.toString().substring(index).length();
          if (mlength == 3 && dstart > index) {
            return "";
          }
        }

        // A single typed character is rejected once the field holds 8 characters, so "12345.67"
        // takes no more keystrokes. Multi-character inserts and deletions (end - start of 0) are
        // not stopped by this check.
        if (end - start == 1 && dest.toString().length() == 8) {
          return "";
        }

        return null;
      }
    }});
    initSelectPrice();
  }

  private void initSelectPrice() {
    priceAdapter = new RechargePriceAdapter(price -> {
        // setText passes through the input filter and text watcher, so a preset such as "500"
        // enables the button just as typing would; the cursor is then moved to the end.
        mRechargeMoney.setText(price);
        mRechargeMoney.setSelection(price.length());
    });
    priceSelect.setLayoutManager(new GridLayoutManager(this, 3));
    priceSelect.setAdapter(priceAdapter);

    List<java.util.Map<String,String>> priceDatas = new ArrayList<>();
    for (String value : selectPriceValue){
      HashMap<String,String> rechargePriceBO = new HashMap<>();
      rechargePriceBO.put("price",value);
      // Every preset entry starts with "select" set to "0".
      rechargePriceBO.put("select","0");
      priceDatas.add(rechargePriceBO);
    }
    priceAdapter.setData(priceDatas);

  }

  private void renderHeader() {
    mHeader = findViewById(R.id.recharge_header);
    // The default header view is hidden and replaced by the custom one, whose left button closes
    // the page.
    findViewById(R.id.header).setVisibility(View.GONE);
    mHeader.setVisibility(View.VISIBLE);
    mHeader.setTitle(getString(R.string.recharge_by_alipay));
    mHeader.showLeft();
    mHeader.setLeftButtonClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  private void checkSubuserConfirm(final double amount) {
    // Without a SubUserService, or for a main account, recharge starts at once with no dialog.
    if (subuserService != null && subuserService.isSubUser()) {
      subuserService.getMainAccountInfo(new SubUserParentCallback() {
        @Override public void success(String parentPk, String parentAlias) {
          // When the parent alias is null no dialog appears and no recharge starts; a failed
          // lookup shows a toast instead.
          if (parentAlias != null) {
            // The existing dialog is passed to create, and the dialog is shown only if it is not
            // already showing.
            subuserDialog = CommonDialog.create(RechargeActivity.this, subuserDialog, null,
                String.format(getString(R.string.recharge_subuser_tip), parentAlias),
                getString(R.string.cancel), null,getString(R.string.recharge_continue_recharge),
                new CommonDialog.DialogListener() {
                  // The left button only dismisses through the default behaviour; nothing is
                  // charged.
                  @Override public void buttonLClick() {
                    super.buttonLClick();
                  }

                  @Override public void buttonRClick() {
                    super.buttonRClick();
                    // Only the right button goes on to create the order for the confirmed amount.
                    recharge(amount);
                  }
                });
            subuserDialog.setBtnLTextColor(ContextCompat.getColor(RechargeActivity.this, R.color.font_black_light));
            subuserDialog.setBtnRTextColor(ContextCompat.getColor(RechargeActivity.this, R.color.colorPrimary));
            if (!subuserDialog.isShowing()) {
              subuserDialog.show();
            }
          }
        }

        @Override public void exception(String error) {
          ToastUtils.showToast(getString(R.string.recharge_get_main_account_error));
        }
      });
    } else {
      recharge(amount);
    }
  }

  private void recharge(double amount) {
    try {
      // aliyunName is null when there is no AccountService or no signed-in account. The request is
      // still sent with it.
      String aliyunName = ARouter.getInstance().navigation(AccountService.class) != null ? (ARouter.getInstance().navigation(AccountService.class).getCurrentUser()!= null && ARouter.getInstance().navigation(AccountService.class).getCurrentUser().account != null ? ARouter.getInstance().navigation(AccountService.class).getCurrentUser().account.aliyunName : null) : null;
      // The Recharge request carries the account name and amount; the server's order string comes
      // back in result.result.stringValue.
      MercuryClient.getInstance().fetchData(new Recharge(aliyunName, amount), new RequestCallback<ApiResponse<RechargeResult>>() {
        @Override public void onSuccess(ApiResponse<RechargeResult> result) {
          if (result != null && result.result != null) {
            // Nothing happens when the response or its result is null, so the user sees no payment
            // screen.
            pay(result.result.stringValue);
          }
        }

        @Override public void onException(HandlerException exception) {
          super.onException(exception);
          // Request exceptions surface as a toast with the exception message; no payment is
          // attempted.
          ToastUtils.showNewToast(exception.getMessage(), 2);
        }
      });
    } catch (Exception e) {

    }
  }

  /**
   * 使用请求返回的支付信息，请求支付宝客户端进行支付
   *
   * @param orderInfo 请求支付凭证信息
   */
  public void pay(final String orderInfo) {
    Runnable payRunnable = new Runnable() {

      @Override
      public void run() {
        PayTask alipay = new PayTask(RechargeActivity.this);
        // PayTask.pay blocks until the Alipay flow ends and returns a status string, which is why
        // this runs on a worker.
        String result = alipay.pay(orderInfo, true);

        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        // Posting through mHandler moves result handling back to the main thread, where toasts,
        // finish and navigation are allowed.
        mHandler.sendMessage(msg);
      }
    };

    // 必须异步调用
    AsyncRunner runner = new AsyncRunner(payRunnable);
    runner.submit();
  }

  private class PayResultHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SDK_PAY_FLAG: {
          PayResult payResult = new PayResult((String) msg.obj);

          // A null or unknown status falls through to the final branch and is reported as a
          // failure.
          String resultInfo = payResult.getResultStatus();
          // 判断resultStatus 为9000则代表支付成功
          if (TextUtils.equals(resultInfo, "9000")) {
            ToastUtils.showToast("支付成功", Toast.LENGTH_LONG);
            // Listeners on the EventBus receive the "update_account_infoN" message before the page
            // closes.
            EventBus.getInstance().send(RechargeActivity.this,
                new BusMessage("update_account_infoN", null));
            // 关闭本页面
            finish();
            if (!TextUtils.isEmpty(mAds)) {
              String money = null;
              if (mRechargeMoney != null && !TextUtils.isEmpty(mRechargeMoney.getText().toString())) {
                money = mRechargeMoney.getText().toString().trim();
              }

              if(mAds.indexOf("?") >= 0) {
                mAds += "&money=" + money;
              } else {
                mAds += "?money=" +money;
              }
              ARouter.getInstance().build("/h5/windvane", "/h5").withString("url_", mAds).withString("title_","支付成功").navigation(RechargeActivity.this);
            }
          } else if (TextUtils.equals(resultInfo, "8000")) {
            ToastUtils.showToast("结果确认中", Toast.LENGTH_LONG);
          } else {
            ToastUtils.showToast("充值失败", Toast.LENGTH_LONG);
          }
          break;
        }
        default:
          break;
      }
    }
  }

  private void fetchResultPageData() {
  }

  private void initAd() {
    // The banner stays in its layout state until one of the callbacks below shows or hides it.
    AdParamSet adParamSet = new AdParamSet(AD_URL);
    MercuryClient.getInstance().fetchData(adParamSet, new RequestCallback<AdBean>() {
      @Override public void onException(HandlerException exception) {
        super.onException(exception);
        // Both exceptions and failures hide the banner, so a broken endpoint leaves no empty
        // space.
        mRlAd.setVisibility(View.GONE);
      }

      @Override public void onSuccess(AdBean object) {
        handleAdBean(object);
      }

      @Override public void onFail(Object object) {
        super.onFail(object);
        mRlAd.setVisibility(View.GONE);
      }

      public void handleAdBean(AdBean adBean) {
        super.onSuccess(adBean);
        if (adBean != null) {
          // A banner is shown only when the response exists and its isShow flag is set; its text
          // is displayed and its link stored for the click listener in initView.
          if (adBean.isShow) {
            mRlAd.setVisibility(View.VISIBLE);
            adLinkUrl = adBean.link;
            mAdTv.setText(adBean.text);
          } else {
            mRlAd.setVisibility(View.GONE);
          }
        } else {
          mRlAd.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Minimal request description that points the client at a fixed URL.
   */
  private static class AdParamSet extends HttpParamSet {
    private String url;

    public AdParamSet(String url) {
      this.url = url;
    }

    @Override
    public String getUrl() {
      return url;
    }

    @Override
    public String getId() {
      // The URL doubles as the request id, so two AdParamSets with the same URL share an id.
      return getUrl();
    }
  }

}
