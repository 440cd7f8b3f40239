package com.taobao.barrier.fab;

import android.content.Context;

/**
 * One entry shown as a button in a FloatMenu.
 */
public interface IBarrierUIComponent {
    String title();
    /**
     * 0 means no icon; FloatMenu then sets only the text.
     */
    int iconRes();
    Category category();

    /**
     * @return may be null
     */
    OnComponentClicked getOnComponentClicked();

    interface OnComponentClicked{
        /**
         * when click this component
         */
        boolean onClick(Context ctx);
    }

    interface OnComponentActionClosed {
        void onClose();
    }

    /**
     * @return may be null
     */
    OnComponentActionClosed getOnComponentClosed();

    /**
     * LevelOneMenu looks up components by category.
     */
    public enum Category {

        UED,
        PERF,
        MUVP,
        CFG
    }
}
