/*
 * Base adapter that keeps rows in mList for a ListView to read through getCount and getItem, while
 * subclasses build each row in getView. The replace, append and prepend methods change mList in
 * place and then call notifyDataSetChanged so the list redraws. It also offers a login check
 * through an AccountService found via ARouter.
 */
package com.alibaba.aliyun.uikit.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Aliyun列表适配器基类
 *
 * @param <T> List的元素类型
 */
public abstract class AliyunArrayListAdapter<T> extends BaseAdapter {

    public Activity mContext; //Activity
    protected List<T> mList; //列表数据
    protected ListView mListView;



    /**
     * 构造函数
     */
    public AliyunArrayListAdapter(Activity context) {
        this.mContext = context;
        mList = new ArrayList<T>();
    }

    public Activity getActivity() {
        return mContext;
    }

    /**
     * 构造函数
     */
    public AliyunArrayListAdapter(Activity context, List<T> list) {
        this.mContext = context;
        // The given list is stored as is, not copied, and may be null; getCount then reports zero,
        // and the setters create a fresh list when needed.
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Position goes straight to List.get, so an out-of-range value throws rather than
        // returning null.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id shifts whenever items are inserted at the head.
        return position;
    }

    /**
     * 获取对应position的View（列表中的每个子项）
     *
     * @param position    该子项的位置
     * @param convertView 该子项布局
     * @param parent      子项对应的父布局
     */
    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * 更新List中的数据
     */
    public void setList(List<T> list) {
        setCopyList(list);
    }

    /**
     * 将数据拷贝到mList中
     *
     * 避免直接持有传入的列表
     *
     * @param list 要处理的数据
     */
    private void setCopyList(List<T> list) {
        if (mList != null) {
            // Clearing and refilling keeps the same list object that getList may already have
            // handed out.
            mList.clear();
        } else {
            mList = new ArrayList<T>();
        }
        if (list != null) {
            mList.addAll(list);
        }
        // Notification runs even when list is null, so the view redraws as empty.
        notifyDataSetChanged();
    }

    /**
     * 加载更多list
     */
    public void setMoreList(List<T> list) {
        if (list != null) {
            if (mList == null) { mList = new ArrayList<T>(); }
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 在列表头部加载更多list
     */
    public void setHeadMoreList(List<T> list) {
        if (list != null) {
            if (mList == null) { mList = new ArrayList<T>(); }
            // Inserting at index 0 keeps the new items in their given order ahead of the old ones;
            // for example, [a,b] added to [c] gives [a,b,c].
            mList.addAll(0, list);
        }
        notifyDataSetChanged();
    }

    /**
     * 返回列表数据
     */
    public List<T> getList() {
        return mList;
    }

    /**
     * 更新数组
     */
    public void setList(T[] datas) {
        // The datas array must not be null; its elements are copied into a new list, which then
        // goes through setList.
        List<T> list = new ArrayList<T>(datas.length);
        for (T data : datas) {
            list.add(data);
        }
        setList(list);
    }

    public ListView getListView() {
        return mListView;
    }

    public void setListView(ListView mListView) {
        this.mListView = mListView;
    }

    /**
     * 调用account API判断是否在登陆
     *
     * 登陆返回true，否则false
     *
     * @return 是否登录
     */
    public boolean isLogin() {
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            return accountService.isLogin();
        } catch (Exception e) {
            Logger.error("actions_", "获取登陆状态失败！");
        }
        return false;
    }
}
