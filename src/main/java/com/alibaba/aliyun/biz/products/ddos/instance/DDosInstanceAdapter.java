/*
 * Binds a list of DDoS bag records into list rows. Each row shows a title and an expiry date, and
 * when the bag has addresses under the "VipInfo" key it also shows one area per line type (CUT,
 * CT, BGP) with status, address label and bandwidth. getView recycles rows through a ViewHolder
 * stored as the view's tag, then fills text with updateStatus, formatVipLabel and formatBandwidth.
 * Tapping a line area calls jumpToInstanceLine, which asks the hosting DDosHomeActivity to switch
 * tab. The more button opens an action sheet leading to renewal or upgrade pages.
 */
package com.alibaba.aliyun.biz.products.ddos.instance;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ddos.DDosHomeActivity;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.MapUtils;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DDosInstanceAdapter extends AliyunArrayListAdapter<DDosInstance> {

    /**
     * Address value that marks a bag as not opened when it appears on the first VipInfo entry.
     */
    private final static String VIP_ZERO = "0";
    public LayoutInflater inflater;

    public Activity activity;

    public DDosInstanceAdapter(Activity activity) {
        super(activity);

        this.activity = activity;
        // The inflater is built once here and reused for every new row in getView.
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups. The lt, dx and
     * bgp groups are filled for the CUT, CT and BGP line values in getView.
     */
    public static class ViewHolder {

        public TextView title;              // 标题
        public TextView subtitle;           // 副标题
        public TextView expTime;
        public ColorStateList expTimeColor; // 过期时间默认颜色
        public ImageView moreButton;

        public LinearLayout vipLayout;      // vip 总布局
        public LinearLayout unopenArea;     // 未开通区域

        public RelativeLayout ltArea;       // 联通ip 区域
        public TextView ltStatus;           // 联通ipip  防护状态
        public TextView ltIp;               // 联通ipip
        public TextView ltProtect;          // 联通ipip  保护带宽

        public RelativeLayout dxArea;       // 电信ip 区域
        public TextView dxStatus;           // 电信ipip  防护状态
        public TextView dxIp;               // 电信ipip
        public TextView dxProtect;          // 电信ipip  保护带宽

        public RelativeLayout bgpArea;      // bgp ip 区域
        public TextView bgpStatus;          // bgpip  防护状态
        public TextView bgpIp;              // bgpip
        public TextView bgpProtect;         // bgpip  保护带宽

        public View divider;                // 分割线

    }

    /**
     * Maps a status code to a label and color: ddos_guard is green, ddos_clean is orange,
     * ddos_hole is red, and any other value gets the unknown label in the default text color. A
     * null status returns early and leaves the view's existing text and color in place.
     */
    public final void updateStatus(String status, TextView textView) {
        if (status == null) {
            return;
        }
        switch (status) {
            case "ddos_guard":
                textView.setText(mContext.getString(R.string.ddos_normal));
                textView.setTextColor(activity.getResources().getColor(R.color.green));
                break;
            case "ddos_clean":
                textView.setText(mContext.getString(R.string.ddos_cleaning));
                textView.setTextColor(activity.getResources().getColor(R.color.orange));
                break;
            case "ddos_hole":
                textView.setText(mContext.getString(R.string.ddos_in_black_hole));
                textView.setTextColor(activity.getResources().getColor(R.color.red));
                break;
            default:
                textView.setText(mContext.getString(R.string.ddos_unknown));
                textView.setTextColor(activity.getResources().getColor(R.color.color_text_1));
                break;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_ddos_instance, null);
            viewHolder = new ViewHolder();

            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            viewHolder.expTime = (TextView) convertView.findViewById(R.id.expTime);
            // Read before any color change, so this is the layout's own color and can be restored
            // later on a recycled row that an earlier item turned red.
            viewHolder.expTimeColor = viewHolder.expTime.getTextColors();
            viewHolder.moreButton = (ImageView) convertView.findViewById(R.id.more);
            viewHolder.ltStatus = (TextView) convertView.findViewById(R.id.lt_status);
            viewHolder.dxStatus = (TextView) convertView.findViewById(R.id.dx_status);
            viewHolder.bgpStatus = (TextView) convertView.findViewById(R.id.bgp_status);
            viewHolder.ltIp = (TextView) convertView.findViewById(R.id.lt_ip);
            viewHolder.dxIp = (TextView) convertView.findViewById(R.id.dx_ip);
            viewHolder.bgpIp = (TextView) convertView.findViewById(R.id.bgp_ip);
            viewHolder.ltProtect = (TextView) convertView.findViewById(R.id.lt_protect);
            viewHolder.dxProtect = (TextView) convertView.findViewById(R.id.dx_protect);
            viewHolder.bgpProtect = (TextView) convertView.findViewById(R.id.bgp_protect);
            viewHolder.unopenArea = (LinearLayout) convertView.findViewById(R.id.unopenArea);
            viewHolder.vipLayout = (LinearLayout) convertView.findViewById(R.id.vip);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            viewHolder.ltArea = (RelativeLayout) convertView.findViewById(R.id.ltArea);
            viewHolder.dxArea = (RelativeLayout) convertView.findViewById(R.id.dxArea);
            viewHolder.bgpArea = (RelativeLayout) convertView.findViewById(R.id.bgpArea);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null item returns the row without rebinding, so a recycled row keeps the content of
        // the item it last showed.
        final DDosInstance instance = mList.get(position);

        if (instance == null) {
            return convertView;
        }

        String remark = instance.DdosBagRemark;
        // The remark is shown when non-empty, otherwise the bag ID; a bag with ID B1 and an empty
        // or null remark is titled B1.
        String name = TextUtils.isEmpty(remark) ? instance.DdosBagId : remark;
        viewHolder.title.setText(name);
        viewHolder.expTime.setText(DateUtil.formatAsY4m2d2(instance.ExpireDate));


        // The threshold is 1000*60*60*24*7 = 604,800,000 ms, which fits in an int. An expiry
        // already in the past gives a negative difference and is also shown in red.
        if (instance.ExpireDate - System.currentTimeMillis() < 1000 * 60 * 60 * 24 * 7) { //离过期不足7天
            viewHolder.expTime.setTextColor(activity.getResources().getColor(R.color.red));
        } else {
            viewHolder.expTime.setTextColor(viewHolder.expTimeColor);
        }

        // Collects each line's address under the keys lt, dx and bgp for the click listeners
        // below. It is created on every bind, so each listener sees only this item's addresses,
        // and a key never set returns null.
        final Map<String, String> vipMap = new HashMap<>();
        // The row shows the unopened area when the map is null or empty, when there is no
        // "VipInfo" entry or it is empty, or when the first entry's address is "0". Only the
        // first entry is checked.
        if (!MapUtils.isNotEmpty(instance.VipList) || instance.VipList.get("VipInfo") == null
                || instance.VipList.get("VipInfo").isEmpty()
                || VIP_ZERO.equals(instance.VipList.get("VipInfo").get(0).Vip)) {

            viewHolder.unopenArea.setVisibility(View.VISIBLE);
            viewHolder.vipLayout.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.GONE);
        } else {

            viewHolder.unopenArea.setVisibility(View.GONE);
            viewHolder.vipLayout.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);

            // 按线路（联通、电信、BGP）显示对应区域
            boolean hasLineCuArea = false;
            boolean hasLineCtArea = false;
            boolean hasLineBgpArea = false;
            // Each entry fills the area for its line, and an entry with any other line value is
            // ignored. If two entries share a line, the later one overwrites that area's text and
            // the map entry.
            for (DDosInstance.DDosVip vip : instance.VipList.get("VipInfo")) {
                if (vip.Line.equals("CUT")) {
                    updateStatus(vip.SecurityStatus, viewHolder.ltStatus);
                    viewHolder.ltIp.setText(formatVipLabel(vip.Vip, vip.Remark));
                    viewHolder.ltProtect.setText(formatBandwidth(vip.Bandwidth, vip.ElasticBandWidth));
                    hasLineCuArea = true;
                    vipMap.put("lt", vip.Vip);
                } else if (vip.Line.equals("CT")) {
                    updateStatus(vip.SecurityStatus, viewHolder.dxStatus);
                    viewHolder.dxIp.setText(formatVipLabel(vip.Vip, vip.Remark));
                    viewHolder.dxProtect.setText(formatBandwidth(vip.Bandwidth, vip.ElasticBandWidth));
                    hasLineCtArea = true;
                    vipMap.put("dx", vip.Vip);
                } else if (vip.Line.equals("BGP")) {
                    updateStatus(vip.SecurityStatus, viewHolder.bgpStatus);
                    viewHolder.bgpIp.setText(formatVipLabel(vip.Vip, vip.Remark));
                    viewHolder.bgpProtect.setText(formatBandwidth(vip.Bandwidth, vip.ElasticBandWidth));
                    hasLineBgpArea = true;
                    vipMap.put("bgp", vip.Vip);
                }
            }
            // Areas with no matching entry are hidden, so a recycled row does not keep a line area
            // from its earlier item.
            viewHolder.ltArea.setVisibility(hasLineCuArea ? View.VISIBLE : View.GONE);
            viewHolder.dxArea.setVisibility(hasLineCtArea ? View.VISIBLE : View.GONE);
            viewHolder.bgpArea.setVisibility(hasLineBgpArea ? View.VISIBLE : View.GONE);

        }

        // Listeners are set again on every bind, replacing those of the row's earlier item, and
        // read vipMap only when tapped.
        viewHolder.ltArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToInstanceLine(instance.DdosBagId, vipMap.get("lt"));
            }
        });
        viewHolder.dxArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToInstanceLine(instance.DdosBagId, vipMap.get("dx"));
            }
        });
        viewHolder.bgpArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToInstanceLine(instance.DdosBagId, vipMap.get("bgp"));
            }
        });

        // The action sheet lists renew at index 0 and upgrade at index 1, and the switch below
        // relies on that order.
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AliyunUI.makeActionSheet(DDosInstanceAdapter.this.activity, null,
                        new ArrayList<String>() {{
                            add(DDosInstanceAdapter.this.mContext.getString(R.string.dns_renew));
                            add(DDosInstanceAdapter.this.mContext.getString(R.string.ddos_upgrade));
                        }}, new UIActionSheet.MenuItemClickListener() {
                            @Override
                            public void onItemClick(int itemIndex) {
                                switch (itemIndex) {
                                    case 0:
                                        // Counts the tap, then routes to /h5/windvane with a
                                        // purchase URL whose orderType is RENEW and whose
                                        // instanceId is this bag's ID.
                                        TrackUtils.count("DDOS_Con", "Renew");
                                        ARouter.getInstance().build("/h5/windvane").withString("url_", "https://common-buy.vendor.example/mobileV3?commodityCode=ddosBag&orderType=RENEW&instanceId=" + instance.DdosBagId)
                                                .navigation(DDosInstanceAdapter.this.activity);
                                        break;
                                    case 1:
                                        // Same route as renewal, but the URL's orderType is
                                        // UPGRADE.
                                        TrackUtils.count("DDOS_Con", "Upgrade");
                                        ARouter.getInstance().build("/h5/windvane").withString("url_", "https://common-buy.vendor.example/mobileV3?commodityCode=ddosBag&orderType=UPGRADE&instanceId=" + instance.DdosBagId)
                                                .navigation(DDosInstanceAdapter.this.activity);
                                        break;
                                }
                            }
                        }).showMenu();
            }
        });

        return convertView;
    }

    /**
     * Counts the tap and asks the host activity to switch to tab 0 with the event changeInstance,
     * passing the bag ID and the address under EVENT_PARAM_INSTANCE_ID and EVENT_PARAM_VIP. The
     * cast throws ClassCastException if the adapter was built with any other activity. The address
     * is null when no entry for that line was bound.
     */
    public final void jumpToInstanceLine(final String instance, final String vip) {
        TrackUtils.count("DDOS_Con", "CheckLine");
        ((DDosHomeActivity) activity).switchTab(0, "changeInstance", new HashMap<String, Object>() {{
            put("EVENT_PARAM_INSTANCE_ID", instance);
            put("EVENT_PARAM_VIP", vip);
        }}, false);
    }

    /**
     * Appends the remark in parentheses when it is non-empty. For vip A and remark web the label
     * is "A (web)"; with a null or empty remark it is just "A".
     */
    public final String formatVipLabel(String vip, String remark) {
        String remarkStr = TextUtils.isEmpty(remark) ? "" : " (" + remark + ")";
        return vip + remarkStr;
    }

    /**
     * A non-zero elastic value selects ddos_elasticity with both numbers, so 20 and 100 are both
     * passed; zero selects ddos_bandwidth with the base value only. The numbers are format
     * arguments, so the string resources decide their placement and units.
     */
    public final String formatBandwidth(long bandwidth, long elasticBandwidth) {
        if (elasticBandwidth != 0) {
            return mContext.getString(R.string.ddos_elasticity, bandwidth, elasticBandwidth);
        } else {
            return mContext.getString(R.string.ddos_bandwidth, bandwidth);
        }
    }
}
