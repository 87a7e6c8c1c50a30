/*
 * Handles the commit button of the move/copy bar: it starts either a copy or a move, then hides
 * the item options panel and puts a fresh ItemOperationsFragment in the options frame.
 */
package io.storage.cloudbrowser

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class CommitClickListener(private val fragment: MoveItemOperationsFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        // copyItems and moveItems only launch coroutines and return at once, so the panel swap
        // below happens before the operation finishes.
        if (fragment.arguments!!.getBoolean("copying"))
            fragment.copyItems()
        else
            fragment.moveItems()

        val providerFragment = MainActivityHolder.instance?.providerFragment
        val itemOptions: ConstraintLayout? = providerFragment?.view?.findViewById(ViewIds.item_options)
        itemOptions?.visibility = View.GONE
        providerFragment?.fragmentManager
                ?.beginTransaction()
                ?.replace(R.id.item_options_frame, ItemOperationsFragment())
                ?.commit()
    }
}
