/*
 * Builds the rename prompt from an "item" argument holding a CloudItemRef string. It prefills the
 * name field with the item's current file name and wires the rename button to RenameClickListener.
 */
package io.storage.cloudbrowser

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class RenameItemDialog : DialogFragment()
{
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
	{
		val builder = AlertDialog.Builder(activity!!)
		val inflater = activity?.layoutInflater

		val view = inflater?.inflate(R.layout.rename_dialog, null)

		val nameView = view?.findViewById<TextView>(R.id.item_name)

		// Throws when the argument is absent, so the caller must store the item's
		// CloudItemRef.toString() under "item".
		val info = CloudItemRef.parse(arguments?.getString("item")!!)

		nameView?.text = info.item.filename

		builder.setView(view)

		builder.setPositiveButton(getString(R.string.rename), RenameClickListener(info, nameView))
		builder.setNegativeButton(getString(R.string.cancel), RenameCancelListener)

		builder.setTitle(getString(R.string.rename))

		return builder.create()
	}
}
