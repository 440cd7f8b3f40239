/*
 * Pages a list of fragments through a FragmentPagerAdapter; setPageList can replace the list at
 * any time.
 */
package com.alibaba.aliyun.biz.home;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public HomeFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setPageList(List<Fragment> fragments){
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // With a null list or an out-of-range position, a fresh empty Fragment is returned instead
        // of throwing.
        if(fragments == null || position >= fragments.size()) {
            return new Fragment();
        } else {
            return fragments.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        if(fragments == null || position >= fragments.size()) {
            return super.getItemId(position);
        } else {
            // The fragment's hash code serves as item id, so new fragment instances in a replaced
            // list get new ids instead of reusing fragments cached under position ids.
            return fragments.get(position).hashCode();
        }
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
        // asks for items again.
        return POSITION_NONE;
    }
}
