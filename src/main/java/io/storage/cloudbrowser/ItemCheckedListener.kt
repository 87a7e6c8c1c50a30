/*
 * Forwards a checkbox's checked state for one item to the adapter, which records that item as
 * marked or unmarked.
 */
package io.storage.cloudbrowser

import android.widget.CompoundButton

internal class ItemCheckedListener(private val adapter: FileListAdapter,
                                   private val item: CloudItemRef) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        adapter.setMarked(item, isChecked)
    }
}
