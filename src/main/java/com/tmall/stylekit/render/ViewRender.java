/*
 * Applies style attributes, held as key/value maps, to Android views and their layout parameters.
 * The two render methods turn a style key into a map through StyleManager and pass it to
 * applyStyleMap, as does renderSpecilObject for a map it is given. applyStyleMap walks the map
 * once, applying simple attributes at once and collecting layout values and a lazily created
 * CustomDrawable, then applies layout params, padding and the background after the loop, in that
 * order. The static helpers set backgrounds, images and text from resource-name strings through
 * HackResourceUtils. The index helpers map 1–9 and 1–19 configuration indices onto text sizes,
 * spacings and Gravity flags.
 */
package com.tmall.stylekit.render;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tmall.stylekit.config.ViewAttributeType;
import com.tmall.stylekit.datatype.BackgroundColorSelector;
import com.tmall.stylekit.datatype.BorderSelector;
import com.tmall.stylekit.datatype.GradientColorVO;
import com.tmall.stylekit.datatype.MarginVO;
import com.tmall.stylekit.datatype.PaddingVO;
import com.tmall.stylekit.drawable.CustomDrawable;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.HackResourceUtils;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 
 * 通用View渲染类。
 */
@SuppressWarnings(value={"unchecked"})
public class ViewRender extends ObjectRender{
	
	/**
     * 为View添加Drawable背景。
     * @param view 待添加Background的View。
     * @param drawable 待设置View的背景图。
     */
	public static void setViewBackground(View view, Drawable drawable){
		// A null view or a null drawable leaves the view's current background untouched instead of
		// clearing it.
		if(view != null && drawable != null){
			view.setBackground(drawable);
		}
	}
	
	/**
     * 为View添加背景资源。
     * @param view 待添加Background的View。
     * @param resId 待设置View的背景资源ID。
     */
	public static void setViewBackgroundResource(View view, int resId){
		// A resource ID of 0 is skipped, because 0 is never a valid Android resource ID, so the
		// existing background stays in place.
		if (view != null && resId != 0){
			view.setBackgroundResource(resId);
		}
	}
	
	/**
     * 为View设定背景色。
     * @param view 待设置View的背景的View。
     * @param color 背景色。
     */
	public static void renderBackgroundColor(View view, String color){
		// The view is not null-checked here, unlike the two setters above; the color string is
		// resolved to an int by HackResourceUtils.
		view.setBackgroundColor(HackResourceUtils.getColor(color));
	}
	
	/**
     * 为View添加背景图Drawable。
     * @param view 待添加Background的View。
     * @param drawable 待设置View的Drawable名字 。
     */
    public static void renderBackgroundDrawable(View view, String drawable){
		// Routed through setViewBackground, so a null drawable lookup leaves the background
		// unchanged.
		setViewBackground(view, HackResourceUtils.getDrawable(drawable));
	}
	
	/**
     * 为View添加背景资源。
     * @param view 待添加Background的View。
     * @param resource 待设置的Drawable的资源ID。
     */
	public static void renderBackgroundResource(View view, String resource){
		// Routed through setViewBackgroundResource, so a resolved ID of 0 is ignored.
		setViewBackgroundResource(view, HackResourceUtils.getDrawableResourceId(resource));
	}
	
	
	/**
     * 为ImageView设置图片。
     * @param imageView 待设置ImageView。
     * @param color 背景色。
     */
	public static void renderImageColor(ImageView imageView, String color){
		// The resolved color is wrapped in a ColorDrawable, so it fills the image content rather
		// than the view background.
		imageView.setImageDrawable(new ColorDrawable(HackResourceUtils.getColor(color)));
	}

	/**
     * 为ImageView添加背景图Drawable。
     * @param imageView 待添加Backgroundw的View。
     * @param drawable 待设置View的Drawable名字 。
     */
    public static void renderImageDrawable(ImageView imageView, String drawable){
		imageView.setImageDrawable(HackResourceUtils.getDrawable(drawable));
	}
    
	/**
     * 为ImageView添加图片资源。
     * @param imageView 待添加Background的ImageView。
     * @param resource 待设置的Drawable的资源ID。
     */
	public static void renderImageResource(ImageView imageView, String resource){
		// The resolved ID goes straight to setImageResource, with no check for 0 as in the
		// background path.
		imageView.setImageResource(HackResourceUtils.getDrawableResourceId(resource));
	}
	
	
	
	
	/**
     * 设置文字字体颜色。
     * @param textView 待设置对象。
     * @param color 字体颜色。
     */
	public static void renderTextColor(TextView textView, String color){
		textView.setTextColor(HackResourceUtils.getColor(color));
	}
	
	
	/**
     * 设置文字尺寸。
     * @param textView 待设置的文字施图。
     * @param size 待设置字体尺寸。
     */
	public static void renderTextSize(TextView textView, String size){
		// The resolved dimension is passed in raw pixels (COMPLEX_UNIT_PX), so the platform
		// applies no further sp scaling.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, HackResourceUtils.getDimension(size));
	}
	
	
	/**
     * 设置文字内容。
     * @param textView 待设置的文字控件。
     * @param value 文字内容。
     */
	public static void renderTextValue(TextView textView, String value){
		// The value passes through HackResourceUtils.getString before display rather than being
		// set verbatim.
		textView.setText(HackResourceUtils.getString(value));
	}
	
	
	/**
	 * 根据字体尺寸配置索引获得实际字号。
	 * 取值范围：[1,9]
	 * @param size 字体尺寸索引。
	 * @return 实际字号的值。
	 */
	public final int getTextSizeForIndex(int size) {
		// Indices outside 1–9 return 0. Inside the range the result depends only on the index mod
		// 3: remainder 1 gives 9, remainder 2 gives 14, remainder 0 gives 11. For example, 5 gives
		// 14 and 9 gives 11.
		int sizePx = 0;

		// 容错
		if (size <= 0 || size > 9) {
			return sizePx;
		}

		switch (size) {
		case 1:
		case 4:
		case 7:
			sizePx = 9;
			break;
		case 2:
		case 5:
		case 8:
			sizePx = 14;
			break;
		case 3:
		case 6:
		case 9:
			sizePx = 11;
			break;
		}

		return sizePx;
	}

	/**
	 * 根据水平方向配置索引获得gravity信息。
	 * 取值范围：[1-19]
	 * @param align 配置索引。
	 * @return int类型的gravity信息。
	 */
	public int getHorizontalGravity(int align) {
		// Indices 1–9 and 11–19 read as two 3×3 grids, and this picks the column: with n = align
		// mod 10, n = 1, 4, 7 gives LEFT, 2, 5, 8 gives CENTER_HORIZONTAL and 3, 6, 9 gives RIGHT.
		// Index 10 matches no case and stays NO_GRAVITY.
		int ret = Gravity.NO_GRAVITY;
		if (align <= 0 || align > 19) {
			return ret;
		}
		switch (align) {
		case 1:
		case 4:
		case 7:
		case 11:
		case 14:
		case 17:
			ret = Gravity.LEFT;
			break;
		case 2:
		case 5:
		case 8:
		case 12:
		case 15:
		case 18:
			ret = Gravity.CENTER_HORIZONTAL;
			break;
		case 3:
		case 6:
		case 9:
		case 13:
		case 16:
		case 19:
			ret = Gravity.RIGHT;
			break;
		}

		return ret;
	}
	
	/**
	 * 根据配置索引设置gravity属性。
	 * @param position 配置索引。
	 * @return int 类型的gravity 信息。
	 */
	public int getGravity(int position) {
		int ret = Gravity.NO_GRAVITY;
		// ORs the row and column of the same index. For example, 5 gives CENTER_VERTICAL |
		// CENTER_HORIZONTAL, which equals Gravity.CENTER. 17 gives BOTTOM | LEFT, and 0 or 10
		// gives NO_GRAVITY.
		ret = getVerticalGravity(position) | getHorizontalGravity(position);
		return ret;
	}
	
	/**
	 * 根据文字间距配置索引获得实际文字间距。
	 * 取值范围：[1-9]
	 * @param interval 配置索引。
	 * @return 实际文字间距的值。
	 */
	public final int getTextSpacing(int interval) {
		// Row-based on the 1–9 grid: 1–3 give 10, 4–6 give 15 and 7–9 give 12. Anything else gives
		// 0.
		int ret = 0;
		if (interval <= 0 || interval > 9) {
			return ret;
		}
		switch (interval) {
		case 1:
		case 2:
		case 3:
			ret = 10;
			break;
		case 4:
		case 5:
		case 6:
			ret = 15;
			break;
		case 7:
		case 8:
		case 9:
			ret = 12;
			break;
		}

		return ret;

	}
	
	/**
	 * 根据垂直方向配置索引获得gravity信息。
	 * 取值范围：[1-19]
	 * @param align 配置索引。
	 * @return int类型的gravity信息。
	 */
	public int getVerticalGravity(int align) {
		// Picks the grid row: n = 1–3 gives TOP, 4–6 gives CENTER_VERTICAL and 7–9 gives BOTTOM,
		// where n is align mod 10. Index 10 again yields NO_GRAVITY.
		int ret = Gravity.NO_GRAVITY;
		if (align <= 0 || align > 19) {
			return ret;
		}
		switch (align) {
		case 1:
		case 2:
		case 3:
		case 11:
		case 12:
		case 13:
			ret = Gravity.TOP;
			break;
		case 4:
		case 5:
		case 6:
		case 14:
		case 15:
		case 16:
			ret = Gravity.CENTER_VERTICAL;
			break;
		case 7:
		case 8:
		case 9:
		case 17:
		case 18:
		case 19:
			ret = Gravity.BOTTOM;
			break;
		}

		return ret;
	}

	/**
     * 根据Map包含的信息，设定View相应的样式属性值。
     * @param view 待设置样式属性值的View。
     * @param styleMap 样式属性map。
     * @param renderObjectListener 渲染事件监听器。 
     */
	public void applyStyleMap(View view, HashMap<String, Object> styleMap, IRenderObjectListener renderObjectListener){
		// A null view or a null or empty map does nothing at all, and neither listener callback
		// fires.
		if(view != null && styleMap != null && styleMap.size() != 0){
			
			//发送开始处理标记
			if(renderObjectListener != null){
				// Start is reported before any attribute is touched; the matching finish comes
				// only after the background has been set.
				renderObjectListener.renderObjectStart(view);
			}
			
			//参与View布局的属性
			int layoutGravity = 0;
			PaddingVO paddingVO = null;
			CustomDrawable customDrawable = null;
			MarginVO marginVO = null;
			int width = 0;//0表示未设置
			int height = 0;//0表示未设置
			int layoutWeight = 0;//未设置权重
			int borderWidth = 0;//未设置border宽度
			
			Iterator iterator = styleMap.entrySet().iterator();
			i:for(; iterator.hasNext(); ){
				Map.Entry entry = (Map.Entry)iterator.next();
				String key = String.valueOf(entry.getKey());
				if(!TextUtils.isEmpty(key)){
					Object object = entry.getValue();
					// Each entry gets its own try, so a bad cast or parse in one attribute is
					// logged and the loop moves on to the next entry.
					try {
						//1.获取属性类型
						int tmType = ViewAttributeType.getViewTypeByKey(key);
						
						// The numeric codes come from ViewAttributeType.getViewTypeByKey. Codes
						// not listed fall to default and are ignored.
						switch (tmType) {
						case 10211://最小宽度
							view.setMinimumWidth(HackResourceUtils.getDimensionPixelSize(object.toString()));
							break;
						case 10210://最小高度
							view.setMinimumHeight(HackResourceUtils.getDimensionPixelSize(object.toString()));
							break;
						case 10006:
						case 10007://宽度
							// Width and height are only recorded here; applyLayoutParams applies
							// them later, with the border width added. Two codes feed each value,
							// so the later entry wins.
							width = HackResourceUtils.getDimensionPixelSize(object.toString());
							break;
						case 10008:
						case 10009://高度
							height = HackResourceUtils.getDimensionPixelSize(object.toString());
							break;
						case 10010://padding
							// The value must already be a JSONObject; any other type throws a
							// ClassCastException, which the catch below logs.
							paddingVO = StyleManager.getInstance().convertJsonString2Object((JSONObject)object, PaddingVO.class);
							break;
						case 10004://背景色
							// One CustomDrawable, created on first need, is shared by the color,
							// selector, border, corner and gradient cases, so they all build up a
							// single background.
							if(customDrawable == null){
								customDrawable = new CustomDrawable();
							}
							customDrawable.setBackgroundColor(HackResourceUtils.getColor(object.toString()));
							break;	
						case 10005://背景图
							String drawableName  = object.toString();
							// Names with the "@drawable/" prefix are resolved and set at once.
							// Others go to StyleManager's listener when one is registered and are
							// otherwise dropped. Either way, a CustomDrawable set after the loop
							// replaces this background.
							if(drawableName.startsWith("@drawable/")){
								//系统内置Drawable
								setViewBackground(view, HackResourceUtils.getDrawable(drawableName));
								
							}else{
								//其他Drawable交由外部监听器处理
								if(StyleManager.getInstance().getListener() != null){
									StyleManager.getInstance().getListener().setBackgroundDrawable(view, object.toString());
								}
							}
							break;	
						case 10003://背景颜色选择器
							BackgroundColorSelector backgroundColorSelector = StyleManager.getInstance().convertJsonString2Object((JSONObject)object, BackgroundColorSelector.class);
							if(null == backgroundColorSelector){
								
								// A selector that fails to convert skips this entry without
								// creating a CustomDrawable.
								continue i;
							}
							
							//处理背景颜色选择器
							if(customDrawable == null){
								customDrawable = new CustomDrawable();
							}
							customDrawable.setBackgroundNormalColor(HackResourceUtils.getColor(backgroundColorSelector.backgroundNormalColor));
							customDrawable.setBackgroundSelectedColor(HackResourceUtils.getColor(backgroundColorSelector.backgroundSelectedColor));
							// The selector's highlighted color feeds the pressed state, and its
							// disabled color feeds the un-enabled state.
							customDrawable.setBackgroundPressedColor(HackResourceUtils.getColor(backgroundColorSelector.backgroundHighlightedColor));
							customDrawable.setBackgroundUnEnableColor(HackResourceUtils.getColor(backgroundColorSelector.backgroundDisabledColor));

							break;
						case 10015:
						case 10016://边框颜色
							if(customDrawable == null){
								customDrawable = new CustomDrawable();
							}
							customDrawable.setBorderColor(HackResourceUtils.getColor(object.toString()));

							break;
							
						case 10018://圆角
							if(customDrawable == null){
								customDrawable = new CustomDrawable();
							}
							customDrawable.setCornerRadius(HackResourceUtils.getDimensionPixelSize(object.toString()));
							break;
							
						case 10017:
							//解析Border选择器
							BorderSelector borderSelector = StyleManager.getInstance().convertJsonString2Object((JSONObject)object, BorderSelector.class);
							if(null == borderSelector){
								
								continue i;
							}
							//设定边框的颜色值
							if(customDrawable == null){
								customDrawable = new CustomDrawable();
							}
							customDrawable.setBorderNormalColor(HackResourceUtils.getColor(borderSelector.borderNormalColor));
							customDrawable.setBorderSelectedColor(HackResourceUtils.getColor(borderSelector.borderSelectedColor));
							customDrawable.setBorderPressedColor(HackResourceUtils.getColor(borderSelector.borderHighlightedColor));
							customDrawable.setBorderUnEnableColor(HackResourceUtils.getColor(borderSelector.borderDisabledColor));

							break;
							
						case 10013:
						case 10014://边框宽度
							// borderWidth is kept even when not positive, but only a positive
							// width is pushed into the drawable. The same value is later added to
							// any explicit width and height.
							borderWidth = HackResourceUtils.getDimensionPixelSize(object.toString());
							if(borderWidth > 0){
								if(customDrawable == null){
									customDrawable = new CustomDrawable();
									
								}
								customDrawable.setBorderWidth(borderWidth);
							}
							
							break;
							
						case 10019:
							//解析渐变色信息
							GradientColorVO gradientVO;
							
							// Unlike the other JSON cases, this one reparses the value's text,
							// expecting {"colors": [...], "type": n}. A missing or empty "colors"
							// array skips the entry.
							JSONObject jsonObject = JSON.parseObject(object.toString());
							if(!jsonObject.containsKey("colors")){
								//解析渐变色信息失败
								continue i;
							}
							JSONArray jsonArray = jsonObject.getJSONArray("colors");
							if(jsonArray == null || jsonArray.size() == 0){
								continue i;
							}
							gradientVO = new GradientColorVO();
							int length = jsonArray.size();
							gradientVO.colors = new int[length];
							for(int j = 0; j < length; j++){
								// Color.parseColor throws on an unparseable color string, which
								// drops the whole gradient through the catch below.
								gradientVO.colors[j] = Color.parseColor(jsonArray.get(j).toString());
							}
							
							// "type" is optional; when absent, GradientColorVO keeps its own
							// default.
							if(jsonObject.containsKey("type")){
								gradientVO.type = Integer.parseInt(jsonObject.get("type").toString());
							}
							if(customDrawable == null){
								customDrawable = new CustomDrawable();
									
							}
							customDrawable.setGradientColorVO(gradientVO);
							break;
							
						case 10002://设置控件的可见性
							// Parsed as an int: -1 gives INVISIBLE, 0 gives GONE and anything else
							// gives VISIBLE.
							applyVisibility(view, Integer.parseInt(object.toString()));
							break;
							
						case 10020://透明度
							// The float is passed through unchanged, with no clamping to the 0–1
							// range here.
							view.setAlpha(Float.parseFloat(object.toString()));
							break;
						case 10011:
						case 10012://margin
							marginVO =  StyleManager.getInstance().convertJsonString2Object((JSONObject)object, MarginVO.class);
							break;
						case 10021:
							//gravity为Gravity属性
							layoutGravity = Integer.parseInt(object.toString());
							break;
						default:
							break;
						}
					} catch (Throwable e) {
						LogUtils.printStackTrace(e);
					}
					
					
				}
			}
			
			//处理相关布局属性
			applyLayoutParams(view, width, height, borderWidth, layoutWeight, layoutGravity, marginVO);
			
			//处理padding属性
			if(paddingVO != null){
				applyPadding(view,paddingVO);
			}
			
			//设置背景添加运行时生成Drawable
			if(customDrawable != null){
				// getTMDrawable turns the accumulated state into the final drawable. Because this
				// runs after the loop, it overrides any background set by a "@drawable/" entry.
				setViewBackground(view, customDrawable.getTMDrawable(view));
			}
			//发送处理完成标记
			if(renderObjectListener != null){
				renderObjectListener.renderObjectFinish(view);
			}
		
		}
	}
	
	/**
	 * 有margin属性，所以布局参数的设置同padding属性分开
	 * @param view 待设置布局参数的View,同时也是正在渲染的目标View对象。
	 * @param width 宽度
	 * @param height 高度
	 * @param borderWidth 边框宽度
	 * @param weight 权重
	 * @param gravity 重力值
	 * @param marginVO marginVO
	 */
	public final void applyLayoutParams(View view, int width, int height, 
		int borderWidth, int weight, int gravity, MarginVO marginVO){
		
		// The parent's class decides which LayoutParams subclass is used. The instanceof checks
		// run LinearLayout, then RelativeLayout, then FrameLayout, then ListView. A parent of any
		// other class gets no change.
		View parentView = (View)view.getParent();
		// Border width is added only to an explicit positive size. For example, width 100 px with
		// border 2 px becomes 102 px. WRAP_CONTENT (-2), MATCH_PARENT (-1) and 0 get nothing
		// added.
		if(width > 0){
			//加上border宽度值,变相处理border宽度
			width += borderWidth;
		}
		if(height > 0){
			//加上border宽度值,变相处理border宽度
			height += borderWidth;
		}
		//处理布局信息
		if(null != parentView){
			if(parentView instanceof LinearLayout){
				//当前处理View的父类为LinearLayout
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
				//创建LayoutParams
				if(null == layoutParams){
					//新建LayoutParam
					layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				//处理控件宽高
				//设置LayoutParams
				if(width >= LinearLayout.LayoutParams.WRAP_CONTENT && width != 0){
					layoutParams.width = width;
				}
				if(height >= LinearLayout.LayoutParams.WRAP_CONTENT && height != 0){
					layoutParams.height = height;
				}
				//处理margin
				if(marginVO != null){
				
					// Each side is a dimension string resolved to pixels, and all four margins are
					// replaced together.
					layoutParams.setMargins(HackResourceUtils.getDimensionPixelSize(marginVO.marginLeft), HackResourceUtils.getDimensionPixelSize(marginVO.marginTop), HackResourceUtils.getDimensionPixelSize(marginVO.marginRight), HackResourceUtils.getDimensionPixelSize(marginVO.marginBottom));
				
				}
				//处理权重
				if(weight > 0){
					// Weight is written only when positive, so a 0 leaves any existing weight in
					// place.
					layoutParams.weight = weight;
				}
				//处理gravity属性
				if(view instanceof LinearLayout){
					((LinearLayout)view).setGravity(getGravity(gravity));
				}
				// setLayoutParams is called even when the existing params were changed in place,
				// so the parent is asked to lay out again.
				view.setLayoutParams(layoutParams);
				
			} else if(parentView instanceof RelativeLayout){
				//当前处理View的父类为RelativeLayout
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
				//创建LayoutParams
				if(null == layoutParams){
					//新建LayoutParam
					layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				}
				
				//处理控件宽高
				//设置LayoutParams
				if(width >= LinearLayout.LayoutParams.WRAP_CONTENT && width != 0){
					// The LinearLayout constants used here have the same values as
					// RelativeLayout's, since both come from ViewGroup.LayoutParams.
					layoutParams.width = width;
				}
				if(height >= LinearLayout.LayoutParams.WRAP_CONTENT && height != 0){
					layoutParams.height = height;
				}
				
				// Only a LinearLayout view gets the content gravity. An unset index of 0 still
				// calls setGravity with NO_GRAVITY.
				if(view instanceof LinearLayout){
					((LinearLayout)view).setGravity(getGravity(gravity));
				}
				
				//处理margin属性
				if(marginVO != null){
				
					layoutParams.setMargins(HackResourceUtils.getDimensionPixelSize(marginVO.marginLeft), HackResourceUtils.getDimensionPixelSize(marginVO.marginTop), HackResourceUtils.getDimensionPixelSize(marginVO.marginRight), HackResourceUtils.getDimensionPixelSize(marginVO.marginBottom));
				
				}
				view.setLayoutParams(layoutParams);
			} else if(parentView instanceof FrameLayout){
				//当前处理View的父类为FrameLayout
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
				//创建LayoutParams
				if(null == layoutParams){
					//新建LayoutParam
					layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				}
				//处理控件宽高
				//设置LayoutParams
				if(width >= FrameLayout.LayoutParams.WRAP_CONTENT && width != 0){
					layoutParams.width = width;
				}
				if(height >= FrameLayout.LayoutParams.WRAP_CONTENT && height != 0){
					layoutParams.height = height;
				}
				//FrameLayout默认设置为顶部对齐
				layoutParams.gravity = Gravity.TOP;
				
				
				if(view instanceof LinearLayout){
					((LinearLayout)view).setGravity(getGravity(gravity));
				}
				//处理margin属性
				if(marginVO != null){
				
					layoutParams.setMargins(HackResourceUtils.getDimensionPixelSize(marginVO.marginLeft), HackResourceUtils.getDimensionPixelSize(marginVO.marginTop), HackResourceUtils.getDimensionPixelSize(marginVO.marginRight), HackResourceUtils.getDimensionPixelSize(marginVO.marginBottom));
				
				}
				
				view.setLayoutParams(layoutParams);
			} else if(parentView instanceof ListView){
				//当前处理View的父类为ListView
				AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams)view.getLayoutParams();
				//创建LayoutParams
				if(null == layoutParams){
					//新建LayoutParam
					layoutParams = new AbsListView.LayoutParams(ListView.LayoutParams.WRAP_CONTENT,
						ListView.LayoutParams.WRAP_CONTENT);
				}
				//处理控件宽高
				//设置LayoutParams
				if(width >= FrameLayout.LayoutParams.WRAP_CONTENT && width != 0){
					layoutParams.width = width;
				}
				if(height >= FrameLayout.LayoutParams.WRAP_CONTENT && height != 0){
					layoutParams.height = height;
				}
				
				if(view instanceof LinearLayout){
					((LinearLayout)view).setGravity(getGravity(gravity));
				}
				
				view.setLayoutParams(layoutParams);
			}
			
		} else {
			//处理margin属性
			try { 
				// Without a parent, nothing is applied unless a margin is given. Width, height and
				// gravity are then applied only together with it.
				if(null == marginVO){
					//处理完成
					return;
				}
				
				// A fresh MarginLayoutParams replaces whatever params the view had, so sizes start
				// from WRAP_CONTENT.
				ViewGroup.MarginLayoutParams viewGroupParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
				
				//处理控件宽高
				//设置LayoutParams
				if(width >= FrameLayout.LayoutParams.WRAP_CONTENT && width != 0){
					viewGroupParams.width = width;
				}
				if(height >= FrameLayout.LayoutParams.WRAP_CONTENT && height != 0){
					viewGroupParams.height = height;
				}
				
				viewGroupParams.setMargins(HackResourceUtils.getDimensionPixelSize(marginVO.marginLeft), HackResourceUtils.getDimensionPixelSize(marginVO.marginTop), HackResourceUtils.getDimensionPixelSize(marginVO.marginRight), HackResourceUtils.getDimensionPixelSize(marginVO.marginBottom));
				
				if(view instanceof LinearLayout){
					((LinearLayout)view).setGravity(getGravity(gravity));
				}
				
				// Any exception thrown while building or setting these params is swallowed, so the
				// caller sees no failure.
				view.setLayoutParams(viewGroupParams);
			} catch (Throwable e) {
				//忽略设置布局参数时的异常，外层调用无感
			}
		}
	}
	/**
	 * 为View控件设定Padding值。
	 * @param view 设定Padding值的网观对象。
	 * @param paddingVO Padding值。
	 */
	public final void applyPadding(View view, PaddingVO paddingVO){
		// All four sides are set together, each resolved from its string to pixels.
		view.setPadding(HackResourceUtils.getDimensionPixelSize(paddingVO.paddingLeft), HackResourceUtils.getDimensionPixelSize(paddingVO.paddingTop),
			HackResourceUtils.getDimensionPixelSize(paddingVO.paddingRight), HackResourceUtils.getDimensionPixelSize(paddingVO.paddingBottom));
	}
	
	/**
	 * 为View设置可见性。
	 * @param view 待设置可见性的对象。
	 * @param visiblity 可见性值：-1为INVISIBLE，0为GONE，其他为VISIBLE。
	 */
	public final void applyVisibility(View view, int visiblity){
		// Only -1 and 0 are special; any other value, such as 1 or 8, makes the view VISIBLE.
		switch (visiblity) {
		case -1:
			//INVISIBLE
			view.setVisibility(View.INVISIBLE);
			break;
		case 0:
			//GONE
			view.setVisibility(View.GONE);
			break;

		default:
			view.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void render(Object t, String styleKey, IRenderObjectListener renderObjectListener,
			String styleGroupKey) {
		// This delegates with an empty base style name, so the lookup uses only the group key.
		render(t, "", styleKey, renderObjectListener, styleGroupKey);
	}

	@Override
	public void renderSpecilObject(Object renderObject,
			HashMap<String, Object> styleMap,
			IRenderObjectListener renderObjectListener) {
		// Objects that are not Views are ignored. The map is applied only when it is non-empty.
		if(renderObject instanceof View){
			View view = (View)renderObject;
			if(view != null && styleMap != null && styleMap.size() != 0){
				applyStyleMap(view, styleMap, renderObjectListener);
				}
			}
	}
	
	@Override
	public void render(Object t, String baseStyleName, String styleKey,
			IRenderObjectListener renderObjectListener, String styleGroupKey) {
		if(t instanceof View){
			View view = (View)t;
			//同时处理多数据的用例
			String keyNameLocal = StyleManager.getInstance().getKeyMap(styleGroupKey).get(styleKey);
			if(TextUtils.isEmpty(keyNameLocal)){
				keyNameLocal = styleKey;
			}
			
			
			// The attribute map is chosen by base style name and group key, then by the resolved
			// key name.
			HashMap<String, Object> styleMap = StyleManager.getInstance().getGroupResourceMap(baseStyleName, styleGroupKey).get(keyNameLocal);
			if(view != null && styleMap != null && styleMap.size() != 0){
				applyStyleMap(view, styleMap, renderObjectListener);
			}
		}
	}


}
