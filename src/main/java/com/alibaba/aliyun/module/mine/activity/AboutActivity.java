/*
 * Shows the about screen: a header whose back button closes the page, the app version, and a
 * privacy entry that opens a bundled HTML page through the web-view route. Rapid taps on the
 * avatar are counted using the click-timing fields, and a long enough burst starts
 * FloatBollService once for this activity instance.
 */
package com.alibaba.aliyun.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.aliyun.module.mine.R;
import com.alibaba.aliyun.module.mine.service.FloatBollService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listitem.ItemView;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.TrackUtils;

@Route(path = "/mine/about", name = "关于我们页面")
public class AboutActivity extends AliyunBaseActivity {

    /**
     * 记录连续快速点击头像的次数
     */
    private int countsOfClick = 0;
    /**
     * 记录是否启用了浮球入口的开关状态
     */
    private boolean secretEntrance = false;
    /**
     * 上一次点击的时间
     */
    private long lastClickTime = 0;
    /**
     * 当前点击的时间
     */
    private long currentClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        // setContentView must run first, because renderHeader and initView both look up their
        // views with findViewById.
        renderHeader();
        initView();
    }

    private void renderHeader() {
        KAliyunHeader2 mHeader = (KAliyunHeader2)findViewById(R.id.common_header);
        mHeader.setTitle(getString(R.string.about));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    ImageView avatar;

    private void initView() {
        avatar = (ImageView) findViewById(R.id.avatar);
        View mPrivicyView = findViewById(R.id.privicyView);
        mPrivicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the local privacy page through the "/h5/windvane" route in group "h5",
                // passing the asset URL and the localized title as extras; the tracking count is
                // recorded after navigation is requested.
                ARouter.getInstance()
                        .build("/h5/windvane", "h5")
                        .withString("url_", "file:///android_asset/Resources/Plugins/copy/privicy.html")
                        .withString("title_", getString(R.string.privicy))
                        .navigation();

                TrackUtils.count("Setting","TermOfService");
            }
        });
        ItemView mVersion = (ItemView) findViewById(R.id.version);
        // The version name gets a "V" prefix, so a version name of 3.2.0 shows as V3.2.0.
        mVersion.setHint("V" + AppTools.getVersionName(this));

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentClickTime = System.currentTimeMillis();
                // A tap counts only if it comes within 500 ms of the previous one, and any slower
                // tap resets the count. The first tap never counts because lastClickTime starts at
                // 0. The count must exceed 7, so nine quick taps are needed: tap one leaves 0,
                // taps two to nine raise it to 8, and the ninth also resets it and starts the
                // service.
                if (currentClickTime - lastClickTime < 500) {
                    countsOfClick++;
                    if (countsOfClick > 7) {
                        countsOfClick = 0;
                        // secretEntrance is never cleared, so later bursts on the same instance
                        // only reset the counter and do not start the service again.
                        if(!secretEntrance) {
                            secretEntrance = true;
                            //打开浮球服务
                            Intent intent = new Intent(AboutActivity.this, FloatBollService.class);
                            startService(intent);
                        }
                    }
                } else {
                    countsOfClick = 0;
                }
                // Updated on every tap, counted or not, so the 500 ms window is measured from the
                // tap just before.
                lastClickTime = currentClickTime;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
