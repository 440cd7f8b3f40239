/*
 * Compound view that shows a check-code image next to an input box and a tappable container for
 * refreshing that image. The two-argument constructor inflates its layout and keeps the styled
 * attributes. onFinishInflate binds the child views, applies those attributes and recycles them. A
 * tap on the container while the view is clickable starts the loading animation, makes the view
 * unclickable and calls the registered refresh callback. stopAnimation hides the tips and makes
 * the view clickable again, so until it is called further taps are ignored.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.font.FontManager;
import com.ali.user.mobile.utils.ResourceUtil;

public class AUCheckCodeGetter extends RelativeLayout implements View.OnClickListener {
    
	private TextView mCheckCodeTips;
    private ImageView mRefreshImg;
    private ImageView mCheckCodeImg;
    private RelativeLayout mCheckCodeGetContainer;
    private AnimationDrawable refreshDrawable;
    private CheckCodeGetCallback mCheckCodeCallback;
    /**
     * Once any image is set this stays true, so later refreshes animate over the existing image
     * without showing the loading text.
     */
    private boolean mHasSetCheckCodeImg = false;
    private float defaultSize;
    private float tipsSize;
    
    private String tipsName = null;
    private String refreshImage = null;
    
    /**
     * Set only by the two-argument constructor; onFinishInflate reads it and then recycles it.
     */
    private TypedArray attrs;
    private AUInputBox mCheckCodeInputBox;

    public interface CheckCodeGetCallback{
    	public void onRefresh();
    }

    public AUCheckCodeGetter(Context context) {
        super(context);
    }
    
    public AUCheckCodeGetter(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.au_checkcode_geter_layout, this, true);
        this.attrs = context.obtainStyledAttributes(attrs, R.styleable.checkCodeInputBox);
        
        findViewsFrom(context);
    }
    
    private void findViewsFrom(Context context) {
		// Fallback text size used when the tipsSize attribute is absent.
		this.defaultSize = context.getResources().getDimension(R.dimen.alimember_default_check_tip);
		tipsSize = defaultSize;
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate(); 
        
        mRefreshImg = (ImageView)findViewById(R.id.refreshImg);
        mCheckCodeImg = (ImageView)findViewById(R.id.checkCodeImg);
        mCheckCodeInputBox = (AUInputBox)findViewById(R.id.checkCodeInputBox);
        mCheckCodeGetContainer = (RelativeLayout)findViewById(R.id.checkCodeGetContainer);
        // The layout's refresh image background is cast to AnimationDrawable, so the layout must
        // supply one, or a ClassCastException follows.
        refreshDrawable = (AnimationDrawable)mRefreshImg.getBackground();
        mCheckCodeTips = (TextView)findViewById(R.id.checkCodeTips);
        mCheckCodeTips.setTypeface(FontManager.FLFont.getFont(FontManager.FontType.TANG_SH));
        
        // Attributes are applied only after the child views are bound, because the setters touch
        // mRefreshImg and the input box. The TypedArray is recycled immediately afterwards and
        // must not be read again.
        initViewAttr(attrs);
        attrs.recycle();
        initListener();
        // Clickable state is the gate checked in onClick, so it starts as true.
        this.setClickable(true);
        
    }

    public void setCheckCallback(CheckCodeGetCallback callback) {
		this.mCheckCodeCallback = callback;
	}
    
    private void initListener() {
		mCheckCodeGetContainer.setOnClickListener(this);
	}
    
    public View getCheckCodeContainer() {
		return mCheckCodeGetContainer;
	}

	@Override
	public void onClick(View v) {
		// isClickable works as a busy flag: startAnimation clears it, so repeated taps during
		// loading neither restart the animation nor fire onRefresh twice.
		if (this.isClickable()) {
			startAnimation();
			if (mCheckCodeCallback != null) {
				mCheckCodeCallback.onRefresh();
			}
		} 
	}

	public void startAnimation() {
		this.setClickable(false);
		// The loading text appears only before the first image is set.
		if (!mHasSetCheckCodeImg) {
			mCheckCodeTips.setVisibility(VISIBLE);
			mCheckCodeTips.setText(getResources().getString(R.string.checkCodeLoading));
		}
		if (refreshDrawable != null) {
			refreshDrawable.start();
		}
	}
	
	public void stopAnimation() {
		// Tips are hidden and cleared whether or not an image was ever set.
		mCheckCodeTips.setVisibility(INVISIBLE);
		mCheckCodeTips.setText("");
		 
		if (refreshDrawable != null)
			refreshDrawable.stop();
		
		this.setClickable(true);
	}
    
    public void setCheckCodeImg(Drawable img) {
		this.mHasSetCheckCodeImg = true;
    	mCheckCodeImg.setImageDrawable(img);
	}
    public void setCheckCodeImg(Bitmap img) {
    	this.mHasSetCheckCodeImg = true;
		mCheckCodeImg.setImageBitmap(img);
	}
    
    public AUInputBox getCheckCodeInput() {
        return mCheckCodeInputBox;
    }
    
    private void initViewAttr(TypedArray attrs) {
    	
    	tipsName = attrs.getString(R.styleable.checkCodeInputBox_tipsName);
    	tipsSize = attrs.getDimension(R.styleable.checkCodeInputBox_tipsSize, defaultSize);
    	
    	refreshImage = attrs.getString(R.styleable.checkCodeInputBox_refreshImage);
    	
    	setRefreshImg(refreshImage);
    	setcheckCodeName(tipsName);
    	setTipsSize(tipsSize);
    }
    
    private void setRefreshImg(String imgName) {
    	// A missing or empty name keeps the layout's drawable. Otherwise refreshDrawable is
    	// replaced, and it becomes null when the new background isn't an AnimationDrawable, which
    	// the null checks in start and stop allow for.
    	if (imgName != null && !"".equals(imgName)) {
    		mRefreshImg.setBackgroundDrawable(ResourceUtil.findDrawableById(imgName));
    		refreshDrawable = mRefreshImg.getBackground() instanceof AnimationDrawable
    				? (AnimationDrawable)mRefreshImg.getBackground() : null;
		}
    }
    private void setTipsSize(float tipsSize2) {
    	// This size is applied to the input box's text, not the tips label, and a value of zero or
    	// less leaves the box's own size.
    	if (tipsSize2 > 0) {
    		mCheckCodeInputBox.setInputTextSize(tipsSize2);
		}
    }
    private void setcheckCodeName(String tipsName2) {
    	// The hint is trimmed before use; a null or empty name keeps the box's layout visibility.
    	if (tipsName2 != null && !"".equals(tipsName2)) {
    		mCheckCodeInputBox.setHint(tipsName2.trim());
    		mCheckCodeInputBox.setVisibility(VISIBLE);
    	}
	}
}
