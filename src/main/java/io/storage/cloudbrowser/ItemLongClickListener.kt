/*
 * Answers a long press on one item by asking the adapter's listener whether it is marked; true
 * consumes the press.
 */
package io.storage.cloudbrowser

import android.view.View

internal class ItemLongClickListener(private val adapter: FileListAdapter,
                                     private val item: CloudItemRef) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        return adapter.listener.isItemMarked(item)
    }
}
