/*
 * Deletes every marked item in a coroutine on the main activity. The provider view stays locked
 * and shows progress while each item is deleted through the account matched by its provider type
 * and label. Afterwards the view is unlocked, the selection cleared and the directory reloaded.
 */
package io.storage.cloudbrowser

import android.view.View
import kotlinx.coroutines.launch
import org.videolan.cloudstorage.CloudException

internal object DeleteClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        val activity = MainActivityHolder.instance
        if (activity != null) {
            activity.launch {
                val providerFragment = MainActivityHolder.instance?.providerFragment ?: return@launch
                val directoryFragment = providerFragment.currentFragment
                val adapter = providerFragment.currentFragment?.itemAdapter ?: return@launch
                // The loop runs over a copy, so it does not depend on adapter.markedItems while
                // deletions are in progress.
                val items = HashSet(adapter.markedItems)
                providerFragment.isLocked = true
                adapter.notifyDataSetChanged()
                directoryFragment?.showProgress()
                for (item in items) {
                    try {
                        // A null anywhere in this chain skips to the next item; a CloudException
                        // is reported below and the loop goes on.
                        MainActivityHolder.instance?.findAccountByLabel(item.providerType, item.providerLabel)?.access?.deleteItem(item.item) ?: continue
                    } catch (e: CloudException) {
                        MainActivityHolder.instance?.reportError("DeleteItem", item.providerType, item.providerLabel, e.code, e.message
                                ?: throw NullPointerException())
                    }

                }
                providerFragment.isLocked = false
                adapter.notifyDataSetChanged()
                providerFragment.clearSelection()
                adapter.loadDirectory()
                directoryFragment?.hideProgress()
            }
        }
    }
}
