/*
 * Shows up to twelve colored legend labels in a RelativeLayout inflated from
 * sas_custom_legend_layout. setDatas hides every SasCustomLegendItem child, then fills and shows
 * one item per entry, capped at MAX_SIZE. With more than three entries, items are taken by child
 * index, so the layout's leading children must be legend items. With three or fewer, they are
 * found by the ids item1 to item3.
 */
package com.alibaba.aliyun.view.products.sas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.alibaba.aliyun.R;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

public class SasCustomLegendContainer extends RelativeLayout {
    /**
     * Entry counts above this switch setDatas from id lookup to child-index lookup.
     */
    private static int LESS_SHOW_ITEM_SIZE =3;
    /**
     * Upper bound on entries shown, so labels past the twelfth are ignored.
     */
    private static int MAX_SIZE=12;
  /**
   * Ids used for three or fewer entries, and their order decides which item receives which entry.
   */
  private  int[] idArrays={
            R.id.item1,R.id.item2,R.id.item3};
    public SasCustomLegendContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SasCustomLegendContainer(Context context) {
        // Passes a null attribute set down to the three-argument constructor, which inflates the
        // layout.
        this(context,null);
    }

    public SasCustomLegendContainer(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    private void init(Context context){
       LayoutInflater.from(context).inflate(R.layout.sas_custom_legend_layout,this);
    }
    public void setDatas(ArrayList<LegendEntry> labels){
        // Items from earlier calls are hidden first; a null or empty list then returns early.
        for(int i=0;i<getChildCount();i++){
            if(getChildAt(i) instanceof SasCustomLegendItem){
                getChildAt(i).setVisibility(GONE);
            }
        }
        if(CollectionUtils.isEmpty(labels)){
            return;
        }
        // For example, 15 labels give min 12 and take the index path, while 2 labels give min 2
        // and fill item1 and item2.
        int min= Math.min(MAX_SIZE,labels.size());
        if(min>LESS_SHOW_ITEM_SIZE){
              for(int i=0;i<min;i++){
                  LegendEntry legendEntry=labels.get(i);
                  // The cast requires child i to be a SasCustomLegendItem, so twelve entries need
                  // such items at child indexes 0 through 11.
                  SasCustomLegendItem cp=((SasCustomLegendItem)this.getChildAt(i));
                  cp.setData(legendEntry.text,legendEntry.color);
                  // Items beyond the new count were hidden above, so only these items show.
                  cp.setVisibility(VISIBLE);
              }
        }else{
            for(int i=0;i<min;i++){
                LegendEntry legendEntry=labels.get(i);
                SasCustomLegendItem cp=((SasCustomLegendItem)this.findViewById(idArrays[i]));
                cp.setData(legendEntry.text,legendEntry.color);
                cp.setVisibility(VISIBLE);
            }
        }
    }
    /**
     * Pairs a label text with a color int that the item paints as its swatch background.
     */
    public static class LegendEntry{
        public int color;
        public String text;
        public LegendEntry(String name,int color){
            this.text=name;
            this.color=color;
        }
    }
}
