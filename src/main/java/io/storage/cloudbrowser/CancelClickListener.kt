package io.storage.cloudbrowser

import android.view.View

object CancelClickListener : View.OnClickListener {

    /**
     * Leaves selection mode without acting, redraws rows to drop selection marks, and restores the
     * normal operations bar.
     */
    override fun onClick(v : View) {
        val listView = MainActivityHolder.instance?.providerFragment
        listView?.isLocked = false
        listView?.selectionMode = false
        listView?.clearSelection()

        listView?.currentFragment?.itemAdapter?.notifyDataSetChanged()

        listView?.fragmentManager
                ?.beginTransaction()
                ?.replace(R.id.item_options_frame, ItemOperationsFragment())
                ?.commit()
    }
}
