/*
 * Lets the user drag keys to reorder them and saves the new order to the "keyCommonlyList"
 * preferences; swiping is turned off. In a grid, items can be dragged in four directions, and in
 * any other layout only up and down. Each move reorders the shared stringList, tells both adapters
 * about it and swaps the two stored entries for the source and target positions. When the drag
 * ends, clearView calls saveArray, which rewrites every entry from the list, so the stored order
 * ends up the same as the list.
 */
package com.alibaba.aliyun.ssh.org;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class KeyItemTouch extends ItemTouchHelper.Callback {
    private Context mContext;
    private SharedPreferences delete_Sp;
    private KeyGridAdapter mAdd_dapter;
    private KeyGridAdapter keyboardGroup_Adapter;
    /**
     * Drag and swipe flags are recomputed on every getMovementFlags call.
     */
    private int dragFlags;
    private int swipeFlags ;
    private List<String> stringList;
    public KeyItemTouch(Context context , KeyGridAdapter add_dapter, KeyGridAdapter keyboardGroup_Adapter, List<String > stringList){
        mContext = context;
        this.mAdd_dapter = add_dapter;
        this.keyboardGroup_Adapter = keyboardGroup_Adapter;
        this.stringList = stringList;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        saveArray(stringList);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // 设置侧滑，列表才需要
            swipeFlags = 0;
        } else {
            // 设置拖拽
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // 设置侧滑，列表才需要
            swipeFlags = 0;
        }

        // Swipe flags are always 0, so no swipe ever starts, and onSwiped is left empty.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // 当前拖拽到的item的viewHolder
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Adjacent swaps move one item and shift the others: from 1 to 4, swaps (1,2), (2,3),
        // (3,4) put the item at index 4 and move the old items 2..4 to 1..3.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(stringList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(stringList, i, i - 1);
            }
        }
        // Both adapters are told about the same move, so each must show a list with the same
        // positions.
        mAdd_dapter.notifyItemMoved(fromPosition, toPosition);
        keyboardGroup_Adapter.notifyItemMoved(fromPosition, toPosition);
        delete_Sp = mContext.getSharedPreferences("keyCommonlyList",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = delete_Sp.edit();
        // Only the two endpoint entries are exchanged here, while the list shifts every item in
        // between; the full rewrite in clearView then makes the stored entries match the list.
        String fromPostionString = delete_Sp.getString("keyCommonlyList_" + fromPosition,null);
        String toPostionString = delete_Sp.getString("keyCommonlyList_" + toPosition,null);
        editor.putString("keyCommonlyList_" + fromPosition,toPostionString);
        editor.putString("keyCommonlyList_" + toPosition,fromPostionString);
        editor.commit();



        // Returning true tells ItemTouchHelper the move was applied.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Writes keyCommonlyList_size and one keyCommonlyList_i entry for each index 0..size-1.
     * Entries past size-1 from an earlier, longer save are left as they were, so the size entry
     * says how many entries are current. commit() writes synchronously.
     */
    public void saveArray(List<String> stringList)
    {
        delete_Sp = mContext.getSharedPreferences("keyCommonlyList",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = delete_Sp.edit();
        int size = stringList.size();
        editor.putInt("keyCommonlyList_size", stringList.size());

        for(int i=0;i<size;i++)
        {
            editor.putString("keyCommonlyList_" + i, stringList.get(i));
        }

        editor.commit();
    }


}
