/*
 * A bounce container around a Weex WXRecyclerView that also manages sticky headers. Sticky cells
 * are pushed onto headComponentStack and their real views onto headerViewStack. showSticky moves a
 * cell's view into this view's parent, and removeSticky and clearSticky take the view back out and
 * call recoverySticky. The adapter is kept here as well as set on the inner view, so finishing a
 * refresh or a load-more can call notifyDataSetChanged.
 */
package com.alibaba.aliyun.weex.component.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.verify.Verifier;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.list.WXCell;
import com.taobao.weex.ui.view.listview.WXRecyclerView;
import com.taobao.weex.ui.view.listview.adapter.RecyclerViewBaseAdapter;

import java.util.Stack;

public class ALYBounceRecyclerView extends ALYBaseBounceView<WXRecyclerView> {
    private RecyclerViewBaseAdapter adapter = null;
    /**
     * Parallel stacks: while a cell's view is shown in the parent, that view sits at the same
     * depth here. A cell whose getRealView() returns null is pushed onto headComponentStack
     * without a view, and the two sizes then differ.
     */
    private Stack<View> headerViewStack = new Stack<>();
    private Stack<WXCell> headComponentStack = new Stack<>();

    public ALYBounceRecyclerView(Context context, int mode) {
        super(context, mode);
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    public ALYBounceRecyclerView(Context context, AttributeSet attr) {
        super(context, attr, 1);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMills) {
        return super.postDelayed(WXThread.secure(action), delayMills);
    }

    /**
     * The adapter is stored even when the inner view does not exist yet; in that case it is not
     * attached to anything here.
     */
    public void setAdapter(RecyclerViewBaseAdapter adapter) {
        this.adapter = adapter;
        if(getInnerView() != null) {
            getInnerView().setAdapter(adapter);
        }
    }

    public RecyclerViewBaseAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public WXRecyclerView setInnerView(Context context) {
        WXRecyclerView recyclerView = new WXRecyclerView(context);
        recyclerView.initView(context, 1, getOrientation());
        return recyclerView;
    }

    @Override
    public void onRefreshingComplete() {
        if(this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadmoreComplete() {
        if(this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the top of the stack is compared. A cell is shown when the stack is empty or when its
     * ref differs from the top cell's ref. With stack [A], notifying A again changes nothing and
     * notifying B pushes B and shows it; with [A, B], notifying A pushes A a second time.
     */
    public void notifyStickyShow(WXCell cell){
        if(cell != null){
            if(!headComponentStack.isEmpty()){
                // Popping and pushing back is how the top element is peeked here.
                WXCell firstCom = headComponentStack.pop();
                if(!firstCom.getRef().equals(cell.getRef())){
                    headComponentStack.push(firstCom);
                    headComponentStack.push(cell);
                    this.showSticky();
                }else{
                    headComponentStack.push(firstCom);
                }
            }else{
                headComponentStack.push(cell);
                this.showSticky();
            }
        }
    }

    public void notifyStickyRemove(WXCell cell){
        // Ignored unless both stacks are non-empty.
        if(cell != null && !headComponentStack.isEmpty() && !headerViewStack.isEmpty()){
            this.removeSticky(cell);
        }
    }

    private void showSticky(){
        // Reads the cell that notifyStickyShow just pushed, without removing it.
        WXCell cell = headComponentStack.pop();
        headComponentStack.push(cell);
        ViewGroup view = cell.getRealView();
        if(view != null){
            headerViewStack.push(view);
            // The view is added to this view's parent, so the parent must be a ViewGroup,
            // otherwise the cast throws.
            cell.removeSticky();
            ((ViewGroup)this.getParent()).addView(view);
        }
    }

    private void removeSticky(WXComponent component){
        // Only the top cell can be removed. If component's ref differs from the top cell's ref,
        // the cell is pushed back and nothing changes; otherwise the top view is taken to belong
        // to that cell.
        WXCell cell = headComponentStack.pop();
        if(!component.getRef().equals(cell.getRef())){
            headComponentStack.push(cell);
            return;
        }
        View view = headerViewStack.pop();
        ((ViewGroup)this.getParent()).removeView(view);
        cell.recoverySticky();
    }

    public void clearSticky(){
        int stackSize = headComponentStack.size();

        // Unwinds only while both stacks have the same size. For example, with two cells but one
        // view, the loop never runs and nothing is removed.
        while(stackSize > 0 && headerViewStack.size() == stackSize){
            WXCell cell = headComponentStack.pop();
            View view = headerViewStack.pop();
            ((ViewGroup)this.getParent()).removeView(view);
            cell.recoverySticky();
            stackSize = headComponentStack.size();
        }

    }
}
