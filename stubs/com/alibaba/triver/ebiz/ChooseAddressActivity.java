// Stand-in for the e-commerce kit's address chooser screen: no address book is behind it here, so it closes at once
// and broadcasts a cancel (result code 0) to the page that opened it, as the chooser does when the user backs out.
package com.alibaba.triver.ebiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ChooseAddressActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendBroadcast(new Intent("com.taobao.triver.api.taobao.chooseAddress.Broadcast")
                .setPackage(getPackageName())
                .putExtra("showAddress_page", getIntent().getStringExtra("showAddress_page"))
                .putExtra("resultCode", 0));
        finish();
    }
}
