package com.alibaba.aliyun.uikit.viewpager

import android.util.SparseArray
import android.view.View

/**
 * The KRecycleBin facilitates reuse of views across layouts. The RecycleBin has two levels of
 * storage: ActiveViews and ScrapViews. ActiveViews are those views which were onscreen at the
 * start of a layout. By construction, they are displaying current information. At the end of
 * layout, all views in ActiveViews are demoted to ScrapViews. ScrapViews are old views that
 * could potentially be used by the adapter to avoid allocating views unnecessarily.
 */
public class KRecycleBin {
    private var viewTypeCount = 0
    private var currentScrap: SparseArray<View>? = null

    /**
     * Views that were on screen at the start of layout. At the end of layout all views in
     * activeViews are moved to the scrap views.
     */
    private val activeViews: Array<View?> = emptyArray()
    private val activeViewTypes: IntArray = IntArray(0)

    /**
     * Unsorted views that can be used by the adapter as a convert view.
     */
    private lateinit var scrapViewsByType: Array<SparseArray<View>>

    /**
     * Try to find a view that can be used as a convert view.
     *
     * @param position Where the view will appear in the list
     * @param viewType Viewtype of the view to find
     *
     * @return a view that can be used
     */
    public fun getScrapView(position: Int, viewType: Int): View? {
        // With one view type every scrap lives in currentScrap and viewType is ignored, so
        // setViewTypeCount must have run first.
        if (viewTypeCount == 1) {
            return retrieveFromScrap(currentScrap, position)
        } else if (viewType >= 0 && viewType < scrapViewsByType.size) {
            return retrieveFromScrap(scrapViewsByType[viewType], position)
        }
        return null
    }

    /**
     * Puts a view into the list of scrap views.
     *
     * @param scrap The view to add
     * @param position the view's position from the associated adapter
     * @param viewType The type of the associated data
     */
    public fun addScrapView(scrap: View, position: Int, viewType: Int) {
        // Unlike getScrapView there is no range check here, so a viewType outside the piles
        // throws. A scrap already stored at the same position is replaced.
        if (viewTypeCount == 1) {
            currentScrap!!.put(position, scrap)
        } else {
            scrapViewsByType[viewType].put(position, scrap)
        }
        // The recycled view does not keep the accessibility delegate from its previous use.
        scrap.accessibilityDelegate = null
    }

    /**
     * Checks whether the given view type should be recycled. Types that are not
     * recyclable use a special id for the type and are not placed in the
     * recycle bin.
     *
     * @param viewType view type id
     * @return whether the type should be recycled
     */
    private fun isValidViewType(viewType: Int): Boolean {
        // Any negative type is treated as not recyclable, so such views are never put in a pile.
        return viewType >= 0
    }

    /**
     * Reclaim all the views in activeViews, adds them to the scrap heap.
     */
    public fun scrapActiveViews() {
        val activeViews = this.activeViews
        val multipleScraps = viewTypeCount > 1

        // With a single type this stays currentScrap for every victim. Otherwise it is switched
        // per victim below.
        var scrapViews = currentScrap

        val count = activeViews.size
        run {
            var i = count - 1
            while (i > -1) {
                val victim = activeViews[i]
                if (victim != null) {
                    val viewType = activeViewTypes[i]

                    // The slot is emptied and its type set to -1 so a later pass never scraps the
                    // same view twice. The victim is keyed by its slot index i.
                    activeViews[i] = null
                    activeViewTypes[i] = -1

                    if (isValidViewType(viewType)) {
                        if (multipleScraps) {
                            scrapViews = scrapViewsByType[viewType]
                        }

                        scrapViews!!.put(i, victim)

                        victim.accessibilityDelegate = null
                    }
                }
                i--
            }
        }

        // Pruning after each pass keeps every pile no larger than the number of active slots.
        pruneScrapViews()
    }

    /**
     * Makes sure that the size of scrapViews does not exceed the size of
     * activeViews.
     */
    private fun pruneScrapViews() {
        val maxActiveViews = this.activeViews.size
        val typeCount = this.viewTypeCount
        val scrapViewsByTypes = this.scrapViewsByType

        // Each view in activeViews has a type. They can be from
        // 0 to typeCount - 1.
        for (i in 0 until typeCount) {
            val scrapPile = scrapViewsByTypes[i]
            val size = scrapPile.size()
            // Zero or negative extras remove nothing. Example: 3 active slots and a pile of 5 give
            // extras 2. Keys are sorted ascending, so indexes 4 and then 3 go, which are the two
            // highest positions.
            val extras = size - maxActiveViews

            for (j in 0 until extras) {
                scrapPile.remove(scrapPile.keyAt(size - j - 1))
            }
        }
    }

    /** Drops every scrap view of every type (the adapter's data changed). */
    public fun clear() {
        for (pile in scrapViewsByType) {
            pile.clear()
        }
    }

    public fun setViewTypeCount(viewTypeCount: Int) {
        if (viewTypeCount < 1) {
            throw IllegalArgumentException("Can't have a viewTypeCount < 1")
        }
        // Each call replaces every pile, so any scraps held before are dropped.
        val scrapViews: Array<SparseArray<View>> = Array(viewTypeCount) { SparseArray() }

        this.viewTypeCount = viewTypeCount
        // Pile 0 and currentScrap are the same array, so the single-type path and
        // scrapViewsByType[0] share storage.
        this.currentScrap = scrapViews[0]
        this.scrapViewsByType = scrapViews
    }

    public companion object {
        public fun retrieveFromScrap(scrapViews: SparseArray<View>?, position: Int): View? {
            // A null pile throws here rather than returning null.
            val size = scrapViews!!.size()
            if (size > 0) {
                // See if we still have a view for this position.
                for (i in 0 until size) {
                    val fromPosition = scrapViews.keyAt(i)
                    val view = scrapViews[fromPosition]

                    // An exact position match is preferred, so the page gets back the view that
                    // last showed it.
                    if (fromPosition == position) {
                        scrapViews.remove(fromPosition)
                        return view
                    }
                }

                // Failing that, just get the last one.
                val index = scrapViews.size() - 1
                val r = scrapViews.valueAt(index)
                scrapViews.remove(scrapViews.keyAt(index))
                return r
            } else {
                return null
            }
        }
    }
}
