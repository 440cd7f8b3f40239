/*
 * Shows the about screen with a header whose back button closes it, a privacy entry, a version
 * line and a tappable avatar. The privacy entry opens a bundled local HTML page in the in-app web
 * container and records an analytics count. The version row shows the app's version name prefixed
 * with V. Rapid taps on the avatar are counted in fields kept on this activity instance, and a
 * long enough quick run shows a toast and starts FloatBollService once per instance.
 */
package com.alibaba.aliyun.biz.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.aliyun.biz.home.mine.service.FloatBollService;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.cdk.ui.listitem.ItemView;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.TrackUtils;

public class AboutActivity extends BaseActivity {

    @Bind(R.id.avatar)
    ImageView avatar;
    private KAliyunHeader2 mHeader;
    private com.alibaba.aliyun.uikit.listitem.ItemView mVersion;
    private ItemView mPrivicyView;

    public static void launch(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Has to run after setContentView so the avatar view exists, and before initView, which
        // attaches a listener to avatar.
        ButterKnife.bind(this);
        renderHeader();
        initView();
    }

    private void renderHeader() {
        mHeader = (KAliyunHeader2) this.findViewById(R.id.common_header);
        mHeader.setTitle(getString(R.string.about));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(v -> AboutActivity.this.finish());
    }

    private void initView() {
        mPrivicyView = (ItemView) findViewById(R.id.privicyView);
        mPrivicyView.setOnClickListener(v -> {
            String url = "file:///android_asset/Resources/Plugins/copy/privicy.html";
            WindvaneActivity.launch(AboutActivity.this, url, getString(R.string.privicy));
            //Analytics
            TrackUtils.count("Setting", "TermOfService");
        });
        mVersion = findViewById(R.id.version);
        // For a version name of 3.2.1 the hint reads V3.2.1.
        mVersion.setHint("V" + AppTools.getVersionName(this));

        // A tap within 500 ms of the previous tap adds one to the counter, and a slower tap resets
        // it to 0. The very first tap always resets because lastClickTime starts at 0. The counter
        // passes 7 only after eight quick taps that follow an initial tap, so nine taps in a row
        // are needed, each less than 500 ms after the one before.
        avatar.setOnClickListener(v -> {
            currentClickTime = System.currentTimeMillis();
            if (currentClickTime - lastClickTime < 500) {
                countsOfClick++;
                if (countsOfClick > 7) { // 8次触发
                    // The counter is reset after each trigger, so eight more quick taps are needed
                    // before the toast appears again.
                    countsOfClick = 0;
                    // secretEntrance belongs to this activity instance, so a newly opened about
                    // screen starts at false and can start the service again.
                    if (!secretEntrance) {
                        AliyunUI.showToast("开启测试入口！");
                        secretEntrance = true;
                        startService(new Intent(AboutActivity.this, FloatBollService.class));
                    } else {
                        AliyunUI.showToast("测试入口已开启！");
                    }
                }
            } else {
                countsOfClick = 0;
            }
            // This is updated on every tap, so each gap is measured from the tap just before it
            // and not from the first tap of the run.
            lastClickTime = currentClickTime;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tap state used only by the avatar listener and kept across taps for the life of this
     * activity.
     */
    private int countsOfClick = 0;
    private boolean secretEntrance = false; // 测试入口是否已开启
    private long lastClickTime = 0;
    private long currentClickTime = 0;
}
