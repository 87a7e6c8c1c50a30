/*
 * Inflates the item operations panel and wires its delete, move and copy rows to their click
 * listeners. Views are found through a per-fragment map that fills on demand and is emptied when
 * the view is destroyed. That way a later view never receives rows cached from an earlier one.
 */
package io.storage.cloudbrowser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

class ItemOperationsFragment: Fragment() {

    // Views looked up by id, kept until the view is destroyed
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.item_operations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The rows are looked up after onCreateView has returned, so the fragment's view exists.
        // An id missing from the layout yields null and the cast to ConstraintLayout throws.
        super.onViewCreated(view, savedInstanceState)
        (findCachedViewById(ViewIds.delete_item) as ConstraintLayout).setOnClickListener(DeleteClickListener)
        (findCachedViewById(ViewIds.move_item) as ConstraintLayout).setOnClickListener(MoveOptionClickListener(this))
        (findCachedViewById(ViewIds.copy_item) as ConstraintLayout).setOnClickListener(CopyOptionClickListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearFindViewByIdCache()
    }

    fun findCachedViewById(id: Int): View? {
        // The map is created on first use, even when no view exists yet.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var cached = cache[id]
        // A null entry is looked up again on every call, so ids absent from the layout are never
        // stored. With no view, the method returns null without touching the map.
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById(id)
            cache[id] = cached
        }
        return cached
    }

    fun clearFindViewByIdCache() {
        viewCache?.clear()
    }

}
