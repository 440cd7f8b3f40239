/*
 * Shows a list of HichinaOrder rows and, for unpaid orders that can be paid on mobile, offers an
 * action sheet whose pay and cancel choices go to a MenuListener. getView either reuses a recycled
 * row with its ViewHolder kept in the view tag, or inflates a new row and attaches a holder. It
 * then fills in the name, status badge, description, price, type and date. The "more" icon gets a
 * new MenuClickListener bound to the current row's order on every bind, so the listener always
 * matches the order that row shows now.
 */
package com.alibaba.aliyun.biz.order

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.HichinaOrder
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter
import com.alibaba.aliyun.uikit.toolkit.ToastUtils
import com.alibaba.android.utils.text.DateFormatUtil
import com.alibaba.android.utils.text.MoneyUtils

class KHichinaProductAdapter(mContext: Activity, listener: MenuListener?) :
    AliyunArrayListAdapter<HichinaOrder>(mContext) {

    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * May be null; both callbacks are reached through a safe call, so with no listener a menu
     * choice does nothing.
     */
    private val mMenuListener: MenuListener?

    init {
        mMenuListener = listener
    }

    /**
     * Uses the view-holder pattern: only a fresh inflation pays for the child lookups, and every
     * later bind of that row reuses them through the tag.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val tmpConvertView: View
        if (null == convertView) {
            tmpConvertView = mInflater.inflate(R.layout.item_hichina_order_list, null)
            holder = ViewHolder(tmpConvertView)
            // Storing the holder in the tag is what lets the else branch recover it; the cast
            // below relies on every convertView having come from this method.
            tmpConvertView.tag = holder
        } else {
            tmpConvertView = convertView
            holder = convertView.tag as ViewHolder
        }

        val item = mList[position]
        if (item != null) {

            holder.nameTextView.text = item.productName
            // The status is compared ignoring case. "PAID" hides the badge, "UNPAID" shows a green
            // badge with the unpaid text, and any other value, including null, also hides it.
            if ("PAID".equals(item.payStatus, true)) {
                holder.statusTextView.visibility = View.GONE
            } else if ("UNPAID".equals(item.payStatus, true)) {
                holder.statusTextView.setText(mContext.getString(R.string.pay_unpaid))
                holder.statusTextView.setBackgroundResource(R.drawable.bg_green_rect)
                holder.statusTextView.visibility = View.VISIBLE
            } else {
                holder.statusTextView.visibility = View.GONE
            }
            holder.descTextView.text = item.productDesc

            // The amount is turned into a string, formatted by MoneyUtils, and then inserted into
            // the order_item_price template.
            val orderPrice = MoneyUtils.formatAsConstrainedString("" + item.orderAmount.toString())
            holder.priceTextView.text = mContext.getString(R.string.order_item_price, orderPrice)

            holder.typeTextView.text = item.orderType
            holder.timeTextView.text = DateFormatUtil.formatAsY4m2d2(item.createDate)

            //仅待支付且支持移动端支付时显示菜单
            if ("UNPAID".equals(item.payStatus, true) && item.mobilePayable) {
                holder.moreImageView.visibility = View.VISIBLE
                // A new listener is made per bind so that a recycled row never opens the menu for
                // the order it showed before.
                holder.moreImageView.setOnClickListener(MenuClickListener(this, item))
            } else {
                holder.moreImageView.visibility = View.GONE
            }
        }

        return tmpConvertView
    }

    /**
     * 弹出菜单点击事件
     */
    private class MenuClickListener(
        private val adapter: KHichinaProductAdapter,
        private val order: HichinaOrder
    ) : View.OnClickListener {
        /**
         * Builds a two-entry sheet with pay first and cancel second (in warning colour), and
         * dispatches the chosen entry to the adapter's listener.
         */
        override fun onClick(v: View) {

            // The numbers 0 and 1 given to the items here match the extendMenuIndex branches below
            // for pay and cancel, so the two must be changed together.
            val menuList = object : ArrayList<UIActionSheet.ActionSheetItem>() {
                init {
                    add(
                        UIActionSheet.ActionSheetItem(
                            adapter.mContext.getString(R.string.action_pay),
                            UIActionSheet.COLOR_NORMAL, 0
                        )
                    )
                    add(
                        UIActionSheet.ActionSheetItem(
                            adapter.mContext.getString(R.string.action_cancel),
                            UIActionSheet.COLOR_WRAN, 1
                        )
                    )
                }
            }

            ToastUtils.makeExtendActionSheet(
                adapter.mContext,
                null,
                menuList,
                object : UIActionSheet.ExtendMenuItemClickListener {
                    override fun onItemClick(mainMenuIndex: Int, extendMenuIndex: Int) {
                        // Any index other than 0 or 1 is ignored.
                        when (extendMenuIndex) {
                            0 -> {
                                adapter.mMenuListener?.actionPay(order)
                            }
                            1 -> {
                                adapter.mMenuListener?.actionCancel(order)
                            }
                        }
                    }
                }
            ).showMenu()
        }

    }

    /**
     * 菜单操作回调
     */
    interface MenuListener {
        /**
         * The parameters are nullable, but this adapter only ever passes the non-null order bound
         * to the row.
         */
        fun actionCancel(order: HichinaOrder?)
        fun actionPay(order: HichinaOrder?)
    }

    /**
     * Each view is looked up with findViewById on first access and then cached. NONE skips
     * locking, which assumes access only from the UI thread.
     */
    internal class ViewHolder(view: View) {
        val nameTextView: TextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.name_textView) }
        val statusTextView: TextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.status_textView) }
        val descTextView: TextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.desc_textView) }
        val priceTextView: TextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.price_textView) }
        val typeTextView: TextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.type_textView) }
        val timeTextView: TextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.time_textView) }
        val moreImageView: ImageView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<ImageView>(R.id.more_imageView) }
    }
}
