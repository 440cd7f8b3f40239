package com.alibaba.android.cdk.ui.tabview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.cdk.ui.ResourceIds;

import java.util.Arrays;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;

/**
 * After creating this widget, you need set tabs through {@link #setTabs(int[])},
 * and assign {@link OnTabSelectedListener} through {@link #setOnTabSelectedListener(OnTabSelectedListener)}
 * To show the related items, you should update the items according to the current selected position in callback method.
 */
public class UITabView extends RelativeLayout {

	private static final String TAG = "UITabView";
	private View[] mTabs;
	/**
	 * Stays -1 until the first in-range setSelectedIndex call.
	 */
	private int mSelectedIndex = -1;
	private View mBackBtn;
	private Resources mResources;
	private OnTabSelectedListener mOnTabSelectedListener;
	private View[] mTabContents; 
	
	public UITabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ResourceIds.Layout.tab_view, this);
		mResources = context.getResources();
		mBackBtn = findViewById(ResourceIds.Id.rl_left_button);
		mBackBtn.setOnClickListener(new BackButtonClickListener(this, context));
	}

	/**
	 * QUICK START STEP 1.
	 * Set tab titles.
	 * @param tabTiles string resource ids of the tab titles
	 */
	public void setTabs(int[] tabTiles) {
		String[] tabs = new String[tabTiles.length];
		for(int i = 0; i < tabs.length; i++) {
			tabs[i] = getContext().getString(tabTiles[i]);
		}
		initTabView(tabs);
	}

	/**
	 * QUICK START STEP 2.
	 * Register to be notified when a tab is selected.
	 * @param onTabSelectedListener the listener to notify
	 */
	public void setOnTabSelectedListener(
			OnTabSelectedListener onTabSelectedListener) {
		this.mOnTabSelectedListener = onTabSelectedListener;
	}
	
	
	private void initTabView(String[] tabTiles) {
		final LinearLayout container=(LinearLayout) findViewById(ResourceIds.Id.tab_container);
		// Old tabs are removed before the empty check, so null or empty titles still clear the
		// container.
		container.removeAllViews();
		if(tabTiles == null || tabTiles.length == 0) {
			return;
		}
		mTabs = new View[tabTiles.length];
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		int indicatorRightPadding = (int) getContext().getResources().getDimension(ResourceIds.Dimen.indicator_right_padding);
		itemParams.setMargins(indicatorRightPadding, 0, indicatorRightPadding, 0);
		Paint paint = new Paint();
		paint.setTextSize(mResources.getDimension(ResourceIds.Dimen.S18));
		Rect bounds = new Rect();
		for(int i = 0; i < mTabs.length; i++) {
			String tabTitle = tabTiles[i];
			RelativeLayout tabsItem = new RelativeLayout(getContext());
			// The underline width is the title's width as measured by this paint. For example, a
			// title measuring 120px gets a 120px underline.
			paint.getTextBounds(tabTitle, 0, tabTitle.length(), bounds);
			int textWidth = bounds.width();
			View underline = new View(getContext());
			// Together with the title's duplicate-parent-state flag, this lets the tab's selected
			// state drive both selectors.
			underline.setDuplicateParentStateEnabled(true);
			underline.setClickable(false);
			underline.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), ResourceIds.Drawable2.tabview_item_state_bar_bg));
			// Every tab's underline shares this id. The ABOVE rule below only looks among siblings
			// in the same tab item, so each title stays above its own underline.
			underline.setId(ResourceIds.Id.tabview_underline);
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(textWidth, (int) mResources.getDimension(ResourceIds.Dimen.itemBorderWidth));
			textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			int padding = (int) mResources.getDimension(ResourceIds.Dimen.indicator_bottom_padding);
			textParams.setMargins(0, 0, 0, padding);
			underline.setLayoutParams(textParams);
			tabsItem.addView(underline);
			TextView titleTextView = new TextView(getContext());
			titleTextView.setClickable(false);
			titleTextView.setDuplicateParentStateEnabled(true);
			titleTextView.setGravity(Gravity.CENTER);
			titleTextView.setTextColor(ContextCompat.getColorStateList(getContext(), ResourceIds.Color2.text_color_tabview_title_selector));
			titleTextView.setTextSize(18);
			titleTextView.setText(tabTitle);
			textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textParams.setMargins(0, 0, 0, (int) mResources.getDimension(ResourceIds.Dimen.tabview_title_mergin_bottom));
			textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			textParams.addRule(RelativeLayout.ABOVE, ResourceIds.Id.tabview_underline);
			titleTextView.setLayoutParams(textParams);
			tabsItem.addView(titleTextView);
			tabsItem.setLayoutParams(itemParams);
			mTabs[i] = tabsItem;
			container.addView(tabsItem);
			// The tab's index is stored as its tag.
			tabsItem.setTag(Integer.valueOf(i));
			tabsItem.setOnClickListener(new TabClickListener(this));
		}
		// The first tab is selected as soon as tabs are built. A listener registered before
		// setTabs receives this callback; one registered afterwards does not.
		setSelectedIndex(0);
	}
	
	
	/**
	 * Set a tab according to the index which is 0 based.
	 * @param index the index of the tab to select
	 */
	public void setSelectedIndex(int index) {
		// mTabs is set only by setTabs with at least one title, so this needs that call first.
		if(index < 0 || index >= mTabs.length) {
			Log.w(TAG, "the selected index is not in range.");
			return;
		}
		for(int i = 0; i < mTabs.length; i++) {
			boolean mark = (i == index);
			mTabs[i].setSelected(mark);
			if (null != mTabContents && i < mTabContents.length) {
				// mTabContents may be shorter than mTabs if setTabs was called again afterwards.
				mTabContents[i].setVisibility(mark ? View.VISIBLE : View.GONE);
			}
		}
		
		if (null != mOnTabSelectedListener) {
			// The callback runs before mSelectedIndex changes. Inside it,
			// getCurrentSelectedTabIndex still returns the previous index, or -1 on the first
			// selection.
			mOnTabSelectedListener.onTabSelected(index, mTabs[index], this);
		}
		mSelectedIndex = index;
	}
	
	/**
	 * Get current index which is from 0.
	 * @return the selected index, or -1 if no tab has been selected
	 */
	public int getCurrentSelectedTabIndex() {
		return mSelectedIndex;
	}
	
	/**
	 * To auto set its visibility when clicking the tab. The method is optional.
	 * @param tabContents should keep consistency with the setting tab numbers.
	 */
	public void setTabContents(View[] tabContents) {
		// Cleared first so that rejected input leaves no contents, and later selections stop
		// toggling visibility.
		mTabContents = null;
		if (null != tabContents && tabContents.length >= mTabs.length) {
			// Entries beyond the tab count are dropped. Replacing elements in the caller's array
			// afterwards does not affect this one.
			mTabContents = Arrays.copyOf(tabContents, mTabs.length);
		} else {
			Log.w(TAG, "the tab contents is null or its length is not enough");
		}
	}
	
	/**
	 * Show the back button.
	 */
	public void showBackButton() {
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setClickable(true);
	} 
	
	/**
	 * Hide the back button
	 */
	public void hideBackButton() {
		// INVISIBLE keeps the button's layout space, so the tabs do not shift when it is hidden.
		mBackBtn.setVisibility(View.INVISIBLE);
		mBackBtn.setClickable(false);
	}
	
	/**
	 * For Robobinding framework.
	 */
	public static class TabSelectedAttribute implements EventViewAttribute<UITabView, ViewAddOnForView> {
		@Override
		public void bind(ViewAddOnForView viewAddOn, Command pendingCommand, UITabView view) {
			// This replaces any listener set through setOnTabSelectedListener, because the view
			// holds only one.
			view.setOnTabSelectedListener(new CommandTabSelectedListener(this, pendingCommand));
		}

		@Override
		public Class<?> getEventType() {
			return TabSelectedEvent.class;
		}

	}
	
	/**
	 * For Robobinding framework.
	 */
	public static class TabSelectedEvent extends org.robobinding.widget.view.AbstractViewEvent {
		private int position;
		private ViewGroup parent;
		public TabSelectedEvent(int position, View selectedView, ViewGroup parent) {
			super(selectedView);
			this.position = position;
			this.parent = parent;
		}
		
		public int getPosition() {
			return position;
		}
		
		public ViewGroup getParent() {
			return parent;
		}
	}

	/**
	 * Listener used to get notified when a tab is selected.
	 * You should update the list according to the selected index yourself.
	 */
	public interface OnTabSelectedListener {
		/**
		 * @param index the current selected index. start from 0.
		 * @param selectedChild current selected item.
		 * @param parent is {@link UITabView}
		 */
		public void onTabSelected(int index, View selectedChild, ViewGroup parent);
	}
}
