/*
 * Holds background, vertical top and bottom, per-state and border settings, and turns the four
 * state colors into a ColorStateList. The state setters raise hasStateColor, the top and bottom
 * setters raise hasVerticalBackground, and setBackgroundColor raises hasBackgroundColor. No method
 * here clears these flags again.
 */
package com.tmall.stylekit.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class CustomNewLevelDrawable {

	public GradientDrawable levelDrawable;
	// 默认背景颜色
	public final int defaultColor = Color.parseColor("#000000");
	public int backgroundColor = 0;

	public int topBackgroundColor = 0;
	public int bottomBackgroundColor = 0;

	/**
	 * State colors start at 0 and keep that value in the list if their setter is never called.
	 */
	public int normalColor = 0;
	public int highlightedColor = 0;
	public int selectedColor = 0;
	public int unEnableColor = 0;

	public int borderColor;
	public float borderWidth;
	public float cornerRadius;

	public boolean hasVerticalBackground = false;
	public boolean hasStateColor = false;
	public boolean hasBackgroundColor = false;

	public Drawable getLevelNewGradientDrawable() {
		return null;
	}

	public final boolean isNewLevelUsed() {
		return false;
	}

	public final ColorStateList getColorStateList() {
		// Each row of stateList pairs with the color at the same index in levels, so both arrays
		// must keep the same length and order.
		int[] levels = null;
		// Pressed and focused both map to highlightedColor, and disabled maps to
		// unEnableColor.
		levels = new int[] { highlightedColor, highlightedColor, selectedColor, unEnableColor, normalColor, normalColor };

		int[][] stateList = null;
		// ColorStateList uses the first state set that matches, so pressed outranks selected. The
		// final empty set catches any view state that no earlier entry matched and gives
		// normalColor.
		stateList = new int[][] { { android.R.attr.state_pressed }, { android.R.attr.state_focused },
				{ android.R.attr.state_selected }, { -android.R.attr.state_enabled },
				{ android.R.attr.state_enabled }, {} };

		ColorStateList stateColor = new ColorStateList(stateList, levels);
		return stateColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
		if (!hasBackgroundColor)
			hasBackgroundColor = !hasBackgroundColor;

	}

	public void setBorderColor(int color) {
		borderColor = color;
	}

	public void setBorderWidth(float f) {
		borderWidth = f;
	}

	public void setBottomBackgroundColor(int color) {
		bottomBackgroundColor = color;
		if (!hasVerticalBackground)
			hasVerticalBackground = !hasVerticalBackground;

	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
	}

	public void setHighlightedColor(int color) {
		highlightedColor = color;
		if (!hasStateColor)
			hasStateColor = !hasStateColor;

	}

	public void setNormalColor(int color) {
		normalColor = color;
		if (!hasStateColor)
			hasStateColor = !hasStateColor;
	}

	public void setSelectedColor(int color) {
		selectedColor = color;
		if (!hasStateColor)
			hasStateColor = !hasStateColor;
	}

	public void setTopBackgroundColor(int color) {
		topBackgroundColor = color;
		if (!hasVerticalBackground)
			hasVerticalBackground = !hasVerticalBackground;
	}

	public void setUnEnableColor(int color) {
		unEnableColor = color;
		if (!hasStateColor)
			hasStateColor = !hasStateColor;
	}
}
