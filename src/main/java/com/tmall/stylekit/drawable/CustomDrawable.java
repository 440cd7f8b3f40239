/*
 * Collects background, border, per-state and gradient settings through setters, then builds a
 * Drawable in getTMDrawable. Each state or gradient setter also raises a matching flag that stays
 * true once set. A gradient takes priority and goes straight to DrawableUtils.createDrawable.
 * Otherwise any background or border state color routes the values through a
 * CustomSelectorDrawable. With neither, a plain drawable is made from the base colors.
 */
package com.tmall.stylekit.drawable;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tmall.stylekit.datatype.GradientColorVO;
import com.tmall.stylekit.util.DrawableUtils;

public class CustomDrawable {
	public View view;

	public int backgroundColor;
	public int borderColor;

	/**
	 * Flags raised by the setters below; only hasGradientColor, hasBackgroundStates and
	 * hasBorderStates decide the branch in getTMDrawable.
	 */
	public boolean hasBackgroundStates = false;
	public boolean hasBackgroundColor = false;
	public boolean isCustomized = false;
	public boolean hasBorderStates = false;
	public boolean hasGradientColor = false;

	// 背景色各种状态
	public int backgroundNormalColor;
	/**
	 * State colors that are never set stay 0, which the selector treats as a fallback to the base
	 * background or border color.
	 */
	public int backgroundPressedColor;
	public int backgroundSelectedColor;
	public int backgroundUnEnableColor;
	public int borderNormalColor;
	public int borderPressedColor;
	public int borderSelectedColor;
	public int borderUnEnableColor;

	/** 渐变色 */
	public GradientColorVO gradientColorVO;

	public float borderWidth;
	public float cornerRadius;

	/**
	 * 获取自定义的的Drawable
	 */
	public Drawable getTMDrawable(View view) {
		// The width is cast to int, so 1.8 becomes 1 here and in the other branches.
		if (hasGradientColor) {
			return DrawableUtils.createDrawable(backgroundColor, borderColor, (int) borderWidth, cornerRadius,
					gradientColorVO);
		} else if (hasBackgroundStates || hasBorderStates) {
			CustomSelectorDrawable customSelectorDrawable = new CustomSelectorDrawable();
			// On the selector, setBackgroundNormalColor also replaces its base background and
			// setBorderNormalColor also replaces its border color, so the normal values passed
			// below override these two (the border one only when border states are set).
			customSelectorDrawable.setBackgroundColor(backgroundColor);
			customSelectorDrawable.setBackgroundNormalColor(backgroundNormalColor);
			customSelectorDrawable.setBackgroundSelectedColor(backgroundSelectedColor);
			customSelectorDrawable.setBackgroundPressedColor(backgroundPressedColor);
			customSelectorDrawable.setBackgroundUnEnableColor(backgroundUnEnableColor);
			customSelectorDrawable.setBorderWidth((int) borderWidth);
			customSelectorDrawable.setBorderColor(borderColor);
			// Without border states, borderNormalColor is left out, so the selector's own normal
			// border stays 0 and falls back to the plain borderColor.
			if (hasBorderStates)
				customSelectorDrawable.setBorderNormalColor(borderNormalColor);
			customSelectorDrawable.setBorderPressedColor(borderPressedColor);
			customSelectorDrawable.setBorderSelectedColor(borderSelectedColor);
			customSelectorDrawable.setBorderUnEnableColor(borderUnEnableColor);
			customSelectorDrawable.setCornerRadius(cornerRadius);
			Drawable drawable = customSelectorDrawable.getDrawable();
			return drawable;
		}
		// Reached when neither a gradient nor any state color was set; gradientColorVO is passed
		// as it stands.
		return DrawableUtils.createDrawable(backgroundColor, borderColor, (int) borderWidth, cornerRadius,
				gradientColorVO);
	}

	/** Setters */
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		// Flips the flag only from false to true; no setter here ever clears it.
		if (!hasBackgroundColor)
			hasBackgroundColor = !hasBackgroundColor;
	}

	public void setBorderColor(int color) {
		borderColor = color;
	}

	public void setBackgroundNormalColor(int color) {
		backgroundNormalColor = color;
		if (!hasBackgroundStates)
			hasBackgroundStates = !hasBackgroundStates;
	}

	public void setBackgroundPressedColor(int color) {
		backgroundPressedColor = color;
		if (!hasBackgroundStates)
			hasBackgroundStates = !hasBackgroundStates;
	}

	public void setBackgroundSelectedColor(int color) {
		backgroundSelectedColor = color;
		if (!hasBackgroundStates)
			hasBackgroundStates = !hasBackgroundStates;
	}

	public void setBackgroundUnEnableColor(int color) {
		backgroundUnEnableColor = color;
		if (!hasBackgroundStates)
			hasBackgroundStates = !hasBackgroundStates;
	}

	public void setBorderNormalColor(int color) {
		borderNormalColor = color;
		if (!hasBorderStates)
			hasBorderStates = !hasBorderStates;
	}

	public void setBorderPressedColor(int color) {
		borderPressedColor = color;
		if (!hasBorderStates)
			hasBorderStates = !hasBorderStates;
	}

	public void setBorderSelectedColor(int color) {
		borderSelectedColor = color;
		if (!hasBorderStates)
			hasBorderStates = !hasBorderStates;
	}

	public void setBorderUnEnableColor(int color) {
		borderUnEnableColor = color;
		if (!hasBorderStates)
			hasBorderStates = !hasBorderStates;
	}

	/**
	 * Stored as a float but truncated to int when the drawable is built.
	 */
	public void setBorderWidth(float f) {
		borderWidth = f;
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
	}

	public void setGradientColorVO(GradientColorVO vo) {
		gradientColorVO = vo;
		if (!hasGradientColor)
			hasGradientColor = !hasGradientColor;
	}
}
