/*
 * Shows a product's title, description and sample image from a HomeResult in a dialog anchored to
 * the bottom of the screen. Everything is set up in the constructor, and the close button
 * dismisses the dialog.
 */
package com.alibaba.aliyun.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.HomeResult;
import com.taobao.phenix.intf.Phenix;

public class ProductDesDialog extends Dialog {

    public TextView productName;
    public TextView detailTv;
    public ImageView closeBtn;
    public ImageView exampleImage;

    public ProductDesDialog(Activity context, HomeResult result) {
        super(context, R.style.BottomDialogStyle);
        // Inflated without a parent, so the root layout's size params are ignored; the window
        // attributes below set the size instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_product_des, null);
        productName = view.findViewById(R.id.productName);
        detailTv = view.findViewById(R.id.detail);
        closeBtn = view.findViewById(R.id.close);
        exampleImage = view.findViewById(R.id.img_example);

        closeBtn.setOnClickListener(v -> {
            onCloseClick(v);
        });

        // Phenix loads the sample image asynchronously, so the image can appear after the dialog
        // is shown.
        Phenix.instance().load(result.getSampleUrl()).into(exampleImage);
        productName.setText(result.getTitle());
        detailTv.setText(result.getDescription());

        // Pins the window to the bottom edge at full screen width, with height following the
        // content.
        Window window = getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);
        setContentView(view);
    }

    private void onCloseClick(View v) {
        dismiss();
    }
}
