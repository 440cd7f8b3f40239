/*
 * Adapts a list of price maps to a RecyclerView of selectable price cells, one cell per map. Each
 * map holds a display string under price and a selection flag under select, where "1" marks the
 * chosen cell. Tapping a cell that is not chosen rewrites every flag so that only its position
 * holds "1", redraws the list and reports the price to the KPriceSelect callback.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.aliyun.R

class KRechargePriceAdapter(val priceSelect: KPriceSelect) :
    RecyclerView.Adapter<KRechargePriceAdapter.VH>() {
    /**
     * Must be set through setData before the adapter is used, since getItemCount reads it and an
     * unset lateinit property throws.
     */
    private lateinit var prices: List<Map<String, String>>
    private lateinit var context: Context
    private lateinit var layoutInflater: LayoutInflater

    fun setData(pPrices: List<Map<String, String>>) {
        prices = pPrices
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VH {
        // Captured here for the color lookups in onBindViewHolder, which only runs on a holder
        // this method has created.
        context = viewGroup.context
        layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.item_recharge_price, viewGroup, false)
        return VH(view)
    }

    override fun onBindViewHolder(vh: VH, position: Int) {
        val item = prices[position]
        val priceString = item["price"]
        val select = item["select"]
        val priceTextView = vh.price
        priceTextView.text = priceString
        priceTextView.setBackgroundColor(
            ContextCompat.getColor(
                context,
                if ("1" == select) R.color.color_E8F4FF else R.color.color_F8F8F9
            )
        )
        priceTextView.setTextColor(
            ContextCompat.getColor(
                context,
                if ("1" == select) R.color.color_0064C8 else R.color.color_3C3E40
            )
        )
        vh.price.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if ("1" != select) {
                    for (i in prices.indices) {
                        // The maps must be mutable at runtime; the cast lets the flags change in
                        // place, so the caller's list also holds the new selection.
                        val item = prices[i] as MutableMap<String, String>
                        item["select"] = if (position == i) "1" else "0"
                    }
                    this@KRechargePriceAdapter.notifyDataSetChanged()
                    // A missing price is reported as an empty string.
                    priceSelect.onPriceSelect(priceString?:"")
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return prices.size
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val priceView: TextView = itemView.findViewById(R.id.price)
        val price: TextView
            get() = priceView
    }

    interface KPriceSelect {
        fun onPriceSelect(value: String)
    }
}
