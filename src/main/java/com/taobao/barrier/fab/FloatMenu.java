/*
 * Lays out IBarrierUIComponent items as a grid of ripple buttons inside an inflated TableLayout.
 * setButtons clears and rebuilds the grid on each call. The empty area, the quit view and the back
 * key each close the menu through BarrierWndManager.MenuControl.closeMenu, and a finished ripple
 * on an item reports that item and this menu to MenuControl.onMenuItemClicked.
 */
package com.taobao.barrier.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.taobao.barrier.core.AppResources;

import java.util.List;

class FloatMenu extends FrameLayout {

    private static final int COLUMN_NUM_2 = 2;
    private static final int COLUMN_NUM_3 = 3;

    private TableLayout mTableLayout;

    /**
     * 空白区域直接关闭菜单
     */
    private final OnClickListener mOnEmptyAreaClicked = new OnClickListener() {
        @Override
        public void onClick(View v) {
            BarrierWndManager.MenuControl.closeMenu();
        }
    };

    private int mColumnNum;
    private View mCancalView;

    public FloatMenu(Context context) {
        super(context);
        init(context);
    }

    public FloatMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context ctx) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        LayoutInflater.from(ctx).inflate(AppResources.LayoutRes.layout_floatmenu, this);
        mTableLayout = (TableLayout) findViewById(AppResources.IdRes.fm_tablelayout);
        setOnClickListener(mOnEmptyAreaClicked);
        mCancalView = findViewById(AppResources.IdRes.fm_quit);
        mCancalView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BarrierWndManager.MenuControl.closeMenu();
            }
        });
    }

    /**
     * 动态添加按钮
     */
    public void setButtons(List<IBarrierUIComponent> fmItems) {
        //clear table layout every time
        mTableLayout.removeAllViews();
        if(fmItems != null && fmItems.size() > 0){
            Context ctx = getContext();
            ctx.getResources();
            int count = fmItems.size();
            // An even count uses two columns and an odd count uses three, e.g. 4 items give 2+2
            // and 5 items give 3+2.
            if(count % 2 == 0){
                mColumnNum = COLUMN_NUM_2;
            }else{
                mColumnNum = COLUMN_NUM_3;
            }
            TableRow tr = null;
            int reminderNum = 0;
            int currentCol = 0;//0-2
            for(int i = 0; i < count; i++) {
                final IBarrierUIComponent bean = fmItems.get(i);
                RippleView rv = inflateItemView(ctx, bean);
                if(tr == null){
                    tr = new TableRow(ctx);
                }
                tr.addView(rv, rowLayoutParams());
                // A row is added to the table once its last column is filled; tr is then null
                // until the next item starts a new row.
                if(currentCol == mColumnNum - 1){
                    mTableLayout.addView(tr, tableLayoutParams());
                    tr = null;
                }

                if(i == count - 1) {
                    // The number of blank cells needed to fill the final row. 5 items in 3 columns
                    // end at column 1, giving 3 - 1 - 1 = 1; 4 items in 2 columns end at column 1,
                    // giving 0, and tr is already null.
                    reminderNum = mColumnNum - currentCol - 1;
                }
                currentCol++;
                if(currentCol >= mColumnNum){
                    currentCol = 0;
                }

            }

            //补全
            if(reminderNum > 0 && tr != null) {
                for(int i = 0; i < reminderNum; i++) {
                    RippleView rv = inflateItemView(ctx, null);
                    tr.addView(rv, rowLayoutParams());
                }
                mTableLayout.addView(tr, tableLayoutParams());
            }

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        //device's 'back' button action
        boolean res = true;
        // Back is acted on at ACTION_UP and reported as handled; the matching ACTION_DOWN and all
        // other keys go through normal dispatch.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
            BarrierWndManager.MenuControl.closeMenu();
        }else{
            res = super.dispatchKeyEvent(event);
        }
        return res;
    }

    private TableRow.LayoutParams rowLayoutParams() {
        // Weight 1 shares the row width equally among its cells.
        TableRow.LayoutParams trp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
        trp.gravity = Gravity.CENTER;
        return trp;
    }

    private TableLayout.LayoutParams tableLayoutParams() {
        TableLayout.LayoutParams tbp = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
        return tbp;
    }

    private RippleView inflateItemView(Context ctx, final IBarrierUIComponent fmItem) {
        // The cell is inflated without a parent, and rowLayoutParams supplies its layout params
        // when it is added to a row.
        RippleView rv = (RippleView) LayoutInflater.from(ctx).inflate(AppResources.LayoutRes.layout_floatmenu_item, null);

        TextView tv = (TextView) rv.findViewById(AppResources.IdRes.fm_item_tv);
        // A null item yields an empty cell with no text, icon or listener, used only for padding.
        if(fmItem != null){
            // The click callback, which may be null, is stored as the text view's tag and is read
            // only once, here.
            tv.setTag(fmItem.getOnComponentClicked());
            if(fmItem.iconRes() != 0){
                // The icon is placed above the text.
                tv.setCompoundDrawablesWithIntrinsicBounds(0, fmItem.iconRes(), 0, 0);
            }
            tv.setText(fmItem.title());

            rv.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    BarrierWndManager.MenuControl.onMenuItemClicked(fmItem, FloatMenu.this);
                }
            });
        }
        return rv;
    }

}
