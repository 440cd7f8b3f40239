/*
 * Shows a bottom-anchored, full-width dialog with two rows of tappable cells: share targets in
 * one, functions mixed with extensions in the other, each cell built in code and reporting taps to
 * a ShareBoardListener. The constructor picks a light or dark layout through initView.
 * setShareInfo and setFunctionInfo then clear and refill their rows, sizing cells from the display
 * width through calculateItemSize and limitIconSize. The style field, set once in initView,
 * decides every built-in icon, and the activity stored there is finished whenever the dialog is
 * dismissed.
 */
package com.alibaba.aliyun.module.share.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.module.share.R;
import com.alibaba.aliyun.module.share.service.BoardStyle;
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams;
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams.Extension;
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams.Function;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareBoardDialog extends Dialog {

	public View closeView;
	/**
	 * Row for share-target cells; calculateItemSize also reads its margins when sizing the
	 * function row, and casts its layout params to FrameLayout params.
	 */
	public LinearLayout shareLayout;
	/**
	 * Row that receives function and extension cells in the order setFunctionInfo computes.
	 */
	public LinearLayout functionLayout;
	/**
	 * While null, taps on any cell do nothing; click handlers read this field when the tap
	 * happens, so it can be set after the rows are built.
	 */
	public ShareBoardListener listener = null;
	/**
	 * Host activity, assigned in initView; dismiss finishes it and calculateItemSize reads the
	 * display size through it.
	 */
	public Activity activity;
	/**
	 * Compared only with BoardStyle.STYLE_LIGHT; any other value gets the dark layout and dark
	 * icons.
	 */
	public int style;
	
	public ShareBoardDialog(@NonNull Activity context, int dialogStyle) {
		super(context);
		this.setCanceledOnTouchOutside(true);
		// The no-title feature has to be requested before initView calls setContentView, because
		// Android rejects window features once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.initView(context, dialogStyle);
		
		Window window = this.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.share_dialog_anim);
		// Zero decor padding lets the content reach both screen edges, so the MATCH_PARENT width
		// set below spans the whole screen.
		window.getDecorView().setPadding(0, 0, 0, 0);
		
		// 设置宽度充满屏幕
		WindowManager.LayoutParams wl = this.getWindow().getAttributes();
		// Bottom gravity, full width and wrapped height make the board appear as a sheet along the
		// bottom edge.
		wl.gravity = Gravity.BOTTOM;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);
		// A transparent window background leaves only the inflated layout's own background
		// visible.
		window.setBackgroundDrawableResource(R.color.transparent);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	/**
	 * Builds one extension cell in the function row: a URL-loaded icon at five sixths of iconSize
	 * above a 12sp title, inside a cell iconSize wide and iconSize + 50 px tall. With iconSize 180
	 * the icon is 150 px square.
	 */
	public final void addExtensionView(final Extension extension, int iconSize) {
	    TUrlImageView iconView = new AliyunImageView(this.getContext());
	    TextView textTv = new TextView(this.getContext());
	    textTv.setTextColor(ContextCompat.getColor(this.getContext(), R.color.text_subtler));
	    textTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
	    
        // An empty icon URL leaves the image blank, but the cell is still added and clickable.
        if(!TextUtils.isEmpty(extension.icon)){
            iconView.setImageUrl(extension.icon);
        }
        textTv.setText(extension.title);
        
        LinearLayout layoutForOne = new LinearLayout(this.getContext());
        layoutForOne.setOrientation(LinearLayout.VERTICAL);
        
        int imageSize = iconSize*5/6;
        android.widget.LinearLayout.LayoutParams iconLayoutParams = new android.widget.LinearLayout.LayoutParams(imageSize,imageSize);
        iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconLayoutParams.bottomMargin = 20;
        layoutForOne.addView(iconView,iconLayoutParams);
        
        android.widget.LinearLayout.LayoutParams textLayoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutForOne.addView(textTv,textLayoutParams);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize,iconSize+50);
        functionLayout.addView(layoutForOne, layoutParams);
        
        layoutForOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Hands back the same Extension object that was placed, so the listener can
                    // read its fields directly.
                    listener.extension(extension);
                }
            }
        });
	}

	/**
	 * Builds a function cell by matching the name case-insensitively against collection, copy and
	 * reload. A name matching none of them still produces a cell, with no icon and no text.
	 */
	public final void addFunctionView(final Function function, int iconSize) {
	    ImageView iconView = new ImageView(this.getContext());
        TextView textTv = new TextView(this.getContext());
        textTv.setTextColor(ContextCompat.getColor(this.getContext(), R.color.text_subtler));
        textTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        
        if(ShareServiceParams.FUNCTION_COLLECTION.equalsIgnoreCase(function.name)) {
            // Light style gets the light drawable and every other style value gets the dark
            // variant; the same choice repeats for each built-in item.
            if(style == BoardStyle.STYLE_LIGHT) {
                iconView.setImageResource(R.drawable.ic_share_collection);
            } else {
                iconView.setImageResource(R.drawable.ic_share_collection_dark);
            }
            textTv.setText(this.getContext().getString(R.string.collection)); 
        } else if(ShareServiceParams.FUNCTION_COPY.equalsIgnoreCase(function.name)){
            if(style == BoardStyle.STYLE_LIGHT) {
                iconView.setImageResource(R.drawable.ic_share_copy_link);
            } else {
                iconView.setImageResource(R.drawable.ic_share_copy_link_dark);
            }
            textTv.setText(this.getContext().getString(R.string.copy_link));
        } else if(ShareServiceParams.FUNCTION_RELOAD.equalsIgnoreCase(function.name)){
            if(style == BoardStyle.STYLE_LIGHT) {
                iconView.setImageResource(R.drawable.ic_share_reload);
            } else {
                iconView.setImageResource(R.drawable.ic_share_reload_dark);
            }
            textTv.setText(this.getContext().getString(R.string.reload));
        }
        
        LinearLayout layoutForOne = new LinearLayout(this.getContext());
        layoutForOne.setOrientation(LinearLayout.VERTICAL);
        
        // Multiplying before dividing keeps precision: iconSize 215 gives 1075 / 6 = 179, where
        // dividing first would give 175.
        int imageSize = iconSize*5/6;
        android.widget.LinearLayout.LayoutParams iconLayoutParams = new android.widget.LinearLayout.LayoutParams(imageSize,imageSize);
        iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconLayoutParams.bottomMargin = 20;
        layoutForOne.addView(iconView,iconLayoutParams);
        
        android.widget.LinearLayout.LayoutParams textLayoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutForOne.addView(textTv,textLayoutParams);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize,iconSize+50);
        functionLayout.addView(layoutForOne, layoutParams);
        
        layoutForOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.function(function);
                }
            }
        });
	}

	/**
	 * Adds a cell only for the five known targets. Any other string returns before a view is
	 * created, so setShareInfo can pass every target through unfiltered.
	 */
	public final void addShareView(final String target, int iconSize) {
		ImageView iconView = new ImageView(this.getContext());
		TextView textTv = new TextView(this.getContext());
		textTv.setTextColor(ContextCompat.getColor(this.getContext(), R.color.text_subtler));
		textTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
		
		if(ShareServiceParams.SHARE_WECHAT.equalsIgnoreCase(target)) {
            if(style == BoardStyle.STYLE_LIGHT) {
                iconView.setImageResource(R.drawable.ic_umeng_socialize_wechat);
            } else {
                iconView.setImageResource(R.drawable.ic_umeng_socialize_dark_wechat);
            }
            textTv.setText(this.getContext().getString(R.string.wechat)); 
        } else if(ShareServiceParams.SHARE_WXCIRCLE.equalsIgnoreCase(target)){
            if(style == BoardStyle.STYLE_LIGHT) {
                iconView.setImageResource(R.drawable.ic_umeng_socialize_wxcircle);
            } else {
                iconView.setImageResource(R.drawable.ic_umeng_socialize_dark_wxcircle);
            }
            textTv.setText(this.getContext().getString(R.string.wxcircle));
        } else if(ShareServiceParams.SHARE_WEIBO.equalsIgnoreCase(target)){
            if(style == BoardStyle.STYLE_LIGHT) {
                iconView.setImageResource(R.drawable.ic_umeng_socialize_sina);
            } else {
                iconView.setImageResource(R.drawable.ic_umeng_socialize_dark_sina);
            }
            textTv.setText(this.getContext().getString(R.string.weibo));
        } else if(ShareServiceParams.SHARE_ALIPAY.equalsIgnoreCase(target)){
            if(style == BoardStyle.STYLE_LIGHT) {
                iconView.setImageResource(R.drawable.ic_umeng_socialize_alipay);
            } else {
                iconView.setImageResource(R.drawable.ic_umeng_socialize_dark_alipay);
            }
            textTv.setText(this.getContext().getString(R.string.alipay));
        } else if(ShareServiceParams.SHARE_DING.equalsIgnoreCase(target)){
            if(style == BoardStyle.STYLE_LIGHT) {
                iconView.setImageResource(R.drawable.ic_umeng_socialize_ding);
            } else {
                iconView.setImageResource(R.drawable.ic_umeng_socialize_dark_ding);
            }
            textTv.setText(this.getContext().getString(R.string.ding));
        } else {
            return;
        }
		
        LinearLayout layoutForOne = new LinearLayout(this.getContext());
        layoutForOne.setOrientation(LinearLayout.VERTICAL);
        
        int imageSize = iconSize*5/6;
        android.widget.LinearLayout.LayoutParams iconLayoutParams = new android.widget.LinearLayout.LayoutParams(imageSize,imageSize);
        iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconLayoutParams.bottomMargin = 20;
        layoutForOne.addView(iconView,iconLayoutParams);
        
        android.widget.LinearLayout.LayoutParams textLayoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutForOne.addView(textTv,textLayoutParams);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize,iconSize+50);
		// Unlike the other two builders, this one adds to the share row.
		shareLayout.addView(layoutForOne, layoutParams);
		
		layoutForOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the target string exactly as supplied, with its original letter case.
				if(listener != null)
					listener.share(target);
			}
		});
	}

	/**
	 * Closing the board also finishes the host activity. This happens through the close view and
	 * also through a tap outside the dialog, since touch-outside cancelling is enabled.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		activity.finish();
	}

	/**
	 * Splits the display width, minus shareLayout's horizontal margins, into five columns. Each
	 * column then shrinks by 1 px for up to five items, or by 21 px for six or more. On a 1080 px
	 * display with 30 px margins on each side, (1080 - 60) / 5 = 204, so four items get 203 and
	 * six get 183.
	 */
	public final int calculateItemSize(int itemCount) {
	    int itemSize = 0;
	    
	    Rect rect = new Rect();
	    activity.getWindowManager().getDefaultDisplay().getRectSize(rect);
	    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shareLayout.getLayoutParams();
	    int layoutParams = params.leftMargin + params.rightMargin;
        int width = rect.right - rect.left;
        itemSize = (width - layoutParams)/5;
        if (itemCount < 6) {
            itemSize -= 1;
        } else {
            itemSize -= 21;
        }
	    return itemSize;
	}
	
    /**
     * Caps the size at 80dp converted to pixels. At density 2 the cap is 160, so 203 becomes 160
     * while 150 passes through unchanged.
     */
    public final int limitIconSize(int iconSize) {
        if (iconSize > (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, this.getContext().getResources().getDisplayMetrics())) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, this.getContext().getResources().getDisplayMetrics());
        } else {
            return iconSize;
        }
        
    }
    
	/**
	 * Assigns the row fields, style and activity that every set*Info call and dismiss depend on.
	 * The constructor runs it before any of those can be called.
	 */
	public final void initView(Activity context, int dialogStyle) {
	    this.style = dialogStyle;
	    
	    if(style == BoardStyle.STYLE_LIGHT) {
            setContentView(R.layout.dialog_share_board_light);
	    } else {
	        setContentView(R.layout.dialog_share_board_dark);
        }
	    
        shareLayout = (LinearLayout)this.findViewById(R.id.share_layout);
	    functionLayout = (LinearLayout)this.findViewById(R.id.function_layout);
        
        closeView = this.findViewById(R.id.close);
        this.activity = context;
        
        // Dismissing here also finishes the activity, through the overridden dismiss.
        closeView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ShareBoardDialog.this.dismiss();
            }
        });
    }
    
    public void setShareInfo(ShareServiceParams.Share share) {
        // Clearing first means a null, hidden or empty share leaves an empty row rather than stale
        // cells.
        shareLayout.removeAllViews();
        if(share == null || !share.show || (share.targets == null || share.targets.size() == 0)) return;
        
        // Only supported targets are counted, because the count picks the 1 px or 21 px shrink and
        // addShareView drops the rest anyway.
        int shareItemCount = 0;
        for(String target : share.targets) {
            if(!ShareServiceParams.SHARE_DING.equalsIgnoreCase(target) && 
               !ShareServiceParams.SHARE_WECHAT.equalsIgnoreCase(target) && 
               !ShareServiceParams.SHARE_WXCIRCLE.equalsIgnoreCase(target) &&
               !ShareServiceParams.SHARE_WEIBO.equalsIgnoreCase(target) &&
               !ShareServiceParams.SHARE_ALIPAY.equalsIgnoreCase(target)) continue;
            shareItemCount += 1;
        }
        
        int iconSize = calculateItemSize(shareItemCount);
        iconSize = limitIconSize(iconSize);
        for(String target : share.targets) {
            addShareView(target,iconSize);
        }
    }
    
    /**
     * Merges visible built-in functions and titled extensions into one ordered row. An extension
     * takes its own index slot when that index falls within the function count. Functions fill the
     * remaining gaps in list order, and the merged array is then rendered from first slot to last.
     */
    public void setFunctionInfo(List<Function> functions, List<Extension> extensions) {
        functionLayout.removeAllViews();
        
        // Counts only functions whose name is collection, copy or reload and whose show flag is
        // set.
        int totalNewFunctionCount = 0;
        if(functions == null || functions.size() <= 0) {
            
        } else {
            for(Function function : functions) {
                if ((ShareServiceParams.FUNCTION_COLLECTION.equalsIgnoreCase(function.name) || ShareServiceParams.FUNCTION_COPY.equalsIgnoreCase(function.name) || ShareServiceParams.FUNCTION_RELOAD.equalsIgnoreCase(function.name)) && function.show) totalNewFunctionCount += 1; 
            }
        }
        
        int totalExtensionCount = 0;
        if(extensions == null || extensions.size() <= 0) {
            
        } else {
            for (Extension extension : extensions) {
                // Only non-null extensions with a title are counted, and only those are placed
                // below.
                if (extension != null && !TextUtils.isEmpty(extension.title)){
                    totalExtensionCount += 1;
                }
            }
        }
        
        int totalItemCount = totalNewFunctionCount + totalExtensionCount;
        int iconSize = calculateItemSize(totalItemCount);
        iconSize = limitIconSize(iconSize);

        // The array is sized to the counted items; slots left null are skipped when rendering.
        Object[] allItems = new Object[totalNewFunctionCount + totalExtensionCount];
        // Any exception while sorting or placing is swallowed, and the slots filled before it are
        // still rendered.
        try {
            if (extensions != null) {
                // Sorts the caller's list in place by ascending index, with null entries moved to
                // the end.
                Collections.sort(extensions, new Comparator<Extension>() {
                    @Override
                    public int compare(Extension lhs, Extension rhs) {
                        if (lhs == null || rhs == null) {
                            return lhs == null ? (rhs == null ? 0 : 1) : -1;
                        }
                        return lhs.index - rhs.index;
                    }
                });

                // An extension whose index falls inside the function count keeps that slot. Any
                // other goes to secondSort, and secondSort advances for every placed
                // extension. With 2 functions and extensions of index 0 and 5, index 0 takes slot
                // 0 and secondSort becomes 3. Index 5 then takes slot 3, and functions fill slots
                // 1 and 2.
                int secondSort = totalNewFunctionCount;
                for (Extension extension : extensions) {
                    if (extension != null && !TextUtils.isEmpty(extension.title)) {
                        if (extension.index >= 0 && extension.index < totalNewFunctionCount) {
                            allItems[extension.index] = extension;
                        } else {
                            allItems[secondSort] = extension;
                        }
                        secondSort += 1;
                    }
                }
            }

            
            // Each shown function takes the first empty slot after the one the previous function
            // took, so functions keep their list order. A function that finds no empty slot is
            // left out.
            if (functions != null) {
                int itemIndex = 0;
                for (Function function : functions) {
                    if (function.show) {
                        for (int loop = itemIndex; loop <totalItemCount; ++loop) {
                            if (allItems[loop] == null) {
                                allItems[loop] = function;
                                itemIndex = loop+1;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        // Renders slots from left to right, choosing the cell builder by the runtime type of each
        // entry.
        for(int loop = 0; loop < allItems.length; ++loop) {
            if (allItems[loop] != null) {
                if (allItems[loop] instanceof Function) {
                    addFunctionView((Function) allItems[loop], iconSize);
                } else if (allItems[loop] instanceof Extension){
                    addExtensionView((Extension) allItems[loop], iconSize);
                }
            }
        }
    }
	
	public void setListener(ShareBoardListener listener) {
		this.listener = listener;
	}

}
