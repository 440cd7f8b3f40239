/*
 * Fills the menu at construction with the first registered MUVP component, the first CFG
 * component, and then fixed UED and performance entries, all passed to FloatMenu.setButtons. That
 * gives two to four items, so the grid uses two columns for two or four items and three columns
 * for three.
 */
package com.taobao.barrier.fab;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.barrier.core.AppResources;

import java.util.ArrayList;
import java.util.List;

public class LevelOneMenu extends FloatMenu {

    private IBarrierUIComponent.OnComponentClicked mUedClicked;
    private IBarrierUIComponent.OnComponentClicked mPerfClicked;

    public LevelOneMenu(Context context) {
        super(context);
        init(context);
    }

    public LevelOneMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LevelOneMenu(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs after FloatMenu's own private init has finished, so the table layout already exists
     * when setButtons is called.
     */
    private void init(final Context context) {
        List<IBarrierUIComponent> comps = new ArrayList<IBarrierUIComponent>();
        List<IBarrierUIComponent> list = BarrierWndManager.getUIAwareBeanList(IBarrierUIComponent.Category.MUVP);
        if(list != null && list.size() > 0) {
            comps.add(list.get(0));
        }

        list = BarrierWndManager.getUIAwareBeanList(IBarrierUIComponent.Category.CFG);
        if(list != null && list.size() > 0){
            comps.add(list.get(0));
        }

        comps.add(new IBarrierUIComponent() {
            @Override
            public String title() {
                return context.getString(AppResources.StringRes.title_ued);
            }

            @Override
            public Category category() {
                // These two built-in entries report no category.
                return null;
            }

            @Override
            public int iconRes() {
                return AppResources.DrawableRes.ic_ued;
            }

            @Override
            public OnComponentClicked getOnComponentClicked() {
                // The field is read each time this is called, so a listener set later through
                // setComponentClickListeners is returned here; the tag setButtons put on the item
                // view kept the value from construction, which was null then.
                return mUedClicked;
            }

            @Override
            public OnComponentActionClosed getOnComponentClosed() {
                return null;
            }
        });
        comps.add(new IBarrierUIComponent() {
            @Override
            public String title() {
                return context.getString(AppResources.StringRes.title_perf);
            }

            @Override
            public Category category() {
                return null;
            }

            @Override
            public int iconRes() {
                return AppResources.DrawableRes.ic_perf;
            }

            @Override
            public OnComponentActionClosed getOnComponentClosed() {
                return null;
            }

            @Override
            public OnComponentClicked getOnComponentClicked() {
                return mPerfClicked;
            }
        });

        setButtons(comps);
    }

    /**
     * Stores the callbacks that the UED and performance entries return from getOnComponentClicked.
     */
    public void setComponentClickListeners(IBarrierUIComponent.OnComponentClicked uedClicked,
                                           IBarrierUIComponent.OnComponentClicked perfClicked) {
        this.mUedClicked = uedClicked;
        this.mPerfClicked = perfClicked;
    }
}
