/*
 * Shows community questions in a list, each row with an optional product icon and type label, the
 * question title and its status. Tapping a row, a type label or a title opens its own link through
 * the in-app web page route and records a tracking event. A row tap also reports its position to
 * the listener set through setOnItemClickListener. Questions come from the list given at
 * construction, and a null list shows no rows.
 */
package com.alibaba.aliyun.biz.home.community

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.QuestionResult
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.TrackUtils

class CommunityQuestionAdapter(private val questions: List<QuestionResult.Question>?) : RecyclerView.Adapter<CommunityQuestionAdapter.VH>() {
    private var layoutInflater: LayoutInflater? = null
    private var itemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): VH {
        // The inflater is created once, from the first parent's context, and reused for all later
        // rows.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(viewGroup.context)
        }

        val itemView: View = layoutInflater!!.inflate(R.layout.item_community_question, viewGroup, false)
        return VH(itemView)
    }

    override fun onBindViewHolder(vh: VH, i: Int) {
        // An index with no question leaves the holder unbound.
        questions?.getOrNull(i)?.let { question ->
            vh.bindData(question)
            vh.itemView.setOnClickListener {
                // This runs before navigation, and only when a listener has been set. The position
                // is the one captured at bind time.
                itemClickListener?.onItemClickListener(i)

                TrackUtils.count("Developer", "Question_item")

                // Inside this block, it still refers to the clicked row view, because the URL
                // parameter is named explicitly. Nothing opens when the question has no src.
                question.src?.let {
                        questionUrl->
                    ARouter
                        .getInstance()
                        .build("/h5/windvane")
                        .withString("url_", questionUrl)
                        .navigation(it.context)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return questions?.size ?: 0
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: AliyunImageView = itemView.findViewById(R.id.item_question_icon)
        private val typeView: TextView = itemView.findViewById(R.id.item_question_type)
        private val detailView: TextView = itemView.findViewById(R.id.item_question_detail)
        private val stateView: TextView = itemView.findViewById(R.id.item_question_state)

        /**
         * Each view's visibility is set both ways because holders are recycled and may still show
         * state from an earlier question.
         */
        fun bindData(question: QuestionResult.Question?) {
            if (null == question) {
                return
            }
            question.product?.let { product ->
                iconView.setImageUrl(product.icon)
                // setImageUrl is called before this check, so an empty icon value still reaches
                // the view, but the view is hidden.
                iconView.visibility = if (TextUtils.isEmpty(product.icon)) View.GONE else View.VISIBLE

                typeView.text = product.name
                typeView.visibility = if (TextUtils.isEmpty(product.name)) View.GONE else View.VISIBLE

                // The label handles its own taps, so the row listener does not fire for them. When
                // product.src is empty, a tap only records the tracking event.
                typeView.setOnClickListener {
                    TrackUtils.count("Developer", "Ask_card_product")
                    if (!TextUtils.isEmpty(product.src)) {
                        ARouter
                            .getInstance()
                            .build("/h5/windvane")
                            .withString("url_", product.src)
                            .navigation(typeView.context)
                    }
                }
            } ?: run {
                // Without a product, both the icon and the type label are hidden.
                iconView.visibility = View.GONE
                typeView.visibility = View.GONE
            }

            detailView.text = question.title
            // Like the type label, the title consumes its own taps. It opens question.src when
            // that is non-empty, and the row listener does not run.
            detailView.setOnClickListener {
                TrackUtils.count("Developer", "Ask_card_question")

                if (!TextUtils.isEmpty(question.src)) {
                    ARouter
                        .getInstance()
                        .build("/h5/windvane")
                        .withString("url_", question.src)
                        .navigation(detailView.context)
                }
            }

            stateView.text = question.status
        }
    }

    interface OnItemClickListener {
        fun onItemClickListener(pos: Int)
    }
}
