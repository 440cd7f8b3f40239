/*
 * Hosts two DomainTemplateListFragment children, personal and enterprise, in one container and
 * switches between them with a two-option dropdown filter. onActivityCreated binds and fills the
 * filter, which sets selectedType to personal. It then adds both children and hides the enterprise
 * one. Each later filter change calls showFragmentForType, which records the type, hides one child
 * and shows the other. selectedType is the shared state getCurrentFragment reads to forward
 * template_edit events to the visible child, while activity results go to every attached child.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.biz.products.dmanager.DomainTemplateListFragment;
import com.alibaba.aliyun.biz.products.ecs.home.TabEventListener;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

@SPM("a2c3c.12160190")
public class DomainTemplateFragment extends AliyunBaseFragment
    implements DropdownFilterView.OnFilterChangedListener<ListPopDownDialog.FilterOption>,
        TabEventListener {

  /**
   * Bound in onActivityCreated; initFilter needs it set before it runs.
   */
  public DropdownFilterView<ListPopDownDialog.FilterOption> filterView;

  /** 上次选中的类型 */
  public String selectedType;

  /**
   * These equal the type values of the two filter options and are compared case-insensitively.
   */
  public static final String TAB_PERSONAL = "personal";

  public static final String TAB_ENTERPRISE = "enterprise";

  public DomainTemplateListFragment personalFragment;

  public DomainTemplateListFragment enterpriseFragment;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_domain_template;
  }

  /**
   * Any type other than the two tab names falls back to the personal child. selectedType must
   * already be set, which initFilter does; otherwise equalsIgnoreCase throws NullPointerException.
   */
  public final DomainTemplateListFragment getCurrentFragment() {
    if (selectedType.equalsIgnoreCase(TAB_PERSONAL)) {
      return personalFragment;
    } else if (selectedType.equalsIgnoreCase(TAB_ENTERPRISE)) {
      return enterpriseFragment;
    }
    return personalFragment;
  }

  /** 初始化Filter */
  public final void initFilter() {
    // List order fixes the indexes: personal is 0, the default chosen below, and enterprise is 1.
    List<ListPopDownDialog.FilterOption> options = new ArrayList<ListPopDownDialog.FilterOption>(2);
    // Each option is an anonymous subclass whose instance initializer sets display and type.
    options.add(new ListPopDownDialog.FilterOption() {
      {
        display = "个人";
        type = TAB_PERSONAL;
      }
    });
    options.add(new ListPopDownDialog.FilterOption() {
      {
        display = "企业";
        type = TAB_ENTERPRISE;
      }
    });

    filterView.setOptions(options);
    filterView.setDefaultSelectedOption(0);
    filterView.setOnFilterChangedListener(this);
    // Set to match option 0, so getCurrentFragment has a value before any filter change arrives.
    selectedType = TAB_PERSONAL;
  }

  private void initFragments() {

    Bundle args = new Bundle();
    // The domain_template_type argument tells each list child its template type: "1" for personal,
    // "2" for enterprise.
    args.putString("domain_template_type", "1");
    personalFragment = new DomainTemplateListFragment();
    personalFragment.setArguments(args);

    // A fresh Bundle is required, because setArguments keeps the reference it is given; reusing
    // the first Bundle would also change the personal child's argument.
    args = new Bundle();
    args.putString("domain_template_type", "2");
    enterpriseFragment = new DomainTemplateListFragment();
    enterpriseFragment.setArguments(args);

    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
    // Both children stay added and are only hidden or shown afterwards, so each keeps its state
    // across switches.
    fragmentTransaction.add(R.id.fragment_container, personalFragment);
    fragmentTransaction.add(R.id.fragment_container, enterpriseFragment);

    // 初始情况下先隐藏非当前选中的Tab
    fragmentTransaction.hide(enterpriseFragment);
    fragmentTransaction.show(personalFragment);

    // commit is asynchronous; the children attach on a later pass of the main thread.
    fragmentTransaction.commit();

  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    filterView = rootView.findViewById(R.id.group_filter);

    // The filter listener is wired before the children exist; showFragmentForType's null checks
    // cover a change arriving in between.
    initFilter();
    initFragments();

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every attached child that is not being removed gets the result, hidden or shown, so
    // whichever child started the request receives it.
    List<Fragment> fragments = this.getChildFragmentManager().getFragments();
    if (CollectionUtils.isNotEmpty(fragments)) {
      for (Fragment fragment : fragments) {
        if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
          fragment.onActivityResult(requestCode, resultCode, data);
        }
      }
    }
  }

  @Override
  public void onEvent(String event, Map<String, Object> map) {
    //只需要拦截编辑事件
    if ("template_edit".equals(event)) {
      // Only the child chosen by selectedType gets the edit event.
      TabEventListener fragment = getCurrentFragment();
      if (fragment != null && !TextUtils.isEmpty(event)) {
        fragment.onEvent(event, map);
      }
    }
  }

  @Override
  public void onFilterChanged(int index, ListPopDownDialog.FilterOption option) {
    // A null option leaves the current child showing.
    if (option != null) {
      showFragmentForType(option.type);
    }
  }

  public final void showFragmentForType(String type) {

    // Recorded before the checks, so an unknown type still changes selectedType and no transaction
    // is committed; getCurrentFragment then falls back to personal.
    selectedType = type;

    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
    if (type.equalsIgnoreCase(TAB_PERSONAL)) {
      // The null checks skip the switch if it is called before initFragments has created the
      // children.
      if (personalFragment != null) {
        // 隐藏其他的Fragment
        fragmentTransaction.hide(enterpriseFragment);
        // 显示当前的Fragment
        fragmentTransaction.show(personalFragment);
        fragmentTransaction.commit();
      }
    } else if (type.equalsIgnoreCase(TAB_ENTERPRISE)) {
      if (enterpriseFragment != null) {
        // 隐藏其他的Fragment
        fragmentTransaction.hide(personalFragment);
        // 显示当前的Fragment
        fragmentTransaction.show(enterpriseFragment);
        fragmentTransaction.commit();
      }
    }
  }

}
