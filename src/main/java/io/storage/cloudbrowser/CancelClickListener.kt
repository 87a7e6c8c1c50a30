/*
 * Cancels a pending move or copy: it unlocks the provider fragment, leaves selection mode, clears
 * the selection, redraws the list and puts the default ItemOperationsFragment back in the options
 * frame.
 */
package io.storage.cloudbrowser

import android.view.View

object CancelClickListener : View.OnClickListener {

    override fun onClick(v : View) {
        val providerFragment = MainActivityHolder.instance?.providerFragment
        providerFragment?.isLocked = false
        providerFragment?.selectionMode = false
        providerFragment?.clearSelection()

        providerFragment?.currentFragment?.itemAdapter?.notifyDataSetChanged()

        providerFragment?.fragmentManager
                ?.beginTransaction()
                ?.replace(R.id.item_options_frame, ItemOperationsFragment())
                ?.commit()
    }
}
