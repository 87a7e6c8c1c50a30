/*
 * Starts a move: locks the current provider view with selection mode off, redraws its item list,
 * then adds a MoveItemOperationsFragment with copying set to false over the item options frame.
 */
package io.storage.cloudbrowser

import android.os.Bundle
import android.view.View

internal class MoveOptionClickListener(private val owner: ItemOperationsFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        val activity = MainActivityHolder.instance
        val providerFragment = activity?.providerFragment
        providerFragment?.isLocked = true
        // Unlike the copy path, selection mode is switched off before the operations fragment is
        // shown.
        providerFragment?.selectionMode = false
        providerFragment?.currentFragment?.itemAdapter?.notifyDataSetChanged()

        val fragment = MoveItemOperationsFragment()
        val args = Bundle()
        args.putBoolean("copying", false)
        fragment.setArguments(args)

        val transaction = owner.getFragmentManager()?.beginTransaction()
        transaction?.add(R.id.item_options_frame, fragment)
        transaction?.commit()
    }

}
