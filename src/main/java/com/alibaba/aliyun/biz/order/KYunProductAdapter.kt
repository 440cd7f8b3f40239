/*
 * Fills the rows of an order list from CloudOrder items, recycling row views through a ViewHolder
 * kept in each view's tag. getView maps each order's pay status to a status badge, then sets the
 * price, type and creation date. It shows a "more" icon only for unpaid orders that can be paid on
 * mobile. Tapping that icon opens an action sheet, and the chosen action is passed to the
 * MenuListener given to the constructor.
 */
package com.alibaba.aliyun.biz.order

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudOrder
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.OrderDataDefine
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter
import com.alibaba.aliyun.uikit.toolkit.ToastUtils
import com.alibaba.android.utils.text.DateFormatUtil
import com.alibaba.android.utils.text.MoneyUtils

/**
 * mMenuListener may be null; the action sheet still opens, but picking an item then does nothing.
 */
class KYunProductAdapter(mContext: Activity, val mMenuListener: MenuListener?) : AliyunArrayListAdapter<CloudOrder>(mContext) {
    private val mInflater = LayoutInflater.from(mContext)

    interface MenuListener {
        fun actionPay(order: CloudOrder?)
        fun actionCancel(order: CloudOrder?)
    }

    override fun getView(position: Int, convertViewOrig: View?, viewGroup: ViewGroup): View {
        val viewHolder: ViewHolder
        val convertView: View
        if (null == convertViewOrig) {
            convertView = mInflater.inflate(R.layout.item_yun_order_list, null)
            viewHolder = ViewHolder(convertView)
            // Storing the holder in the tag lets recycled views skip the lookups; the cast in the
            // else branch relies on every recycled view having been created here.
            convertView.tag = viewHolder
        } else {
            convertView = convertViewOrig
            viewHolder = convertViewOrig.tag as ViewHolder
        }
        val order = mList[position]
        order?.let {
            viewHolder.productName.text = it.productName
            // Status checks ignore case, so "unpaid" matches UNPAID. PAID and any unrecognised
            // status hide the badge. The visible cases set VISIBLE again because a recycled row
            // may have hidden it.
            if ("PAID".equals(it.payStatus, ignoreCase = true)) {
                viewHolder.status.visibility = View.GONE
            } else if ("UNPAID".equals(it.payStatus, ignoreCase = true)) {
                viewHolder.status.text = mContext.getString(R.string.pay_unpaid)
                viewHolder.status.setBackgroundResource(R.drawable.bg_rectangle_ct_8)
                viewHolder.status.visibility = View.VISIBLE
            } else if ("CANCELED".equals(it.payStatus, ignoreCase = true)) {
                viewHolder.status.text = mContext.getString(R.string.home_invalid)
                viewHolder.status.setBackgroundResource(R.drawable.bg_rectangle_ct_3_full_round)
                viewHolder.status.visibility = View.VISIBLE
            } else {
                viewHolder.status.visibility = View.GONE
            }

            // The amount goes through toString, then MoneyUtils, and the result is placed into the
            // yen_price string resource.
            val priceText = mContext.getString(
                R.string.yen_price,
                MoneyUtils.formatAsConstrainedString(it.orderAmount.toString())
            )
            viewHolder.price.text = priceText
            viewHolder.type.text = OrderDataDefine.getTypeString(it.orderType)
            viewHolder.time.text = DateFormatUtil.formatAsY4m2d2(it.createTime)

            // The icon needs both an unpaid status and mobilePayable. The listener is replaced on
            // every bind, so a recycled row acts on its current order and not on an earlier one.
            if ("UNPAID".equals(it.payStatus, ignoreCase = true) && it.mobilePayable) {
                viewHolder.moreImage.visibility = View.VISIBLE
                viewHolder.moreImage.setOnClickListener(MoreClickListener(it))
            } else {
                viewHolder.moreImage.visibility = View.GONE
            }
        }

        return convertView
    }

    private inner class MoreClickListener(private val order: CloudOrder) : View.OnClickListener {
        override fun onClick(v: View) {
            val menu = object : ArrayList<UIActionSheet.ActionSheetItem>() {
                init {
                    // The third argument is the action code read back in onItemClick: 0 means pay
                    // and 1 means cancel.
                    add(UIActionSheet.ActionSheetItem(mContext.getString(R.string.action_pay), UIActionSheet.COLOR_NORMAL, 0))
                    add(UIActionSheet.ActionSheetItem(mContext.getString(R.string.home_invalid), UIActionSheet.COLOR_WRAN, 1))
                }
            }
            val actionSheet = ToastUtils.makeExtendActionSheet(mContext, null, menu, object : UIActionSheet.ExtendMenuItemClickListener {
                override fun onItemClick(index: Int, action: Int) {
                    // Dispatching on the action code rather than the index keeps the result
                    // independent of item order; any other code is ignored.
                    when (action) {
                        0 -> (mMenuListener?.actionPay(order))

                        1 -> (mMenuListener?.actionCancel(order))
                    }
                }
            })
            actionSheet.showMenu()
        }
    }

    /**
     * Each child view is looked up on first access and then cached. LazyThreadSafetyMode.NONE
     * skips locking, so a holder must only be used from one thread, as getView is.
     */
    private class ViewHolder(view: View) {
        val status: TextView by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById<TextView>(R.id.status_textView)
        }

        val type: TextView by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById<TextView>(R.id.type_textView)
        }

        val moreImage: ImageView by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById<ImageView>(R.id.more_imageView)
        }

        val productName: TextView by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById<TextView>(R.id.prod_name)
        }

        val time: TextView by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById<TextView>(R.id.time_textView)
        }

        val price: TextView by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById<TextView>(R.id.price_textView)
        }

    }
}
