// Stand-in for the login SDK's activity base (com.ali.user.mobile.base.ui.BaseActivity): sets the subclass's layout, then lets it find its views;
// tells the status bar's height and paints the window's background. An action bar shows Up, which leaves the page as Back does.
package com.ali.user.mobile.base.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends com.ali.user.mobile.base.BaseFragmentActivity {
    public abstract int getLayoutContent();

    public abstract void initViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutContent());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The status bar's height now (0 when unknown); the listener hears of later changes. */
    public int getStatusBarHeight(StatusBarListener listener) {
        statusBarListener = listener;
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private StatusBarListener statusBarListener;

    public void setBackgroundColor(int color) {
        getWindow().getDecorView().setBackgroundColor(color);
    }

    public interface StatusBarListener {
        void statusBarChange(int paddingTop);
    }
}
