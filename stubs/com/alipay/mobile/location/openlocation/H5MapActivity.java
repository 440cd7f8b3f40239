// Stand-in for the map SDK's location screen: no map engine here, so it shows the place's name,
// address and coordinates that the open-location plugin passes.
package com.alipay.mobile.location.openlocation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class H5MapActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(line(intent.getStringExtra("name")));
        root.addView(line(intent.getStringExtra("address")));
        root.addView(line(intent.getDoubleExtra("latitude", 0d) + ", " + intent.getDoubleExtra("longitude", 0d)));
        setContentView(root);
    }

    private TextView line(String text) {
        TextView view = new TextView(this);
        view.setText(text == null ? "" : text);
        return view;
    }
}
