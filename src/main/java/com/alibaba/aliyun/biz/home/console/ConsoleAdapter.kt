/*
 * Shows a list of DinamicX templates in a RecyclerView, in one of two modes chosen by islogin.
 * With islogin true, setData(JSONArray, names) stores the rows, and prefetchTemplates maps each
 * position to a shared view type keyed by template identifier. onCreateViewHolder then builds
 * views from typeToTemplate, and onBindViewHolder renders each row and reports its exposure. With
 * islogin false, setData(List) gives every position its own negative view type, and the template
 * is fetched when the view is created. Positions must be mapped by prefetchTemplates before notify
 * is called, so that getItemViewType finds their types.
 */
package com.alibaba.aliyun.biz.home.console

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.UTTrackerHelper
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.template.download.DXTemplateItem

class ConsoleAdapter(val ctx: FragmentActivity, private val engine: DinamicXEngine): RecyclerView.Adapter<ConsoleAdapter.TViewHolder>() {

    companion object {
        const val nullTemplate = "isNullTemplate"
    }

    /**
     * Switched only by the two setData overloads; it selects both the data list and the view-type
     * scheme used by every adapter callback.
     */
    var islogin = false
    private val templateData = JSONArray()
    private val templateNames = mutableListOf<String>()
    private val positionToType = HashMap<Int, Int>()
    private val templateToType = HashMap<String, Int>()
    private val typeToTemplate = HashMap<Int, DXTemplateItem>()
    /**
     * Incremented before use, so the first new template gets type 1 and the next gets 2. It is
     * never reset, so type numbers keep growing across data sets.
     */
    private var typeCounter = 0

    private val templateJsons = mutableListOf<JSONObject>()

    /**
     * When false, prefetchTemplates skips engine.prefetchTemplate but still maps positions to view
     * types.
     */
    var isPrefetch = true
    /**
     * Total time spent in engine.prefetchTemplate during the latest prefetchTemplates pass, reset
     * at the start of each pass.
     */
    private var prefetchTimeNanos = 0L

    /**
     * A missing version leaves the item's default, and a non-numeric one such as "abc" gives 0,
     * while "12" gives 12. The engine's returned item is used, not the one built here.
     */
    private fun fetchTemplateItem(templateJson: JSONObject): DXTemplateItem {
        val item = DXTemplateItem()
        val template = templateJson.getJSONObject("template")

        item.name = template?.getString("name") ?:""
        val version = template?.getString("version")
        if (!version.isNullOrEmpty()) item.version = version.toLongOrNull() ?: 0
        item.templateUrl = template?.getString("url")
        return engine.fetchTemplate(item)
    }

    /**
     * Rebuilds positionToType for every index and adds new identifiers to the type maps, which are
     * not cleared first, so known templates keep their type.
     */
    private fun prefetchTemplates(templateData: JSONArray) {
        prefetchTimeNanos = 0L
        // An exception ends the loop, so later positions keep their earlier mapping or stay
        // unmapped and resolve to -1.
        try {
            for (i in 0 until templateData.size) {
                val templateJson = templateData.getJSONObject(i)
                val dxTemplateItem = DXTemplateItem()
                if (isPrefetch) {
                    val start = System.nanoTime()
                    engine.prefetchTemplate(ctx, templateJson, dxTemplateItem, i)
                    prefetchTimeNanos += System.nanoTime() - start
                }

                val template = templateJson["template"] as JSONObject?
                val version = template?.getString("version")
                // As in fetchTemplateItem, a non-numeric version falls back to 0.
                dxTemplateItem.version = version?.toLongOrNull() ?: 0
                dxTemplateItem.name = template?.getString("name") ?:""
                dxTemplateItem.templateUrl = template?.getString("url") ?:""

                // Positions sharing a template share one view type; -1 marks a missing template
                val identifier = dxTemplateItem.identifier
                if (templateToType.containsKey(identifier)) {
                    templateToType[identifier]?.let {
                        positionToType[i] = it
                    }
                } else {
                    // The identifier of the returned item is checked again, so requests that
                    // resolve to one returned item share a type.
                    val item = engine.fetchTemplate(dxTemplateItem)
                    if (item != null) {
                        val fetchIdentifier = item.identifier
                        if (templateToType.containsKey(fetchIdentifier)) {
                            positionToType[i] = templateToType[fetchIdentifier] ?: -1
                        } else {
                            typeCounter++
                            templateToType.put(fetchIdentifier, typeCounter)
                            typeToTemplate.put(typeCounter, item)
                            positionToType.put(i, typeCounter)
                        }
                    } else {
                        positionToType[i] = -1
                    }

                }
            }
        } catch (e: Exception) {}
    }

    override fun getItemCount(): Int {
        if (islogin) {
            return templateData.size
        } else {
            return templateJsons.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (islogin) {
            // An unmapped position yields -1, which onCreateViewHolder turns into an empty
            // placeholder View.
            return positionToType[position] ?: -1
        } else {
            // The position is encoded below -1 so it never overlaps the logged-in types, and
            // onCreateViewHolder decodes it back into an index into templateJsons.
            return -(position + 2)
        }
    }

    /**
     * With islogin true, the type maps are rebuilt from the current rows before the full refresh.
     */
    fun refreshData() {
        if (islogin) {
            prefetchTemplates(templateData)
        }
        notifyDataSetChanged()
    }

    /**
     * Only the identifier lookup is dropped, so the next prefetch fetches the template again and
     * gives it a new type number, while typeToTemplate keeps the old entry.
     */
    fun removeTemplate2Type(templateIdentifier: String): Boolean {
        return templateToType.remove(templateIdentifier) != null
    }

    /**
     * dxTemplateNames should line up by index with the array, because updateData finds rows by
     * name position and refuses to act when the sizes differ.
     */
    fun setData(templateDataArray: JSONArray, dxTemplateNames: List<String>?) {
        islogin = true
        this.templateJsons.clear()
        this.templateData.clear()
        templateNames.clear()
        if (dxTemplateNames!= null) {
            templateNames.addAll(dxTemplateNames)
        }
        this.templateData.addAll(templateDataArray)
        prefetchTemplates(this.templateData)
        notifyDataSetChanged()
    }

    fun updateData(templateData: JSONObject, templateName: String) {
        // If the clone is null, nothing changes and nothing is notified.
        val jsObject: JSONObject? = cloneTemplateJsonObject(templateData)
        if (jsObject != null) {
            var pos = -1
            // Only the first matching name is replaced. For example, with names [a, b], updating
            // "b" sets index 1, rebuilds the types and notifies item 1.
            if (this@ConsoleAdapter.templateData.size == templateNames.size) {
                val size = templateNames.size
                var posFlag = false
                for (i in 0 until size) {
                    if (templateNames[i] == templateName) {
                        this@ConsoleAdapter.templateData.set(i, jsObject)
                        pos = i
                        posFlag = true
                        break
                    }
                }
                if (posFlag) {
                    prefetchTemplates(this@ConsoleAdapter.templateData)
                }
            }
            // pos stays -1 when no name matched or the sizes differed, and then no change is
            // notified.
            if (-1 < pos && pos < itemCount) {
                notifyItemChanged(pos)
            }
        }
    }

    override fun onBindViewHolder(holder: TViewHolder, position: Int) {
        if (islogin) {
            if (templateData.size > position) {
                // Placeholder holders carry no template and are left unrendered.
                if (holder.dxTemplateItem != null) {
                    engine.renderTemplate(holder.itemView as DXRootView,
                                          templateData.getJSONObject(position))
                    UTTrackerHelper.viewExposureReporter(
                        holder.itemView,
                        "Console",
                        holder.dxTemplateItem?.name ?: "",
                        "0",
                        mapOf("area" to "1", "index" to "0")
                    )
                }
            }
        } else {
            // Here the view was created from this same position's JSON, since each position has
            // its own view type.
            engine.renderTemplate(holder.itemView as DXRootView, templateJsons[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TViewHolder {
        if (islogin) {
            // Type -1, or a type with no stored template, gets a plain empty View with a null
            // template.
            if (viewType == -1) {
                val view = View(ctx)
                return TViewHolder(view, null)
            } else {
                val dxTemplateItem = typeToTemplate[viewType]
                if (dxTemplateItem == null) {
                    val view = View(ctx)
                    return TViewHolder(view, null)
                }
                val dxResult = engine.createView(ctx, dxTemplateItem)
                return TViewHolder(dxResult.result as View, dxTemplateItem)
            }
        } else {
            // This decodes getItemViewType's encoding, so viewType -5 becomes index 3.
            val dxTemplateItem = fetchTemplateItem(templateJsons[-viewType - 2])
            // The created root view's background is made transparent before it is wrapped.
            val dxResult = engine.createView(ctx, dxTemplateItem)
            (dxResult.result as DXRootView?)?.setBackgroundColor(ContextCompat.getColor(ctx,
                                                                                        R.color.transparent))
            return TViewHolder(dxResult.result as View, dxTemplateItem)
        }
    }

    /**
     * Switches islogin to false and clears the rows for the other mode, but the type maps stay as
     * they were.
     */
    fun setData(templateJsons: List<JSONObject>) {
        islogin = false
        this.templateData.clear()
        this.templateJsons.clear()
        this.templateJsons.addAll(templateJsons)
        notifyDataSetChanged()
    }

    /**
     * A null dxTemplateItem marks a placeholder that onBindViewHolder skips when islogin is true.
     */
    class TViewHolder(itemView: View, val dxTemplateItem: DXTemplateItem?) : RecyclerView.ViewHolder(itemView)

}
