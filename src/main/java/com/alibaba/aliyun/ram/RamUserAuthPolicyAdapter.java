/*
 * Shows a RAM user's authorization policies as a list built from ItemWrapper rows. Each wrapper
 * may carry a policy, a group, a policy-section title, a group-section title or an empty-state
 * message, and getView picks the layout from the first of these that is set, in that order.
 * Recycled rows are reused only when their tag holder matches the row kind; otherwise a fresh
 * layout is inflated. A policy row's action sheet calls detachPolicy, which sends a detach request
 * for the adapter's current user and, on success, edits mList in place and refreshes. Group rows
 * load the group's policies on first expansion, cache them on the RamGroup, and show them as
 * read-only rows in an animated container.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.ram.entity.ItemWrapper;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DetachPolicyFromUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListPoliciesForGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPoliciesForUGResult;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.listitem.List_3;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.toolkit.ExpandCollapseAnimUtils;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;

public class RamUserAuthPolicyAdapter extends AliyunArrayListAdapter<ItemWrapper> {

    /**
     * One inflater is built from the activity and reused for every top-level row; the user can be
     * replaced later through setUser.
     */
    public RamUserAuthPolicyAdapter(Activity activity, RamUser user){
        super(activity);
        this.inflater = LayoutInflater.from(activity);
        this.user = user;
    }

    private LayoutInflater inflater;

    /**
     * Detach requests and the edit launcher read this field when they run, not when rows are
     * bound, and detachPolicy dereferences it, so it must be non-null before any detach.
     */
    private RamUser user;

    /**
     * Returns null for every position; getView reads mList directly instead of going through this
     * method.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports the same id, 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemWrapper wrapper = mList.get(position);
        // A null wrapper hands back the recycled view unchanged, which is null when nothing was
        // recycled.
        if(wrapper == null){
            return convertView;
        }
        View view = convertView;
        // For fresh rows the branch order decides the kind: policy wins over group, and both win
        // over the title and empty-state strings if several are set.
        if(view == null){
           if (wrapper.policy != null) {
                view = inflater.inflate(R.layout.item_auth_policy, null);
                PolicyViewHolder holder = new PolicyViewHolder(this, mContext, view, wrapper.policy);
                view.setTag(holder);
            } else if (wrapper.group != null) {
                view = inflater.inflate(R.layout.item_auth_policy_group, null);
                ItemRamUserAuthPolicyGroupView item = new ItemRamUserAuthPolicyGroupView(view, wrapper.group);
                view.setTag(item);
            } else if (!TextUtils.isEmpty(wrapper.policyTitle)) {
                view = inflater.inflate(R.layout.item_title, null);
                ItemRamUserAuthPolicyTitleView item = new ItemRamUserAuthPolicyTitleView(view, wrapper.policyTitle);
                view.setTag(item);
            } else if (!TextUtils.isEmpty(wrapper.groupTitle)) {
                view = inflater.inflate(R.layout.item_title, null);
                ItemRamUserAuthPolicyTitleView item = new ItemRamUserAuthPolicyTitleView(view, wrapper.groupTitle);
                item.editView.setVisibility(View.GONE);
                view.setTag(item);
            } else if (!TextUtils.isEmpty(wrapper.nullContent)) {
                view = inflater.inflate(R.layout.item_no_data, null);
                ItemRamUserAuthPolicyNullHolder item = new ItemRamUserAuthPolicyNullHolder(view, wrapper.nullContent);
                view.setTag(item);
            }
        }else{
            // A recycled view may belong to another row kind, so each branch checks the holder
            // type in the tag and inflates the matching layout when it differs instead of
            // rebinding.
            Object tag = view.getTag();
            RamAuthPolicy policy = wrapper.policy;
            if (policy != null) {
                if(tag instanceof PolicyViewHolder){
                    PolicyViewHolder holder = (PolicyViewHolder) tag;
                    // Rebinding is enough here because the holder's listeners read its policy
                    // field at click time, so they follow the new policy.
                    holder.bind(view, policy);
                }else{
                    view = inflater.inflate(R.layout.item_auth_policy, null);
                    PolicyViewHolder holder = new PolicyViewHolder(this, mContext, view, wrapper.policy);
                    view.setTag(holder);
                }
            } else {
                RamGroup group = wrapper.group;
                if (group != null) {
                    if(tag instanceof ItemRamUserAuthPolicyGroupView){
                        ItemRamUserAuthPolicyGroupView item = (ItemRamUserAuthPolicyGroupView) tag;
                        // setGroup collapses the row and hides any policies rendered for the group
                        // it showed before.
                        item.setGroup(group);
                    }else{
                        view = inflater.inflate(R.layout.item_auth_policy_group, null);
                        ItemRamUserAuthPolicyGroupView item = new ItemRamUserAuthPolicyGroupView(view, wrapper.group);
                        view.setTag(item);
                    }
                } else if (!TextUtils.isEmpty(wrapper.policyTitle)) {
                    if(tag instanceof ItemRamUserAuthPolicyTitleView){
                        ItemRamUserAuthPolicyTitleView item = (ItemRamUserAuthPolicyTitleView) tag;
                        // Both title kinds share one layout, so a recycled title row that last
                        // showed the group title has its edit icon GONE; it must be made visible
                        // again here.
                        item.editView.setVisibility(View.VISIBLE);
                        item.setTitle(wrapper.policyTitle);
                    }else{
                        view = inflater.inflate(R.layout.item_title, null);
                        ItemRamUserAuthPolicyTitleView item = new ItemRamUserAuthPolicyTitleView(view, wrapper.policyTitle);
                        item.editView.setVisibility(View.VISIBLE);
                        view.setTag(item);
                    }
                } else if (!TextUtils.isEmpty(wrapper.groupTitle)) {
                    if(tag instanceof ItemRamUserAuthPolicyTitleView){
                        ItemRamUserAuthPolicyTitleView item = (ItemRamUserAuthPolicyTitleView) tag;
                        // The reverse case: a recycled policy-title row would still show the edit
                        // icon, so it is hidden for the group title.
                        item.editView.setVisibility(View.GONE);
                        item.setTitle(wrapper.groupTitle);
                    }else{
                        view = inflater.inflate(R.layout.item_title, null);
                        ItemRamUserAuthPolicyTitleView item = new ItemRamUserAuthPolicyTitleView(view, wrapper.groupTitle);
                        item.editView.setVisibility(View.GONE);
                        view.setTag(item);
                    }
                } else if (!TextUtils.isEmpty(wrapper.nullContent)) {
                    if(tag instanceof ItemRamUserAuthPolicyNullHolder){
                        ItemRamUserAuthPolicyNullHolder item = (ItemRamUserAuthPolicyNullHolder) tag;
                        item.setContent(wrapper.nullContent);
                    }else{
                        view = inflater.inflate(R.layout.item_no_data, null);
                        ItemRamUserAuthPolicyNullHolder item = new ItemRamUserAuthPolicyNullHolder(view, wrapper.nullContent);
                        view.setTag(item);
                    }

                }
            }
        }
        return view;
    }

    /**
     * No refresh is triggered; detachPolicy and the edit listener read the field when they run, so
     * they pick up the new user without one.
     */
    public void setUser(RamUser user) {
        this.user = user;
    }

    /**
     * Builds a detach request from the current user's name and the policy's name and type, wraps
     * it as a generic console request, and fetches it with a waiting message shown by
     * DefaultCallback.
     */
    private void detachPolicy(final RamAuthPolicy policy) {
        DetachPolicyFromUser request = new DetachPolicyFromUser(user.userName, policy.policyName, policy.policyType);
        CommonOneConsoleRequest dataRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(dataRequest, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<CommonResult>>(mContext, null, mContext.getString(R.string.ram_detach_policy_waiting)) {

            @Override
            public void onException(HandlerException ex) {
                // Each override calls super first so the base callback does its own handling
                // before the failure or success toast.
                super.onException(ex);
                // The exception message is appended after a colon to the localized failure text.
                AliyunUI.showNewToast(mContext.getString(R.string.ram_detach_policy_fail) + ":" + ex.getMessage(), 2);
            }

            @Override
            public void onFail(Object data) {
                super.onFail(data);
                AliyunUI.showNewToast(mContext.getString(R.string.ram_detach_policy_fail), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<CommonResult> data) {
                super.onSuccess(data);


                // Only the first wrapper whose policy equals the detached one is removed; the
                // break is needed because the for-each iterator would throw on the next step after
                // a removal.
                for (ItemWrapper itemWrapper : mList) {
                    RamAuthPolicy p = itemWrapper.policy;
                    if (p != null && p.equals(policy)) {
                        mList.remove(itemWrapper);
                        break;
                    }
                }

                // only policies listed before the group title count
                boolean hasPolicy = false;
                // Example: [policyTitle, P, groupTitle, G] becomes [policyTitle, groupTitle, G]
                // after removing P; the scan meets groupTitle before any policy, so hasPolicy
                // stays false.
                for (ItemWrapper itemWrapper : mList) {
                    RamAuthPolicy p = itemWrapper.policy;
                    if (p != null) {
                        hasPolicy = true;
                        break;
                    }
                    if (itemWrapper.groupTitle != null) {
                        break;
                    }
                }
                if (!hasPolicy) {
                    ItemWrapper wrapper = new ItemWrapper();
                    wrapper.nullContent = mContext.getString(R.string.ram_no_data);
                    // Index 1 places the empty-state row right after the policy-section title,
                    // which this insert expects at index 0, giving [policyTitle, nullContent,
                    // groupTitle, G] in the example.
                    mList.add(1, wrapper);
                }

                // The list was changed in place, so the view must be told to rebuild its rows.
                notifyDataSetChanged();

                AliyunUI.showNewToast(mContext.getString(R.string.ram_detach_policy_success), 1);
            }
        });
    }

    /**
     * Static because it needs nothing from the adapter; it only fills the empty-state text.
     */
    private static class ItemRamUserAuthPolicyNullHolder {

        private TextView contentView;

        private ItemRamUserAuthPolicyNullHolder(View view, String content) {
            contentView = (TextView) view.findViewById(R.id.content);
            setContent(content);
        }

        private void setContent(String content) {
            contentView.setText(content);
        }
    }

    /**
     * Non-static because the edit click reads mList, mContext and user of the enclosing adapter.
     */
    private class ItemRamUserAuthPolicyTitleView {

        private TextView titleView;

        private ImageView editView;

        private ItemRamUserAuthPolicyTitleView(View view, String title){
            titleView = (TextView)view.findViewById(R.id.title);
            editView = (ImageView)view.findViewById(R.id.edit);
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collects every policy in mList at click time, which covers only the user's
                    // own policy rows; policies shown inside expanded groups live in
                    // RamGroup.policyList and are not included.
                    ArrayList<RamAuthPolicy> policies = new ArrayList<RamAuthPolicy>();
                    for (ItemWrapper wrapper : mList) {
                        if (wrapper.policy != null) {
                            policies.add(wrapper.policy);
                        }
                    }
                    RamEditPolicyInUserActivity.launch(mContext, user, policies, false);
                    TrackUtils.count("RAM_Con", "EditUserPolicy_Detail");
                }
            });
            setTitle(title);
        }

        private void setTitle(String title){
            titleView.setText(title);
        }
    }

    /**
     * Holds the views of one group row plus its expand state; the same holder is reused when the
     * row is recycled for another group.
     */
    private class ItemRamUserAuthPolicyGroupView {

        private RamGroup group;

        private TextView nameView;

        private ImageView arrowView;

        private RelativeLayout titleLayout;

        private LinearLayout policyContainer;

        private List_3 detailView;

        /**
         * True only while the policy container is shown; renderPolicies sets it, and the arrow
         * click clears it on collapse.
         */
        private boolean expand = false;

        private ItemRamUserAuthPolicyGroupView(View view, RamGroup group) {
            titleLayout = (RelativeLayout) view.findViewById(R.id.group_title);
            nameView = (TextView) view.findViewById(R.id.group_name);
            arrowView = (ImageView) view.findViewById(R.id.up_down);
            policyContainer = (LinearLayout) view.findViewById(R.id.policy_list);
            detailView = (List_3) view.findViewById(R.id.group_detail);
            setGroup(group);
        }

        /**
         * A null group leaves the previous binding and its listeners untouched; otherwise the row
         * is reset to collapsed, because a recycled holder may still be expanded from its last
         * group.
         */
        public void setGroup(RamGroup group) {
            if (group == null) {
                return;
            }
            this.group = group;
            expand = false;
            detailView.setVisibility(View.GONE);
            policyContainer.setVisibility(View.GONE);
            nameView.setText(this.group.groupName);
            // The listener is set again on every bind, but it reads the group field at click time
            // rather than this parameter.
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expand) {
                        animateExpansion(false);
                        expand = false;
                    } else {
                        // Capturing the group lets the async callback store the result on the
                        // right RamGroup even if this holder is rebound meanwhile.
                        final RamGroup current = ItemRamUserAuthPolicyGroupView.this.group;
                        // A null policyList means the group was never loaded; once it is set,
                        // later expansions render from the cached list without a network call.
                        if (current.policyList == null) {
                            ListPoliciesForGroup request = new ListPoliciesForGroup(current.groupName);
                            CommonOneConsoleRequest dataRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
                            Mercury.getInstance().fetchData(dataRequest, new DefaultCallback<CommonOneConsoleResult<ListPoliciesForUGResult>>(mContext, null, mContext.getString(R.string.msg_loading)) {
                                @Override
                                public void onSuccess(CommonOneConsoleResult<ListPoliciesForUGResult> data) {
                                    super.onSuccess(data);
                                    if (data != null && data.data != null && data.data.policies != null && data.data.policies.policy != null) {
                                        current.policyList = data.data.policies.policy;
                                    } else {
                                        // A missing response body still yields an empty list, so
                                        // the group expands to zero rows and is not fetched again.
                                        current.policyList = new ArrayList<RamAuthPolicy>();
                                    }

                                    // The row may have been recycled to another group while the
                                    // request ran; rendering then would show this group's policies
                                    // under the wrong name.
                                    if (ItemRamUserAuthPolicyGroupView.this.group == current) {
                                        renderPolicies();
                                    }
                                }
                            });
                        } else {
                            renderPolicies();
                        }
                    }

                    // The flag is set only when the container actually opens (in renderPolicies)
                    // or closes, so a failed fetch leaves it collapsed.
                }

            });
            arrowView.setImageResource(R.drawable.ic_expand);

            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RamGroupDetailActivity.launch(mContext, ItemRamUserAuthPolicyGroupView.this.group);
                }
            });
        }

        /**
         * Clearing first keeps repeated expansions from stacking duplicate rows. It expects
         * group.policyList to be non-null, which both callers ensure.
         */
        private void renderPolicies() {
            policyContainer.removeAllViews();
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (final RamAuthPolicy policy : group.policyList) {
                // Null entries in the list are skipped and get no divider.
                if (policy == null) {
                    continue;
                }
                View itemView = inflater.inflate(R.layout.item_auth_policy, null);
                // Group policies are inherited, not attached to the user, so the detach menu is
                // hidden on these rows.
                itemView.findViewById(R.id.more).setVisibility(View.GONE);
                ((TextView)itemView.findViewById(R.id.name)).setText(policy.policyName);
                TextView typeView = (TextView)itemView.findViewById(R.id.type);
                typeView.setText(RamAuthPolicy.getType(policy.policyType));
                // The badge is green for the "System" type in any letter case and blue for every
                // other type, the same rule PolicyViewHolder uses.
                if ("System".equalsIgnoreCase(policy.policyType)) {
                    typeView.setBackgroundResource(R.drawable.bg_green_400_full_round_2);
                } else {
                    typeView.setBackgroundResource(R.drawable.bg_blue_600_full_round_2);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RamAuthPolicyDetailActivity.launch(mContext, policy);
                    }
                });
                ((TextView)itemView.findViewById(R.id.comment)).setText(policy.description);

                policyContainer.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                // A 1-pixel divider follows each policy row, including the last one.
                View line = new View(mContext);
                line.setBackgroundColor(ContextCompat.getColor(mContext, R.color.border_bold));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // The 16 dp inset is converted to pixels for the screen; for example, at a density
                // of 2.0 the margin is 32 px.
                lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
                policyContainer.addView(line, lp);
            }
            // The flag is set before the animation starts, so a tap during the expand animation
            // collapses the row.
            expand = true;
            animateExpansion(true);
        }

        /**
         * The parameter shadows the expand field; this method only animates, and the callers set
         * the field.
         */
        private void animateExpansion(boolean expand) {
            if (expand) {
                policyContainer.setVisibility(View.VISIBLE);
                ExpandCollapseAnimUtils.expand(policyContainer, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The detail link and collapse arrow appear only once the expand animation
                        // finishes.
                        detailView.setVisibility(View.VISIBLE);
                        arrowView.setImageResource(R.drawable.ic_collapse);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                policyContainer.setVisibility(View.GONE);
                ExpandCollapseAnimUtils.collapse(policyContainer, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The detail link is hidden and the arrow reset when the collapse
                        // animation ends.
                        detailView.setVisibility(View.GONE);
                        arrowView.setImageResource(R.drawable.ic_expand);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    /**
     * Static, so it keeps an explicit adapter reference to call detachPolicy and the activity to
     * launch screens and action sheets.
     */
    private static class PolicyViewHolder{
        private RamAuthPolicy policy;
        private RamUserAuthPolicyAdapter adapter;
        private Activity activity;
        private TextView nameView;
        private TextView commentView;
        private TextView typeView;
        private ImageView moreView;

        private PolicyViewHolder(RamUserAuthPolicyAdapter adapter, Activity activity, View view, RamAuthPolicy policy){
            this.adapter = adapter;
            this.activity = activity;
            nameView = (TextView) view.findViewById(R.id.name);
            commentView = (TextView) view.findViewById(R.id.comment);
            typeView = (TextView) view.findViewById(R.id.type);
            moreView = (ImageView) view.findViewById(R.id.more);
            bind(view, policy);
        }

        /**
         * The policy is stored before the listeners are set, and they read it back at click time,
         * so a rebound row acts on its current policy.
         */
        public void bind(View itemView, RamAuthPolicy policy){
            this.policy = policy;
            if(policy != null){
                nameView.setText(policy.policyName);
                typeView.setText(RamAuthPolicy.getType(policy.policyType));
                if ("System".equalsIgnoreCase(policy.policyType)) {
                    typeView.setBackgroundResource(R.drawable.bg_green_400_full_round_2);
                } else {
                    typeView.setBackgroundResource(R.drawable.bg_blue_600_full_round_2);
                }
                commentView.setText(policy.description);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action sheet has a single warning-colored item whose action id is 0.
                        AliyunUI.makeExtendActionSheet(activity, null, new ArrayList<UIActionSheet.ActionSheetItem>() {
                            {
                                add(new UIActionSheet.ActionSheetItem(activity.getString(R.string.ram_detach_policy), UIActionSheet.COLOR_WRAN, 0));
                            }
                        }, new UIActionSheet.ExtendMenuItemClickListener() {
                            @Override
                            public void onItemClick(int index, int action) {
                                // Only action id 0 triggers the detach; other ids do nothing.
                                if (action == 0) {
                                    adapter.detachPolicy(PolicyViewHolder.this.policy);
                                }
                            }
                        }).showMenu();
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RamAuthPolicyDetailActivity.launch(activity, PolicyViewHolder.this.policy);
                    }
                });
            }else{
                // With no policy the row click is cleared, so tapping does not open a detail
                // screen.
                itemView.setOnClickListener(null);
            }
        }
    }
}
