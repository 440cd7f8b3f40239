/*
 * Builds a header with a back button and two tabs, follow and list, and reports tab switches to a
 * listener. onCreateView inflates the layout and wires the clicks. It also replaces each tab's
 * view id with its HeaderMenu id, so onClick can turn the clicked view back into a menu item. The
 * selected view and menu are kept in step, and the list tab starts selected. The title setters
 * work only after onCreateView has run, because the tab fields are null until then.
 */
package com.alibaba.aliyun.widget.header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;

/**
 * 标题头片段
 *
 */
public class HeaderMenuFragment extends AliyunBaseFragment implements View.OnClickListener {

    public RelativeLayout leftButton;

    public TextView followTab;
    public TextView listTab;

    public HeaderMenuClickListener clickListener;

    public View selectedTab;
    public HeaderMenu selectedMenu;

    public int getPageType() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plugin_header;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attach set to false, because the fragment framework adds the
        // returned view to the container itself.
        ViewGroup headerView = (ViewGroup) inflater.inflate(
                R.layout.fragment_plugin_header, container, false);

        followTab = ((TextView) headerView.findViewById(R.id.tv_my_follow));
        listTab = ((TextView) headerView.findViewById(R.id.tv_my_list));
        leftButton = (RelativeLayout) headerView.findViewById(R.id.rl_left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the whole hosting activity, not just this fragment.
                HeaderMenuFragment.this.getActivity().finish();
            }
        });

        // After these calls the tabs keep only the HeaderMenu ids, so a lookup by their layout ids
        // no longer finds them.
        followTab.setId(HeaderMenu.MY_FOLLOW.getId());
        listTab.setId(HeaderMenu.MY_LIST.getId());

        //init selected view
        listTab.setSelected(true);
        // Because the list tab starts selected, a first click on it is ignored by the check in
        // onClick.
        selectedTab = listTab;
        selectedMenu = HeaderMenu.MY_LIST;


        followTab.setOnClickListener(this);
        listTab.setOnClickListener(this);

        return headerView;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are dropped and the selection does not change.
        if (clickListener != null) {
            HeaderMenu clickedMenu = HeaderMenu.getMenuCategoryById(v.getId());
            // A repeat click on the selected tab, or a view id not in HeaderMenu, does nothing.
            if (clickedMenu != null && clickedMenu != selectedMenu) {
                //unchosen last selected;
                if (selectedTab != null) {
                    selectedTab.setSelected(false);
                }
                selectedTab = v;
                // The listener runs before selectedMenu is updated, so during the callback it
                // still holds the previous tab.
                clickListener.onClick(clickedMenu);
                selectedTab.setSelected(true);
                selectedMenu = clickedMenu;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setHeaderMenuClickListener(HeaderMenuClickListener odsPlugHeaderClickListener) {
        this.clickListener = odsPlugHeaderClickListener;
    }

    /**
     * Throws a NullPointerException if called before onCreateView has assigned followTab.
     */
    public void setTitleForFollowTab(String string) {
        followTab.setText(string);
    }

    public void setTitleForListTab(String string) {
        listTab.setText(string);
    }
}
