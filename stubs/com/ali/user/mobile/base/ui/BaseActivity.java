// Stand-in for the login SDK's activity base (com.ali.user.mobile.base.ui.BaseActivity): sets the subclass's layout, then lets it find its views.
package com.ali.user.mobile.base.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    public abstract int getLayoutContent();

    public abstract void initViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutContent());
        initViews();
    }
}
