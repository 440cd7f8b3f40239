/*
 * Shows three tabs over a ViewPager: app info, launch chain and API call chain, each backed by a
 * child fragment created in onCreateView. The tab layout is linked to the pager before the adapter
 * is set, and setting the adapter then creates the tabs, so getTabAt can find indexes 0 to 2.
 * Titles are set by index, so the order of the fragments list must match the title order.
 */
package com.alibaba.triver.triver_tools.tools;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.triver.triver_tools.ToolsResources;

import java.util.ArrayList;
import java.util.List;

public class TroubleFinderFragment extends Fragment {

    public static TroubleFinderFragment newInstance() {
        Bundle args = new Bundle();
        TroubleFinderFragment fragment = new TroubleFinderFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The pager adapter shares this list by reference, so the adapter sees what onCreateView adds.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(ToolsResources.layout.triver_fragment_trouble_finder2, container, false);
        tabLayout = contentView.findViewById(ToolsResources.id.tablayout);
        viewPager = contentView.findViewById(ToolsResources.id.viewpager);
        fragments.add(AppInfoFragment.newInstance());
        fragments.add(AppLauncherFragment.newInstance());
        fragments.add(ApiCallFragment.newInstance());
        tabLayout.setupWithViewPager(viewPager,false);

        // The child fragment manager makes the tab fragments belong to this fragment, not to the
        // activity.
        PagerAdapter adapter = new PagerAdapter(fragments, getChildFragmentManager());
        viewPager.setAdapter(adapter);

        tabLayout.getTabAt(0).setText("小程序信息");
        tabLayout.getTabAt(1).setText("启动链路");
        tabLayout.getTabAt(2).setText("API调用链路");
        return contentView;
    }

    class PagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        public PagerAdapter(List<Fragment> list, FragmentManager fm) {
            super(fm);
            fragmentList = list;
        }

        @Override
        public int getCount() {
            // A null list and an empty list both give zero pages.
            return (fragmentList != null && !fragmentList.isEmpty()) ? fragmentList.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance for the position instead of creating a new one.
            // FragmentPagerAdapter calls this only when its manager has no fragment yet for that
            // position.
            return fragmentList.get(position);
        }
    }


}
