/*
 * Builds monthly billing rows straight into a container ViewGroup instead of using an adapter.
 * setListAndAddSections resets all state, records which list indexes are group heads, then calls
 * getView for each entry and adds every view that is not null. Head rows show the parent commodity
 * name and normal rows show "commodity - charge". For the amount, an owed sum comes first, then a
 * refund, then the total. Rows with no name are kept only when the total is exactly zero.
 */
package com.alibaba.aliyun.biz.home.mine.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R
import com.alibaba.aliyun.biz.home.mine.utils.Utils
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.MonthlyConsumption
import com.alibaba.android.utils.text.StringUtils
import java.text.DecimalFormat
import java.text.Format
import java.util.TreeSet

class KMonthlyConsumptionViewHelper(
    val context: Activity,
    val container: ViewGroup
) {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * List indexes drawn as group heads, taken from each entry's offsetAsHead, so they refer to
     * positions in the whole list.
     */
    private val headPositions = TreeSet<Int>()
    private val consumptions = mutableListOf<MonthlyConsumption>()
    private val headViewType = 1
    private var defaultViewType = 0

    /**
     * For example, if two entries report offsetAsHead 0 and 3, positions 0 and 3 get the head
     * layout and the rest get the default one.
     */
    fun getItemViewType(position: Int): Int {
        return if (headPositions.contains(position)) {
            headViewType
        } else defaultViewType
    }

    /**
     * A new view is inflated on every call, with no reuse. The row data is read from the stored
     * list at position, so that list must already be filled, as setListAndAddSections does before
     * calling this.
     */
    fun getView(entity: MonthlyConsumption, position: Int): View? {
        val viewType = getItemViewType(position)
        val convertView: View
        if (viewType == headViewType) {
            convertView = inflater.inflate(R.layout.item_account_bill_head, null)
        } else {
            convertView = inflater.inflate(R.layout.item_account_bill, null)
        }
        val itemName = convertView.findViewById<TextView>(R.id.itemName)
        val monthConsumption = convertView.findViewById<TextView>(R.id.monthConsumption)
        val alert = convertView.findViewById<ImageView>(R.id.alert_icon)
        val tag = ViewItemCache(itemName, monthConsumption, alert)
        convertView.tag = tag
        val n = consumptions[position]
        // Two fixed decimals: 12.5 becomes "12.50" and 3 becomes "3.00".
        val df: Format = DecimalFormat("0.00")
        if (viewType == headViewType) {
            val showItemName = String.format("%s", n.parentCommodityName)
            tag.getItemName().setText(StringUtils.subString(20, showItemName))
            // The amounts are strings parsed with toFloat. A string that is not a number throws
            // here, and only the total branch below catches errors.
            if (!n.oweMoney.isNullOrEmpty() && n.oweMoney.toFloat() > 0) {
                tag.getMonthConsumption().setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
                tag.getMonthConsumption().setText(context.getString(R.string.rmb, Utils.formatMoneyString(n.oweMoney)))
                tag.getAlert().setVisibility(View.VISIBLE)
                tag.getAlert().setImageResource(R.drawable.ic_owe)
            } else if (!n.refundMoney.isNullOrEmpty() && n.refundMoney.toFloat() > 0) {
                tag.getMonthConsumption().setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
                tag.getMonthConsumption().setText(context.getString(R.string.rmb, Utils.formatMoneyString(n.refundMoney)))
                tag.getAlert().setVisibility(View.VISIBLE)
                tag.getAlert().setImageResource(R.drawable.ic_refund)
            } else {
                tag.getMonthConsumption().setTextColor(ContextCompat.getColor(context, R.color.text_subtle))
                tag.getAlert().setVisibility(View.GONE)
                try {
                    // A null total passes null to Format.format, which throws
                    // IllegalArgumentException. That error, like a total that is not a number, is
                    // caught and shown as "...".
                    val totalMoney = df.format(if (n.totalMoney != null) n.totalMoney.toDouble() else null)
                    tag.getMonthConsumption().setText(context.getString(R.string.rmb, totalMoney))
                } catch (e: Exception) {
                    tag.getMonthConsumption().setText("...")
                }
            }
            // This check runs after the amount is set. A head with no name is dropped (null)
            // unless its total parses to exactly 0.0: "0" and "0.00" keep the row as "other",
            // while "3.2" or null drop it.
            if (n.parentCommodityName.isNullOrEmpty()) {
                if (n.totalMoney == null || n.totalMoney.toDouble().compareTo(0.0) != 0) {
                    return null
                }
                tag.getItemName().setText(context.getString(R.string.fee_center_other))
            }
        } else {
            // String.format writes a null commodity or charge name as "null".
            val showItemName = String.format("%s - %s", n.commodityName, n.chargeName)
            tag.getItemName().setText(StringUtils.subString(25, showItemName))
            if (!n.oweMoney.isNullOrEmpty() && n.oweMoney.toFloat() > 0) {
                tag.getMonthConsumption().setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
                tag.getMonthConsumption().setText(context.getString(R.string.rmb, Utils.formatMoneyString(n.oweMoney)))
                tag.getAlert().setVisibility(View.VISIBLE)
                tag.getAlert().setImageResource(R.drawable.ic_owe)
            } else if (!n.refundMoney.isNullOrEmpty() && n.refundMoney.toFloat() > 0) {
                tag.getMonthConsumption().setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
                tag.getMonthConsumption().setText(context.getString(R.string.rmb, Utils.formatMoneyString(n.refundMoney)))
                tag.getAlert().setVisibility(View.VISIBLE)
                tag.getAlert().setImageResource(R.drawable.ic_refund)
            } else {
                // Plain totals on normal rows use the subtlest color, and on head rows the subtle
                // one.
                tag.getMonthConsumption().setTextColor(ContextCompat.getColor(context, R.color.text_subtlest))
                tag.getAlert().setVisibility(View.GONE)
                try {
                    val totalMoney = df.format(if (n.totalMoney != null) n.totalMoney.toDouble() else null)
                    tag.getMonthConsumption().setText(context.getString(R.string.rmb, totalMoney))
                } catch (e: Exception) {
                    tag.getMonthConsumption().setText("...")
                }
            }
            // The same zero-total rule as for heads, here based on commodityName.
            if (n.commodityName.isNullOrEmpty()) {
                if (n.totalMoney == null || n.totalMoney.toDouble().compareTo(0.0) != 0) {
                    return null
                }
                tag.getItemName().setText(context.getString(R.string.fee_center_other))
            }
        }
        return convertView
    }

    /**
     * Locked on the helper. The positions, the list and the container are cleared before
     * rebuilding, so each call replaces every row, and a null list just leaves the container
     * empty.
     */
    fun setListAndAddSections(consumptions: List<MonthlyConsumption>?) {
        synchronized(this) {
            headPositions.clear()
            this.consumptions.clear()
            container.removeAllViews()
            if (consumptions != null) {
                for (consumption in consumptions) {
                    val pos = consumption.offsetAsHead
                    // Only -1 marks an entry as not a head. All head positions are collected
                    // before any view is built, because getView checks them.
                    if (pos != -1) {
                        headPositions.add(pos)
                    }
                }
                // Stored so that getView's position index matches the list passed in here.
                this.consumptions.addAll(consumptions)
                val size = consumptions.size
                for (i in 0 until size) {
                    val view = getView(consumptions[i], i)
                    // A null view is skipped without touching headPositions, so later rows keep
                    // their original indexes.
                    if (view != null) {
                        container.addView(view)
                    }
                }
            }
        }
    }

    /**
     * Set as each row's tag. getView sets the row's text, color and icon through it right after
     * inflating.
     */
    class ViewItemCache(
        private val mItemName: TextView,
        private val mMonthConsumption: TextView,
        private val alert: ImageView
    ) {

        fun getItemName(): TextView {
            return mItemName
        }

        fun getMonthConsumption(): TextView {
            return mMonthConsumption
        }

        fun getAlert(): ImageView {
            return alert
        }

    }
}
