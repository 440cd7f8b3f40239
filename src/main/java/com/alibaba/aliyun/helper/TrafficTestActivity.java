/*
 * Screen with one button that sends a MyLiveListRequest through Mercury each time it is tapped.
 */
package com.alibaba.aliyun.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.CacheMode;
import com.alibaba.aliyun.component.datasource.paramset.profile.MyLiveListRequest;
import com.alibaba.android.mercury.launcher.Mercury;

public class TrafficTestActivity extends Activity {

    private Button trafficTestButton;
    private int requestCode = 0xd001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_design);
        setupViews();
        setupListeners();

        trafficTestButton = (Button) findViewById(R.id.perf_tv);
        trafficTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchLiveList();
            }
        });
    }

    final void fetchLiveList() {
        Mercury mercury = Mercury.getInstance();
        // Every tap issues a new call with the same request arguments and cache mode;
        // FetchCallback receives this activity to handle the result.
        mercury.fetchData(new MyLiveListRequest(1, 20),
                CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY, new FetchCallback(this));
    }

    private void setupViews() {

    }

    private void setupListeners() {

    }
}
