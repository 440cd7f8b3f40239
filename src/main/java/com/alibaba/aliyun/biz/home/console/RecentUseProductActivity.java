/*
 * Lists the products the current account used recently as a column of rows built by hand inside a
 * LinearLayout, with thin dividers between them. onCreate wires the back button to finish the
 * screen, puts the account name in the title and then fills the list once from ConsoleUtils, keyed
 * by the current user id. Tapping a row opens that product and counts a History_ event named after
 * it.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listitem.List_3;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.List;

/**
 * 最近使用页面
 */
public class RecentUseProductActivity extends AliyunBaseActivity {

    private AliyunHeader header;
    private TextView title;
    private LinearLayout productLayout;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, RecentUseProductActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_use_product);
        header = findViewById(R.id.header);
        title = findViewById(R.id.title);
        productLayout = findViewById(R.id.product_layout);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecentUseProductActivity.this.finish();
            }
        });
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        // Any failure while reading the account name, such as a missing service or user, is
        // swallowed, so the title keeps its layout text and the list still loads.
        try {
            title.setText(accountService.getCurrentUser().account.aliyunName);
        } catch (Exception e) {
        }
        loadProduct();
    }

    private void loadProduct() {
        List<ProductRecord> productEntries = ConsoleUtils.loadCurrentUseProduct(
                ARouter.getInstance().navigation(AccountService.class).getCurrentUid());
        // A null result leaves the list empty.
        if (productEntries != null) {
            // Rows are 56 dp tall; dividers are 1 px high and inset 16 dp from the left. One
            // params object of each kind is shared by every view of that kind.
            int itemHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                    getResources().getDisplayMetrics());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            LinearLayout.LayoutParams linerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    getResources().getDisplayMetrics());
            linerParams.setMargins(margin, 0, 0, 0);

            for (int i = 0; i < productEntries.size(); i++) {
                final ProductRecord entry = productEntries.get(i);
                // A null entry gets neither a row nor a divider.
                if (entry == null)
                    continue;
                List_3 product = new List_3(this);
                product.setTitle(entry.name);
                product.setTitleColor(ContextCompat.getColor(this, R.color.neutral_10));
                product.setTitleSize(TypedValue.COMPLEX_UNIT_SP, 16);
                productLayout.addView(product, layoutParams);
                // A divider is added after each row except the one at the final index.
                if (i < productEntries.size() - 1) {
                    View view = new View(this);
                    view.setBackgroundColor(ContextCompat.getColor(this, R.color.neutral_6));
                    productLayout.addView(view, linerParams);
                }

                product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the product from its record and counts a history event whose name
                        // is History_ plus the product name.
                        ConsoleUtils.startProduct(RecentUseProductActivity.this, entry);
                        TrackUtils.count("Console", "History_" + entry.name);
                    }
                });
            }
        }
    }
}
