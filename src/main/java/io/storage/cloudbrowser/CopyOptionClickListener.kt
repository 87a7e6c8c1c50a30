/*
 * Starts a copy: locks the current provider view in selection mode, redraws its item list so the
 * adapter sees the new flags, then adds a MoveItemOperationsFragment with copying set to true over
 * the item options frame.
 */
package io.storage.cloudbrowser

import android.os.Bundle
import android.view.View

internal class CopyOptionClickListener(private val owner: ItemOperationsFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = MainActivityHolder.instance
        val providerFragment = activity?.providerFragment
        providerFragment?.isLocked = true
        providerFragment?.selectionMode = true
        providerFragment?.currentFragment?.itemAdapter?.notifyDataSetChanged()

        val fragment = MoveItemOperationsFragment()
        val args = Bundle()
        args.putBoolean("copying", true)
        fragment.setArguments(args)
        val transaction = owner.getFragmentManager()?.beginTransaction()
        transaction?.add(R.id.item_options_frame, fragment)
        transaction?.commit()
    }
}
