/*
 * Turns a base background, a border and per-state color pairs into a StateListDrawable of rounded,
 * bordered GradientDrawables built by DrawableUtils.createDrawable. Setters fill the fields, then
 * getDrawable builds one entry per state in the order disabled, selected, pressed and normal.
 * getDrawable writes fallback colors back into the state fields, so a later call sees the
 * substituted values.
 */
package com.tmall.stylekit.drawable;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.tmall.stylekit.datatype.GradientColorVO;
import com.tmall.stylekit.util.DrawableUtils;
import com.tmall.stylekit.util.StateListConstact;

/**
 * 支持圆角，边框宽度，边框颜色的Drawable。
 */
public class CustomSelectorDrawable {

	public StateListDrawable stateListDrawable;

	/** 基础背景色 */
	public int baseBackgroundColor;
	public int borderColor;

	public int backgroundNormalColor;
	public int backgroundPressedColor;
	public int backgroundSelectedColor;
	public int backgroundUnEnableColor;
	public int borderNormalColor;
	public int borderPressedColor;
	public int borderSelectedColor;
	public int borderUnEnableColor;

	/** 圆角大小 */
	public float cornerRadius;
	/** 边框宽度 */
	public int borderWidth;
	/** 渐变色 */
	public GradientColorVO gradientColorVO = null;

	// 四种状态
	public GradientDrawable normalDrawable = null;
	public GradientDrawable pressedDrawable = null;
	public GradientDrawable selectedDrawable = null;
	public GradientDrawable disabledDrawable = null;

	/**
	 * 获取对应的Drawable
	 */
	public StateListDrawable getDrawable() {
		// A new StateListDrawable is made on each call, so entries from an earlier call never
		// carry over.
		stateListDrawable = new StateListDrawable();
		// A state is added unless both of its colors are -1. Fields left at their default 0 still
		// pass, so a fresh instance gets all four states in the base colors.
		if ((-1 != backgroundUnEnableColor) || (-1 != borderUnEnableColor)) {
			// A border color of -1 or 0 falls back to borderColor, and a background of -1 or 0
			// falls back to baseBackgroundColor. For example, a pressed background of 0 with a
			// pressed border of -1 draws pressed in the base background and borderColor.
			if ((-1 == borderUnEnableColor) || (0 == borderUnEnableColor)) {
				borderUnEnableColor = borderColor;
			}
			if ((-1 == backgroundUnEnableColor) || (0 == backgroundUnEnableColor)) {
				backgroundUnEnableColor = baseBackgroundColor;
			}
			// The same gradientColorVO is handed to every state drawable, so a gradient, if given,
			// is shared by all states.
			disabledDrawable = DrawableUtils.createDrawable(backgroundUnEnableColor, borderUnEnableColor, borderWidth,
					cornerRadius, gradientColorVO);
			// StateListDrawable picks the first added entry whose states match, so this order puts
			// disabled before selected, selected before pressed, and normal last.
			stateListDrawable.addState(StateListConstact.DISABLESTATE, disabledDrawable);
		}

		if ((-1 != backgroundSelectedColor) || (-1 != borderSelectedColor)) {
			if ((-1 == borderSelectedColor) || (0 == borderSelectedColor)) {
				borderSelectedColor = borderColor;
			}
			if ((-1 == backgroundSelectedColor) || (0 == backgroundSelectedColor)) {
				backgroundSelectedColor = baseBackgroundColor;
			}
			selectedDrawable = DrawableUtils.createDrawable(backgroundSelectedColor, borderSelectedColor, borderWidth,
					cornerRadius, gradientColorVO);
			stateListDrawable.addState(StateListConstact.SELECTEDSTATE, selectedDrawable);
		}

		if ((-1 != backgroundPressedColor) || (-1 != borderPressedColor)) {
			if ((-1 == borderPressedColor) || (0 == borderPressedColor)) {
				borderPressedColor = borderColor;
			}
			if ((-1 == backgroundPressedColor) || (0 == backgroundPressedColor)) {
				backgroundPressedColor = baseBackgroundColor;
			}
			pressedDrawable = DrawableUtils.createDrawable(backgroundPressedColor, borderPressedColor, borderWidth,
					cornerRadius, gradientColorVO);
			stateListDrawable.addState(StateListConstact.PRESSEDSTATE, pressedDrawable);
		}
		if ((-1 != backgroundNormalColor) || (-1 != borderNormalColor)) {
			if ((-1 == borderNormalColor) || (0 == borderNormalColor)) {
				borderNormalColor = borderColor;
			}
			if ((-1 == backgroundNormalColor) || (0 == backgroundNormalColor)) {
				backgroundNormalColor = baseBackgroundColor;
			}
			normalDrawable = DrawableUtils.createDrawable(backgroundNormalColor, borderNormalColor, borderWidth,
					cornerRadius, gradientColorVO);
			stateListDrawable.addState(StateListConstact.NORMALSTATE, normalDrawable);
		}
		return stateListDrawable;
	}

	/**
	 * Setters
	 */
	public void setBackgroundColor(int color) {
		baseBackgroundColor = color;
	}

	public void setBorderColor(int color) {
		borderColor = color;
	}

	public void setBackgroundNormalColor(int color) {
		backgroundNormalColor = color;
		baseBackgroundColor = color;
	}

	public void setBackgroundPressedColor(int color) {
		backgroundPressedColor = color;
	}

	public void setBackgroundSelectedColor(int color) {
		backgroundSelectedColor = color;
	}

	public void setBackgroundUnEnableColor(int color) {
		backgroundUnEnableColor = color;
	}

	public void setBorderNormalColor(int color) {
		borderNormalColor = color;
		borderColor = color;
	}

	public void setBorderPressedColor(int color) {
		borderPressedColor = color;
	}

	public void setBorderSelectedColor(int color) {
		borderSelectedColor = color;
	}

	public void setBorderUnEnableColor(int color) {
		borderUnEnableColor = color;
	}

	/**
	 * The width is an int here, unlike CustomDrawable's float field.
	 */
	public void setBorderWidth(int width) {
		borderWidth = width;
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
	}

	public void setGradientColorVO(GradientColorVO gradientColorVO) {
		this.gradientColorVO = gradientColorVO;
	}
}
