/*
 * Shows four tappable entries for domain squatting bookings and opens the matching web page when
 * one is tapped. Each entry is a TextView with a fixed label and a 48dp icon above its text.
 * onCreateView binds the four views from the inherited rootView and makes the fragment itself
 * their single click listener. At each tap, onClick reads the env_code config value, picks either
 * the production URL constants or the pre-release ones, and routes to the /h5/windvane page with
 * the chosen URL in the url_ extra.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.ui.UiKitUtils;

/**
 * 域名抢注主页，只有入口
 */
@SPM("a2c3c.12160204")
public class DomainSquattingFragment extends AliyunBaseFragment implements View.OnClickListener {

  /**
   * Bound in onCreateView, so they are null until the view has been created.
   */
  public TextView saleView;
  public TextView tradingView;
  public TextView tradedView;
  public TextView biddingView;
  /**
   * Pre-release addresses, used only when env_code is 1; each matches a production constant below
   * except for the host.
   */
  public final static String PRE_BOOK_LIST_URL = "https://staging-shop.example/bookList";
  public final static String PRE_MY_BOOK_LIST_URL = "https://staging-shop.example/myBookList";
  /**
   * The type query picks which of the user's bookings the page lists; this one backs the bidding
   * entry and the type=4 one backs the traded entry.
   */
  public final static String PRE_MY_BOOK_LIST_TYPE_2_3_URL =
      "https://staging-shop.example/myBookList?type=2|3";
  public final static String PRE_MY_BOOK_LIST_TYPE_4_URL =
      "https://staging-shop.example/myBookList?type=4";

  /**
   * Production addresses, used only when env_code is 0.
   */
  public final static String BOOK_LIST_URL = "https://shop.example/bookList";
  public final static String MY_BOOK_LIST_URL = "https://shop.example/myBookList";
  public final static String MY_BOOK_LIST_TYPE_2_3_URL =
      "https://shop.example/myBookList?type=2|3";
  public final static String MY_BOOK_LIST_TYPE_4_URL =
      "https://shop.example/myBookList?type=4";



  @Override
  public int getLayoutId() {
    return R.layout.fragment_domain_seller;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Runs the base fragment setup before the lookups below, which read the inherited rootView.
    super.onCreateView(inflater, container, savedInstanceState);

    saleView = (TextView) rootView.findViewById(R.id.domain_sale);
    tradingView = (TextView) rootView.findViewById(R.id.domain_trading);
    biddingView = (TextView) rootView.findViewById(R.id.domain_bidding);
    tradedView = (TextView) rootView.findViewById(R.id.domain_traded);

    // Labels are set in code, replacing any text the layout gives.
    saleView.setText("抢注预订");
    tradingView.setText("我预订的域名");
    biddingView.setText("我参与的竞价");
    tradedView.setText("我得标的域名");

    // 设置入口上的图标
    Drawable saleIcon = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.booklist);
    Drawable tradingIcon =
        ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.my_booklist);
    Drawable biddingIcon =
        ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.my_booklist_type2);
    Drawable tradedIcon =
        ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.my_booklist_type4);

    // dp2px converts 48dp to pixels for the current screen density, so every icon is the same
    // physical size on any device.
    int iconSize = UiKitUtils.dp2px(getContext(), 48);
    // setCompoundDrawables draws nothing for a drawable without bounds (unlike the
    // WithIntrinsicBounds variant), so every icon gets bounds first.
    saleIcon.setBounds(0, 0, iconSize, iconSize);
    tradingIcon.setBounds(0, 0, iconSize, iconSize);
    biddingIcon.setBounds(0, 0, iconSize, iconSize);
    tradedIcon.setBounds(0, 0, iconSize, iconSize);

    // The icon goes in the second (top) slot, so it sits above the label.
    saleView.setCompoundDrawables(null, saleIcon, null, null);
    tradingView.setCompoundDrawables(null, tradingIcon, null, null);
    biddingView.setCompoundDrawables(null, biddingIcon, null, null);
    tradedView.setCompoundDrawables(null, tradedIcon, null, null);

    // One listener serves all four entries; onClick tells them apart by view id.
    saleView.setOnClickListener(this);
    tradingView.setOnClickListener(this);
    biddingView.setOnClickListener(this);
    tradedView.setOnClickListener(this);

    return rootView;
  }

  @Override
  public void onClick(View v) {

    int id = v.getId();

    // env_code 0是线上版本，跳转到线上页面
    // env_code 1是预发版本，跳转到预发页面
    int env_code = Integer.parseInt(Mercury.getInstance().fetchString("env_code", "-1"));
    // Every branch routes to the same /h5/windvane page and differs only in the url_ extra; the
    // view id picks one of four addresses, and any other id is ignored.
    if (env_code == 0) {
      if (id == R.id.domain_sale) {

        ARouter.getInstance().build("/h5/windvane").withString("url_", BOOK_LIST_URL)
            .navigation(this.getActivity());

      } else if (id == R.id.domain_trading) {

        ARouter.getInstance().build("/h5/windvane").withString("url_", MY_BOOK_LIST_URL)
            .navigation(this.getActivity());

      } else if (id == R.id.domain_bidding) {

        ARouter.getInstance().build("/h5/windvane").withString("url_", MY_BOOK_LIST_TYPE_2_3_URL)
            .navigation(this.getActivity());

      } else if (id == R.id.domain_traded) {

        ARouter.getInstance().build("/h5/windvane").withString("url_", MY_BOOK_LIST_TYPE_4_URL)
            .navigation(this.getActivity());

      }
    } else if (env_code == 1) {
      // Mirrors the production branch, using the PRE_ addresses.
      if (id == R.id.domain_sale) {

        ARouter.getInstance().build("/h5/windvane").withString("url_", PRE_BOOK_LIST_URL)
            .navigation(this.getActivity());

      } else if (id == R.id.domain_trading) {

        ARouter.getInstance().build("/h5/windvane").withString("url_", PRE_MY_BOOK_LIST_URL)
            .navigation(this.getActivity());

      } else if (id == R.id.domain_bidding) {

        ARouter.getInstance().build("/h5/windvane").withString("url_", PRE_MY_BOOK_LIST_TYPE_2_3_URL)
            .navigation(this.getActivity());

      } else if (id == R.id.domain_traded) {

        ARouter.getInstance().build("/h5/windvane").withString("url_", PRE_MY_BOOK_LIST_TYPE_4_URL)
            .navigation(this.getActivity());

      }
    }

  }
}
