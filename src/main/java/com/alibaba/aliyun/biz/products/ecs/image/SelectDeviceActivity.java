/*
 * Lets the user pick an unused device letter from b to z. It shows every /dev/xvd path whose
 * letter is not in the "chars" extra, and returns the chosen letter as the "device" extra with
 * RESULT_OK. Callers start it through lauch, which passes the used letters and the request code.
 */
package com.alibaba.aliyun.biz.products.ecs.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.utils.app.Logger;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceActivity extends AliyunBaseActivity {
    public KAliyunHeader2 header;
    public ListView listView;

    /**
     * Letters already taken, read from the "chars" extra. deviceLabels and devicePaths are built
     * in step from them, so a row index picks the same entry in both lists.
     */
    public List<String> selectedChars = new ArrayList<String>();
    public List<String> deviceLabels = new ArrayList<String>();
    public List<String> devicePaths = new ArrayList<String>();

    public static final String DISK_PREFIX = "/dev/xvd";
    public static final String TAG="SelectDeviceUI";

    private void initDeviceList(){
        if(getIntent() == null){
            finish();
        }
        selectedChars = getIntent().getStringArrayListExtra("chars");
        if(selectedChars == null){
            // When the extra is absent, both lists stay empty and the screen shows no rows.
            Logger.error(TAG,"used is null");
            return;
        }
        // Walks the char codes from 'b' to 'z' and keeps each letter that is not already used.
        // With chars ["b", "c"], the first row is /dev/xvdd and its label is "d".
        for(int i = 'b' ; i <= 'z'; i++){
            if(!selectedChars.contains(""+(char)i)){
                devicePaths.add(DISK_PREFIX + (char)i);
                deviceLabels.add(""+(char)i);
            }
        }
    }

    private void initHeader() {
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setLeftEnable(true);
        header.setTitle("选择设备名");
    }

    private void initViews() {
        ArrayAdapter<String> adapter = new ArrayAdapter(this, R.layout.item_simple_tv,
                devicePaths.toArray());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("device",deviceLabels.get(i));
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unrefresh_listview);
        header = (KAliyunHeader2) findViewById(R.id.mHeader);
        listView = (ListView) findViewById(R.id.listview);
        initDeviceList();
        initHeader();
        initViews();
    }

    /**
     * Stores the request code both as an extra and as the startActivityForResult code, and passes
     * the used letters under "chars".
     */
    public static void lauch(Activity activity, int requestCode, ArrayList<String> selectedChars){
        Intent intent = new Intent(activity,SelectDeviceActivity.class);
        intent.putExtra("requestcode", requestCode);
        intent.putStringArrayListExtra("chars",selectedChars);
        activity.startActivityForResult(intent, requestCode);
    }
}
