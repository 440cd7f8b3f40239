/*
 * Builds the agenda list for one meeting type and date as two sections: agendas not yet started,
 * then ended agendas shown under a title row. A refresh first loads page 1 of the not-started
 * section; only after that succeeds does it load page 1 of the ended section and refresh "data".
 * getData merges both sections into one row list on every read. A section ends with a load-more
 * marker row whenever its latest page came back full, and tapping the marker fetches the next page
 * of that section only. Cancelling a follow removes the agenda from the sections once the server
 * reports success.
 */
package com.alibaba.aliyun.presentationModel.profile;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.yunqi.YunQiIndoorMapActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.SuccessEntity;
import com.alibaba.aliyun.component.datasource.entity.profile.AgendaEntity;
import com.alibaba.aliyun.component.datasource.entity.profile.FollowAgendaVo;
import com.alibaba.aliyun.component.datasource.paramset.profile.FollowAgendaRequest;
import com.alibaba.aliyun.component.datasource.paramset.profile.GetAgendaListRequest;
import com.alibaba.aliyun.uikit.databinding.fragment.AbstractListFragmentModel;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.view.profile.AgendaListView;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.annotation.ItemPresentationModel;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ViewTypeSelectionContext;

@PresentationModel
public class AgendaListModel extends AbstractListFragmentModel {

    /**
     * mActivity is used only to launch the indoor map. mView handles navigation to the target URL
     * and the loading indicator shown while a follow is cancelled.
     */
    private Activity mActivity;
    private AgendaListView mView;

    /**
     * All three are fixed at construction. mMeetingType goes with every request and with the map
     * launch, mAgendaDate goes only with list requests, and mTargetUrl is used only by the extra
     * bottom button.
     */
    private String mMeetingType;
    private String mTargetUrl;
    private String mAgendaDate;

    /**
     * Per-section page sizes. A response of exactly this size is taken to mean more may exist, so
     * a marker row is appended: 10 not-started items add a marker, 7 do not.
     */
    private static final int PAGE_SIZE_AGENDA_END = 5;
    private static final int PAGE_SIZE_AGENDA_NOT_START = 10;
    /**
     * Output buffer reused by getData. Its contents are rebuilt on every read and are never the
     * source of truth; the two section lists are.
     */
    private List<AgendaEntityEx> mData;

    private int mAgendaNotStartPageNum = 1;//未开始的议程的当前页
    private int mAgendaEndPageNum = 1;//已结束的议程的当前页
    private List<AgendaEntityEx> mNormalAgendaList;//未开始的议程列表
    private List<AgendaEntityEx> mEndAgendaList;//已结束的议程列表

    /**
     * The section lists and mData start empty, so getData returns an empty list before the first
     * response arrives.
     */
    public AgendaListModel(Activity activity, AgendaListView view, String meetingTyoe, String agendaDate, String targetUrl) {
        super(view);
        this.mActivity = activity;
        this.mView = view;
        mMeetingType = meetingTyoe;
        mAgendaDate = agendaDate;
        mTargetUrl = targetUrl;
        mNormalAgendaList = new ArrayList<>();
        mEndAgendaList = new ArrayList<>();
        mData = new ArrayList<>();
    }

    /**
     * With 3 not-started agendas and 5 ended ones plus a marker, the result is the 3 agendas, a
     * title row, the 5 ended agendas and the marker, which is 10 rows. When the ended section is
     * empty, no title row is added.
     */
    @ItemPresentationModel(factoryMethod = "createModel", viewTypeSelector = "selectViewType", value = AgendaItemModel.class)
    public List<AgendaEntityEx> getData() {
        mData.clear();
        if (CollectionUtils.isNotEmpty(mNormalAgendaList)) {
            mData.addAll(mNormalAgendaList);
        }
        if (CollectionUtils.isNotEmpty(mEndAgendaList)) {
            AgendaEntityEx title = new AgendaEntityEx();
            // viewType 1 makes selectViewType choose the title layout, and topic carries the
            // heading text.
            title.viewType = 1;
            title.topic = "已结束议程";
            mData.add(title);
            mData.addAll(mEndAgendaList);
        }
        return mData;
    }

    /**
     * viewType is unused. Every row gets the same item model class, built with this list model
     * passed in.
     */
    public AgendaItemModel createModel(int viewType) {
        return new AgendaItemModel(this);
    }

    // entity types: 0 agenda, 1 title, 2/3 "load more" (not started / ended); both load-more types share one layout
    public int selectViewType(ViewTypeSelectionContext<AgendaEntityEx> context) {
        AgendaEntityEx agendaEntity = context.getItem();
        int viewType;
        switch (agendaEntity.viewType) {
            case 1:
                viewType = 1;
                break;
            case 2:
            case 3:
                viewType = 2;
                break;
            // Covers agenda rows (0) and any unexpected value.
            default:
                viewType = 0;
                break;
        }
        return viewType;
    }

    @Override
    public int getNoResultPic() {
        return R.drawable.ic_no_agenda;
    }

    @Override
    public CharSequence getNoResultText() {
        return "您今天没有关注任何议程";
    }

    @Override
    public CharSequence getExtraBottomBtnText() {
        return "去关注";
    }

    @Override
    public void onExtraBottomBtnClick() {
        if (!TextUtils.isEmpty(mTargetUrl)) {
            mView.gotoTargetUrl(mTargetUrl);
        }
    }

    @Override
    protected void getRefreshResultList() {
        mAgendaNotStartPageNum = 1; //刷新的时候就将状态重置了
        GetAgendaListRequest request = new GetAgendaListRequest(mAgendaNotStartPageNum, PAGE_SIZE_AGENDA_NOT_START, mMeetingType, mAgendaDate, false);
        Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<List<AgendaEntity>>() {
            @Override
            public void onSuccess(List<AgendaEntity> agendaList) {
                if (CollectionUtils.isEmpty(agendaList)) {
                    // An empty or null response leaves an empty section. Otherwise the list is
                    // cleared and refilled in place, which drops any rows loaded from later pages.
                    mNormalAgendaList = new ArrayList<>();
                } else {
                    mNormalAgendaList.clear();
                    int position = 0;
                    for (AgendaEntity agenda : agendaList) {
                        AgendaEntityEx agendaEx = new AgendaEntityEx(agenda);
                        agendaEx.viewType = 0;
                        agendaEx.hasEnd = false;
                        // The first row of a section has no divider and every later row has one: 3
                        // items give false, true, true.
                        agendaEx.hasDivider = position > 0;
                        position++;
                        mNormalAgendaList.add(agendaEx);
                    }
                    if (agendaList.size() == PAGE_SIZE_AGENDA_NOT_START) {
                        AgendaEntityEx load = new AgendaEntityEx();
                        load.viewType = 2;
                        mNormalAgendaList.add(load);
                    }
                }
                // Reached only on success. On failure or exception the not-started section keeps
                // its previous rows and the ended section is not requested.
                getEndAgendaList();
            }

            @Override
            public void onFail(Object why) {
                super.onFail(why);
                showResult();
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                showResult();
            }
        });
    }

    private void getEndAgendaList() {
        // Resets the ended page counter; the final true argument asks for ended agendas.
        mAgendaEndPageNum = 1;
        GetAgendaListRequest request = new GetAgendaListRequest(mAgendaEndPageNum, PAGE_SIZE_AGENDA_END, mMeetingType, mAgendaDate, true);
        Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<List<AgendaEntity>>() {
            @Override
            public void onSuccess(List<AgendaEntity> agendaList) {
                if (CollectionUtils.isEmpty(agendaList)) {
                    mEndAgendaList = new ArrayList<>();
                } else {
                    mEndAgendaList.clear();
                    int position = 0;
                    for (AgendaEntity agenda : agendaList) {
                        AgendaEntityEx agendaEx = new AgendaEntityEx(agenda);
                        agendaEx.viewType = 0;
                        // Marks these rows as belonging to the ended section.
                        agendaEx.hasEnd = true;
                        agendaEx.hasDivider = position > 0;
                        position++;
                        mEndAgendaList.add(agendaEx);
                    }
                    if (agendaList.size() == PAGE_SIZE_AGENDA_END) {
                        AgendaEntityEx load = new AgendaEntityEx();
                        load.viewType = 3;
                        mEndAgendaList.add(load);
                    }
                }
                // The data set is refreshed only here, after both section requests have
                // succeeded; a failed request only updates the result state.
                refreshProperty("data");
                showResult();
            }

            @Override
            public void onFail(Object why) {
                super.onFail(why);
                showResult();
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                showResult();
            }
        });
    }


    @Override
    protected void getMoreResultList() {

    }

    @Override
    protected void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // Only marker rows react to a tap: type 2 loads more not-started agendas and type 3 loads
        // more ended ones. Title and agenda rows fall through without any action.
        final AgendaEntityEx loadMore = (AgendaEntityEx) parent.getItemAtPosition(position);
        if (loadMore == null) {
            return;
        }
        if (loadMore.viewType == 2) {
            // Swaps the tapped marker row's own views to a loading state before the request. On
            // success the marker is removed from its section.
            view.findViewById(R.id.load_more).setVisibility(View.GONE);
            view.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            getMoreNotStartAgendaList();
        } else if (loadMore.viewType == 3) {
            view.findViewById(R.id.load_more).setVisibility(View.GONE);
            view.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            getMoreEndAgendaList();
        }
    }


    private void getMoreNotStartAgendaList() {
        // Asks for the page after the current one without advancing the counter yet. The counter
        // only advances when a full page arrives. For example, if page 2 returns 10 items the
        // counter becomes 2 and a new marker is added; if it returns 4 items the counter stays at
        // 1 and no marker follows, so no further tap can load more.
        GetAgendaListRequest request = new GetAgendaListRequest(mAgendaNotStartPageNum + 1, PAGE_SIZE_AGENDA_NOT_START, mMeetingType, mAgendaDate, false);
        Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<List<AgendaEntity>>() {
            @Override
            public void onSuccess(List<AgendaEntity> agendaList) {
                // Drops the old marker first, so the new agendas follow the last agenda rather
                // than the marker.
                removeLoadMore(mNormalAgendaList);
                if (CollectionUtils.isNotEmpty(agendaList)) {
                    for (AgendaEntity agenda : agendaList) {
                        AgendaEntityEx agendaEx = new AgendaEntityEx(agenda);
                        agendaEx.viewType = 0;
                        // Appended rows always follow earlier rows, so each one gets a divider.
                        agendaEx.hasDivider = true;
                        mNormalAgendaList.add(agendaEx);
                    }
                    if (agendaList.size() == PAGE_SIZE_AGENDA_NOT_START) {
                        AgendaEntityEx load = new AgendaEntityEx();
                        load.viewType = 2;
                        mNormalAgendaList.add(load);

                        mAgendaNotStartPageNum++;
                    }
                }
                refreshProperty("data");
            }
        });
    }

    private void getMoreEndAgendaList() {
        GetAgendaListRequest request = new GetAgendaListRequest(mAgendaEndPageNum + 1, PAGE_SIZE_AGENDA_END, mMeetingType, mAgendaDate, true);
        Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<List<AgendaEntity>>() {
            @Override
            public void onSuccess(List<AgendaEntity> agendaList) {
                // Same flow as the not-started section, using type 3 markers and the ended page
                // counter.
                removeLoadMore(mEndAgendaList);
                if (CollectionUtils.isNotEmpty(agendaList)) {
                    for (AgendaEntity agenda : agendaList) {
                        AgendaEntityEx agendaEx = new AgendaEntityEx(agenda);
                        agendaEx.viewType = 0;
                        agendaEx.hasEnd = true;
                        agendaEx.hasDivider = true;
                        mEndAgendaList.add(agendaEx);
                    }
                    if (agendaList.size() == PAGE_SIZE_AGENDA_END) {
                        AgendaEntityEx load = new AgendaEntityEx();
                        load.viewType = 3;
                        mEndAgendaList.add(load);

                        mAgendaEndPageNum++;
                    }
                }
                refreshProperty("data");
            }
        });
    }


    /**
     * Removes only a trailing marker of type 2 or 3. It does nothing on an empty list or when the
     * last row is an agenda.
     */
    private void removeLoadMore(List<AgendaEntityEx> agendaList) {
        if (CollectionUtils.isEmpty(agendaList)) {
            return;
        }
        int lastIndex = agendaList.size() - 1;
        AgendaEntityEx lastData = agendaList.get(lastIndex);
        if (lastData.viewType == 3 || lastData.viewType == 2) {
            agendaList.remove(lastIndex);
        }

    }


    public void showIndoorMap(AgendaEntityEx agendaEntity) {

        // Needs both fields. With amapUrl A and sourceId B, the launched URL is A followed by
        // "&fid=" and then B.
        if (TextUtils.isEmpty(agendaEntity.amapUrl) || TextUtils.isEmpty(agendaEntity.sourceId)) {
            return;
        }
        String targetUrl = agendaEntity.amapUrl + "&fid=" + agendaEntity.sourceId;
        YunQiIndoorMapActivity.launchMap(mActivity, targetUrl, mMeetingType);
    }

    /**
     * Shows a loading indicator and sends a cancel request carrying this one agenda id. Every
     * outcome closes the indicator and shows a toast; only a success response removes the agenda
     * from the list.
     */
    public void onCancelFollow(AgendaEntityEx agendaEntity, final int position) {

        mView.startLoading("","正在取消");
        FollowAgendaVo followAgendaVo = new FollowAgendaVo();
        followAgendaVo.meetingType = mMeetingType;
        followAgendaVo.focusType = "cancel";
        // A one-element list built as an anonymous ArrayList subclass that captures agendaEntity.
        followAgendaVo.agendaIds = new ArrayList<String>() {{
            add(agendaEntity.id);
        }};

        // 取消关注议程
        FollowAgendaRequest request = new FollowAgendaRequest(followAgendaVo);
        Mercury.getInstance()
                .fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<SuccessEntity>() {

                    @Override
                    public void onSuccess(SuccessEntity entity) {
                        // A null response is handled as a failure.
                        if (entity == null) {
                            AliyunUI.showNewToast("取消失败", 2);
                            mView.overLoading();
                            return;
                        }
                        if (entity.success) {
                            AliyunUI.showNewToast("取消成功", 1);
                            // The item is the tapped entity itself, not a row looked up by position.
                            // Removing it from both sections is harmless, since it sits in at most
                            // one.
                            AgendaEntityEx item = agendaEntity;
                            mNormalAgendaList.remove(item);
                            mEndAgendaList.remove(item);
                            refreshProperty("data");
                        } else {
                            AliyunUI.showNewToast("取消失败", 2);
                        }
                        // Closes the loading indicator on both the success path and the path where
                        // the server reports failure.
                        mView.overLoading();
                    }
                    @Override
                    public void onFail(Object why) {
                        super.onFail(why);
                        mView.overLoading();
                        AliyunUI.showNewToast("取消失败", 2);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        mView.overLoading();
                        AliyunUI.showNewToast("取消失败", 2);
                    }
                });
    }
}
