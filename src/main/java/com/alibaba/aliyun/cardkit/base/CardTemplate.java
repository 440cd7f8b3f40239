/*
 * Base for one home-screen card. init stores the Activity and position, makes a CardHandler, and
 * caches needHeader. It then runs createView, bindView and createAdapter in that order. setData
 * stores the CardInfo and, only when checkVisible passes, gives the locations and card to the
 * handler and refreshes the header (if needed) and the data UI.
 */
package com.alibaba.aliyun.cardkit.base;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.cardkit.handler.CardHandler;
import com.alibaba.aliyun.cardkit.model.CardInfo;
import com.alibaba.aliyun.cardkit.model.LocationInfo;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Base class for card
 */
public abstract class CardTemplate {

    protected Activity mContext;
    protected LayoutInflater mInflater;

    protected int position; // 首页卡片第position个卡片

    protected ViewGroup mView;

    protected CardInfo mCardInfo;

    protected List<LocationInfo> mLocationList;
    public CardHandler mHandler;

    /**
     * Cached from needHeader() during init and read by notifyDatasetChange. checkVisible calls
     * needHeader() directly instead.
     */
    protected Boolean needHeader = false;


    /**
     * Must run before setData, which uses mHandler, and before any refresh. createView comes
     * before bindView so subclasses can find their views inside mView.
     */
    public void init(Activity context, int position) {
        this.mContext = context;
        this.position = position;
        this.mInflater = LayoutInflater.from(context);
        // Each init makes a fresh handler. setData later gives it the CardInfo used for traceId
        // counting.
        mHandler = new CardHandler(mContext);
        needHeader = needHeader();
        createView();
        bindView();
        createAdapter();
    }

    /**
     * 创建view
     */
    public void createView() {

        // The default getLayoutId of 0 skips inflation, leaving mView null unless a subclass sets
        // it. With a null root, the inflated view has no parent.
        if (getLayoutId() > 0) {
            mView = (ViewGroup) mInflater.inflate(getLayoutId(), null);
        }
    }

    /**
     * 创建适配器，可选
     */
    public abstract void createAdapter();

    /**
     * 绑定view
     */
    public abstract void bindView();

    /**
     * 刷新数据UI
     */
    public abstract void refreshDataUI();

    /**
     * 获取layout id
     *
     * @return
     */
    @LayoutRes
    public int getLayoutId() {
        return 0;
    }


    /**
     * 获取view
     *
     * @return
     */
    public View getView() {
        return mView;
    }


    /**
     * When checkVisible fails, mCardInfo is still replaced, but mLocationList, the handler's card
     * and the UI keep their previous values.
     */
    public void setData(CardInfo data) {
        mCardInfo = data;
        if (checkVisible()) {
            mLocationList = mCardInfo.locations;
            mHandler.setCardInfo(data);
            notifyDatasetChange();
        }
    }

    /**
     * card是否需要header
     *
     * @return
     */
    public abstract boolean needHeader();


    /**
     * 刷新ui，变化数据源后由card主动调用
     */
    public void notifyDatasetChange() {

        if (needHeader) {
            refreshHeaderUI();
        }
        refreshDataUI();
    }


    /**
     * No-op by default. It is only called when needHeader was true at init.
     */
    public void refreshHeaderUI() {

    }

    /**
     * 判断卡片是否显示
     *
     * @return
     */
    public boolean checkVisible() {

        // The first location must have a non-null first material. When a header is needed, the
        // second location must have one too. For example, a header card with a single location is
        // not visible.
        boolean visible = true;
        if (mCardInfo == null || CollectionUtils.isEmpty(mCardInfo.locations)) {
            visible = false;

        } else {
            LocationInfo data = mCardInfo.locations.get(0);
            if (null != data && !CollectionUtils.isEmpty(data.materials) && null != data.materials.get(0)) {

                if (needHeader()) {

                    if (mCardInfo.locations.size() > 1) {
                        LocationInfo data2 = mCardInfo.locations.get(1);
                        if (null != data2 && !CollectionUtils.isEmpty(data2.materials) && null != data2.materials.get(0)) {
                        } else {
                            visible = false;
                        }
                    } else {
                        visible = false;
                    }
                }
            } else {
                visible = false;
            }
        }

        return visible;
    }


}
