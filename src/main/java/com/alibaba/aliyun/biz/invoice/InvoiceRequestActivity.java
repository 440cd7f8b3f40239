/*
 * Hosts the invoice request flow in a TabSlideView with its indicator hidden. The tab count and
 * titles come from TITLES, which currently yields a single tab. The builder returns
 * InvoiceRequestAliyunFragment for index 0 and an empty Fragment for any other index. The header's
 * left button closes the screen.
 */
package com.alibaba.aliyun.biz.invoice;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.uikit.widget.TabSlideView;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/receipt/request", extras = -2147483647)
public class InvoiceRequestActivity extends AliyunBaseActivity {

    private static final int TAB_INDEX_ALIYUN = 0x00;
    private static final int TAB_INDEX_YUNMARKET = 0x01;
    private static final String[] TITLES = { "阿里云"};

    private AliyunHeader mHeader;
    private TabSlideView mTabSV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_receipt_request);
        // Both views are looked up before initHeader and initViews, which dereference them.
        mHeader = (AliyunHeader)findViewById(R.id.header);
        mTabSV = (TabSlideView) findViewById(R.id.tab_slide_view);
        initHeader();
        initViews();
    }

    private void initHeader() {
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews(){
        // The builder is passed this activity along with a new TabBuilder that supplies the count,
        // titles and fragments.
        mTabSV.setTabBuilder(this, new TabBuilder());
        mTabSV.setTabChangeEventListener(new TabChangeEventListener());
        mTabSV.setIndicatorVisiable(false);
    }

    private final class TabChangeEventListener implements TabSlideView.TabChangeListener {
        @Override
        public void tabChangeEvent(int index) {
        }
    }

    private final class TabBuilder implements TabSlideView.TabBuilder{
        @Override
        public int getTabCount() {
            // The tab count follows the array length, so adding a title adds a tab.
            return TITLES.length;
        }

        @Override
        public String getTabTitle(int position) {
            return position > TITLES.length ? null : TITLES[position];
        }

        @Override
        public Fragment buildFragment(int position) {
            // Any index other than TAB_INDEX_ALIYUN gets a blank Fragment.
            Fragment fragment = null;
            switch (position) {
                case TAB_INDEX_ALIYUN:
                    fragment = new InvoiceRequestAliyunFragment();
                    break;
                default:
                    fragment = new Fragment();
                    break;
            }
            return fragment;
        }
    }
}
