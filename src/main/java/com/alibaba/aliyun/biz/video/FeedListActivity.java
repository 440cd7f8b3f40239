/*
 * Screen that hosts the feed list. It inflates a layout with a close button and a fragment
 * container, and puts a FeedListFragment into that container when the activity is first created.
 */
package com.alibaba.aliyun.biz.video;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.aliyun.R;

public class FeedListActivity extends FragmentActivity {

    public View closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_list);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen only finishes this activity, and the fragment is destroyed
                // with it.
                finish();
            }
        });
        // The fragment is added only when there is no saved state. After recreation the fragment
        // manager restores the earlier fragment itself, so adding another here would stack a
        // second copy in the same container.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = new FeedListFragment();
            fragmentTransaction.add(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
