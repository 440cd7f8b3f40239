/*
 * Image loading test entry. The click builds one horizontal row of two `AliyunImageView`s, each
 * loading a remote image, separated by a small black square, and shows the row in an
 * `AlertDialog`.
 */
package com.alibaba.aliyun.component.test;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.alibaba.android.utils.ui.UiKitUtils;

@SuppressWarnings("ALL")
@UITestCase(groupName = "UI", index = 303, isOn = true)
public class _303_UITestcase extends DefaultTestCase {
    /**
     * Image addresses used by the image views. Each view gets its address through `setImageUrl`
     * before being added.
     */
    public final String photoUrl = "http://photo-bucket.example/default_colleagues.jpg";
    public final String photoUrlAlt = "http://blog-bucket.example/default_colleagues1.jpg";
    public final String badgeImageUrl = "https://cdn.example/pic/developer-ecology/7qcclvunitk56_80e375cbd9bf4ce1855c364e77420f59.png?x-oss-process=image/resize,w_276,h_180,m_fill";

    @Override
    public String getName() {
        return "图片库测试";
    }

    @Override
    public void onClickDelegate(final View view) {

        AliyunImageView imageView;
        View partner;
        LinearLayout linearLayout;
        // One 80dp by 80dp `LayoutParams` object is shared by the container and both image views,
        // so changing it affects all three.
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(UiKitUtils.dp2px(context, 80), UiKitUtils.dp2px(context, 80));
        // Size of the spacer between the two images, 20dp square.
        LinearLayout.LayoutParams params2 =
            new LinearLayout.LayoutParams(UiKitUtils.dp2px(context, 20), UiKitUtils.dp2px(context, 20));

        // A new `LinearLayout` lays out horizontally by default, so the order of the `addView`
        // calls below is the left-to-right order on screen.
        linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(params);

        imageView = new AliyunImageView(context);
        imageView.setLayoutParams(params);
        imageView.setImageUrl(photoUrl);
        linearLayout.addView(imageView);

        partner = new View(context);
        partner.setLayoutParams(params2);
        // ARGB value with alpha FF, so the spacer is opaque black.
        partner.setBackgroundColor(0xFF000000);
        linearLayout.addView(partner);

        // The same local variable is reused for the second image view. The first view stays in the
        // layout because it was already added.
        imageView = new AliyunImageView(context);
        imageView.setLayoutParams(params);
        imageView.setImageUrl(badgeImageUrl);
        linearLayout.addView(imageView);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // `show()` creates and displays the dialog in one step, with the row as its content.
        builder.setView(linearLayout).show();

    }

}
