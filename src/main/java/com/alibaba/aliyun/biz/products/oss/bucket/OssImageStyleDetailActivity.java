/*
 * Shows one image-processing style: its name in the header, its style string in an input, and two
 * tabs that compare the processed image with the original sample. The processed URL is built once
 * in onCreate from the sample URL, the delimiter and the style string. Tab clicks go through
 * selectTab, which restyles the tabs and loads that tab's URL with Phenix. loadImage shows the
 * loading view, then its success or failure listener swaps in either the image or the error views.
 * The refresh button reloads whichever tab is current.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.input.UIInputView1;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class OssImageStyleDetailActivity extends AliyunBaseActivity implements View.OnClickListener {
    public static final String TAG = "ImageRuleDetailAc";

    /**
     * Joined between the sample URL and the style string, so "a.jpg" with "resize,w_100" gives
     * "a.jpg?x-oss-process=resize,w_100".
     */
    public static final String DEFAULT_DELIMITER = "?x-oss-process=";

    public final static int TAB1 = 1, TAB2 = 2;

    /**
     * -1 means no tab is chosen yet, so the first selectTab(TAB1) is not skipped by its equality
     * check, and reloadImage does nothing until then.
     */
    public int currentTab = -1;

    public String sampleUrl, processedUrl, title, styleString;
    public KAliyunHeader2 header;
    public UIInputView1 styleInput;
    public TextView tab1Text, tab2Text;
    public View tab1, tab2, line1, line2;

    public AliyunImageView imageView;
    public View errorIcon;
    public View errorText;
    public View errorRefresh;
    public View loadingLayout;

    public int selectedTextColor, disabledTextColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oss_image_rule_ac);
        Intent intent = getIntent();
        if(intent != null) {
            title = intent.getStringExtra("name");
            sampleUrl = intent.getStringExtra("sampleUrl");
            styleString = intent.getStringExtra("styleString");
        }
        processedUrl = sampleUrl + DEFAULT_DELIMITER + styleString;
        initHeader();
        initViews();
    }

    private void initHeader() {
        header = findViewById(R.id.header);
        header.setTitle(title);
        header.setLeftButtonClickListener(v -> finish());
    }

    private void initViews() {
        styleInput = findViewById(R.id.style);
        styleInput.setContent(styleString);
        imageView = findViewById(R.id.image);
        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        // Must come after tab1 and tab2 are found, since it edits their layout params.
        adjustTabWidths();
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab1Text = findViewById(R.id.tv1);
        tab2Text = findViewById(R.id.tv2);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        errorIcon = findViewById(R.id.err_iv);
        errorText = findViewById(R.id.err_tv);
        errorRefresh = findViewById(R.id.err_refresh);
        errorRefresh.setOnClickListener(this);
        loadingLayout = findViewById(R.id.loading_ly);

        // Both colours must be read before selectTab(TAB1) below, which applies them.
        selectedTextColor = ContextCompat.getColor(this, R.color.text_primary);
        disabledTextColor = ContextCompat.getColor(this, R.color.text_disabled);

        // Selecting the first tab also starts the first load, that of the processed image.
        selectTab(TAB1);
    }

    public final void adjustTabWidths() {
        // Each tab gets half the real screen width, with integer division: 1080 gives 540 each,
        // and 1081 also gives 540 each, leaving one pixel over.
        int realWidth = UiKitUtils.getRealWidth(this);

        // The cast requires both tabs to sit in a RelativeLayout.
        RelativeLayout.LayoutParams tab1Params = (RelativeLayout.LayoutParams) tab1.getLayoutParams();
        tab1Params.width = realWidth / 2;
        tab1.setLayoutParams(tab1Params);

        RelativeLayout.LayoutParams tab2Params = (RelativeLayout.LayoutParams) tab2.getLayoutParams();
        tab2Params.width = tab1Params.width;
        tab2.setLayoutParams(tab2Params);
    }

    public final void selectTab(int tab) {
        // Tapping the tab that is already selected does nothing and does not reload; the refresh
        // button is the way to reload.
        if(currentTab == tab) {
            return;
        }
        currentTab = tab;
        switch (tab) {
            case TAB1:
                tab1Text.setTextColor(selectedTextColor);
                line1.setVisibility(View.VISIBLE);
                tab2Text.setTextColor(disabledTextColor);
                line2.setVisibility(View.GONE);
                // The processed image is shown centred and only scaled down, while the original on
                // tab 2 is stretched with FIT_XY.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                loadImage(processedUrl);
                break;
            case TAB2:
                tab2Text.setTextColor(selectedTextColor);
                line2.setVisibility(View.VISIBLE);
                tab1Text.setTextColor(disabledTextColor);
                line1.setVisibility(View.GONE);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                loadImage(sampleUrl);
                break;
        }
    }

    /**
     * Reloads the current tab's URL without going through selectTab, whose equality check would
     * otherwise block it.
     */
    public final void reloadImage() {
        switch (currentTab) {
            case TAB1:
                loadImage(processedUrl);
                break;
            case TAB2:
                loadImage(sampleUrl);
                break;
        }
    }

    public final void loadImage(String url) {
        // Any earlier error state is cleared and the loading view shown before each fetch,
        // whichever listener fires later.
        errorIcon.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        errorRefresh.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        // The decode is capped to the screen's real size, and loader extras are attached to the
        // request.
        PhenixCreator creator = Phenix.instance().load(url)
                .limitSize(imageView, UiKitUtils.getRealWidth(this), UiKitUtils.getRealHeight(this))
                .notSharedDrawable(true)
                .addLoaderExtra("bundle_biz_code", "70")
                .addLoaderExtra("needCookies", "true");
        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageDrawable(event.getDrawable());
                        loadingLayout.setVisibility(View.GONE);
                        errorIcon.setVisibility(View.GONE);
                        errorText.setVisibility(View.GONE);
                        errorRefresh.setVisibility(View.GONE);
                        return false;
                    }
                });
        creator.failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        imageView.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        errorIcon.setVisibility(View.VISIBLE);
                        errorText.setVisibility(View.VISIBLE);
                        errorRefresh.setVisibility(View.VISIBLE);
                        return false;
                    }
                });
        // Both listeners are registered on the creator before the fetch starts.
        creator.fetch();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab1) {
            selectTab(TAB1);
        } else if (id == R.id.tab2) {
            selectTab(TAB2);
        } else if (id == R.id.err_refresh) {
            reloadImage();
        }
    }

    /**
     * These extra keys must match those read in onCreate.
     */
    public static void lauch(Activity activity, String title, String sampleUrl, String styleString) {
        Intent intent = new Intent(activity, OssImageStyleDetailActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("sampleUrl", sampleUrl);
        intent.putExtra("styleString", styleString);
        activity.startActivity(intent);
    }
}
