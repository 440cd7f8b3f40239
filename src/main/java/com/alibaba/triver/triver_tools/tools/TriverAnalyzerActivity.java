/*
 * Hosts the tools screen. It sets the tools layout, titles the action bar, shows an up arrow and
 * places a TroubleFinderFragment in the container on first creation only. When the activity is
 * recreated, savedInstanceState is non-null and the fragment manager restores the earlier
 * fragment, so adding it again would stack a duplicate. The up arrow is handled as a back press.
 */
package com.alibaba.triver.triver_tools.tools;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.alibaba.triver.triver_tools.ToolsResources;

public class TriverAnalyzerActivity extends AppCompatActivity {
    private static final String TAG = "TriverAnalyzerActivity";

    private RelativeLayout mContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ToolsResources.layout.triver_activity_triver_analyzer);
        getSupportActionBar().setTitle("TriverTools");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bindViews();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (savedInstanceState == null) {
            fragmentTransaction.add(ToolsResources.id.container,TroubleFinderFragment.newInstance());
        }
        // Commits even if the activity state was already saved. When nothing was added, the
        // transaction is empty.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After the back press, control still falls through to the superclass, whose
                // result is returned.
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void bindViews(){
        mContainer = (RelativeLayout)findViewById(ToolsResources.id.container);
    }

}
