/*
 * Shows the versions of one policy as list rows and performs set-default and delete calls for
 * them. A non-default row of a non-System policy gets a visible more button wired to a
 * VersionMoreClickListener. That leads through MenuItemClickListener and a confirm dialog back to
 * setDefaultVersion or deleteVersion here. Both calls send a request through Mercury with a
 * progress callback. On success they patch the local list and redraw instead of reloading. The
 * single dialog field is exposed through static accessors so the menu listener can replace and
 * show it.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.entity.RamAuthPolicyVersion;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DeletePolicyVersion;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.SetDefaultPolicyVersion;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.List;

/**
 * 权限策略适配器
 *
 */
public class RamAuthPolicyVersionAdapter extends AliyunArrayListAdapter<RamAuthPolicyVersion> {
    private LayoutInflater inflater;

    /**
     * Supplies the name for both requests and the type that hides the more button for System
     * policies.
     */
    private RamAuthPolicy policy;

    /**
     * Most recent confirm dialog, replaced by MenuItemClickListener through setDialog before each
     * show.
     */
    private CommonDialog dialog;

    public RamAuthPolicyVersionAdapter(Activity context, RamAuthPolicy policy) {
        super(context);

        inflater = LayoutInflater.from(context);
        this.policy = policy;
    }

    /**
     * These package-level static accessors give the listener classes this adapter's dialog and
     * context.
     */
    static CommonDialog getDialog(RamAuthPolicyVersionAdapter adapter) {
        return adapter.dialog;
    }

    static void setDialog(RamAuthPolicyVersionAdapter adapter, CommonDialog dialog) {
        adapter.dialog = dialog;
    }

    static Activity getContext(RamAuthPolicyVersionAdapter adapter) {
        return adapter.mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflated with a null parent, so the row root's layout params from XML are not
            // applied.
            convertView = inflater.inflate(R.layout.item_auth_policy_version, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves a recycled view showing its previous row's content.
        RamAuthPolicyVersion version = mList.get(position);
        if (version != null) {
            vh.version.setText(String.format(mContext.getString(R.string.ram_policy_version_title), version.versionId));
            // The default version shows the flag and hides the more button, so it can be neither
            // deleted nor set default from here.
            if (version.isDefaultVersion) {
                vh.flag.setVisibility(View.VISIBLE);
                vh.more.setVisibility(View.GONE);
            } else {
                // The match ignores case, so "system" also hides the button. A listener is still
                // attached below, but a GONE view takes no clicks.
                if ("System".equalsIgnoreCase(policy.policyType)) {
                    vh.more.setVisibility(View.GONE);
                } else {
                    vh.more.setVisibility(View.VISIBLE);
                }

                vh.flag.setVisibility(View.GONE);
                // A new listener on every bind replaces the one a recycled row carried, so the
                // menu always acts on this row's version.
                vh.more.setOnClickListener(new VersionMoreClickListener(this, version));
            }
            vh.time.setText(String.format(mContext.getString(R.string.ram_create_time), RamUtils.parseTime(version.createDate)));
        }

        return convertView;
    }

    /**
     * Looks up the row's four views once per inflated row and keeps them in its fields for reuse.
     */
    private static class ViewHolder {
        TextView version;
        LinearLayout flag;
        TextView time;
        ImageView more;

        ViewHolder(View base) {
            version = (TextView) base.findViewById(R.id.version);
            flag = (LinearLayout) base.findViewById(R.id.flag);
            time = (TextView) base.findViewById(R.id.time);
            more = (ImageView) base.findViewById(R.id.more);
        }
    }

    final void deleteVersion(final RamAuthPolicyVersion version) {
        DeletePolicyVersion delete = new DeletePolicyVersion(policy.policyName, version.versionId);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(delete.product(), delete.apiName(), null, delete.buildJsonParams());
        // The callback shows a deleting message while the call runs. Failure and exception only
        // toast, leaving the list unchanged.
        Mercury.getInstance().fetchData(
                request,
                Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<CommonResult>>(mContext, null, mContext
                        .getString(R.string.ram_deleting)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        AliyunUI.showNewToast(mContext.getString(R.string.ram_delete_policy_version_fail) + ":" + e.getMessage(),
                                2);
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);

                        AliyunUI.showNewToast(mContext.getString(R.string.ram_delete_policy_version_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<CommonResult> data) {
                        super.onSuccess(data);

                        // Removes only the first entry whose id matches, ignoring case, and breaks
                        // at once so the for-each does not continue after the list changes.
                        List<RamAuthPolicyVersion> list = getList();
                        for (RamAuthPolicyVersion v : list) {
                            if (v == null) {
                                continue;
                            }

                            if (v.versionId.equalsIgnoreCase(version.versionId)) {
                                list.remove(v);
                                break;
                            }
                        }

                        // Redraws from the patched list rather than fetching the versions again.
                        notifyDataSetChanged();

                        AliyunUI.showNewToast(mContext.getString(R.string.ram_delete_policy_version_success), 2);
                    }

                });
    }

    /**
     * Sends SetDefaultPolicyVersion and, on success, marks only matching entries as default. For
     * example, choosing v2 in [v1 default, v2, v3] leaves v2 as the one default and clears v1.
     */
    final void setDefaultVersion(final RamAuthPolicyVersion version) {
        SetDefaultPolicyVersion set = new SetDefaultPolicyVersion(policy.policyName, version.versionId);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(set.product(), set.apiName(), null, set.buildJsonParams());
        Mercury.getInstance().fetchData(
                request,
                Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<CommonResult>>(mContext, null, mContext
                        .getString(R.string.msg_waiting)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);

                        AliyunUI.showNewToast(mContext.getString(R.string.ram_setting_fail) + ":" + e.getMessage(),
                                2);
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);

                        AliyunUI.showNewToast(mContext.getString(R.string.ram_setting_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<CommonResult> data) {
                        super.onSuccess(data);

                        for (RamAuthPolicyVersion v : getList()) {
                            if (v == null) {
                                continue;
                            }

                            if (v.versionId.equalsIgnoreCase(version.versionId)) {
                                v.isDefaultVersion = true;
                            } else {
                                v.isDefaultVersion = false;
                            }
                        }

                        notifyDataSetChanged();

                        // Posts "ram_policy_version_change" on the bus, which lets listeners
                        // outside this adapter react; deleteVersion sends no such message.
                        Bus.getInstance().send(mContext, new Message("ram_policy_version_change", null));
                    }
                });
    }
}
