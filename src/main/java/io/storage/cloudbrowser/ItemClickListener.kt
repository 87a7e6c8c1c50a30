/*
 * Click handler that passes a click to the adapter listener's onItemClicked for one fixed item.
 */
package io.storage.cloudbrowser

import android.view.View

internal class ItemClickListener(private val adapter: FileListAdapter,
                                 private val item: CloudItemRef) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.listener.onItemClicked(item)
    }
}
