/*
 * Builds the create-directory prompt: an inflated name field, a create button wired to
 * CreateDirectoryClickListener with that field, and a do-nothing cancel button.
 */
package io.storage.cloudbrowser

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class CreateDirectoryDialog : DialogFragment()
{
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
	{
		// activity!! throws if the fragment is not attached when the dialog is built.
		val builder = AlertDialog.Builder(activity!!)
		val inflater = activity?.layoutInflater

		// Inflated with no parent, because the AlertDialog hosts the view itself.
		val view = inflater?.inflate(R.layout.create_directory_dialog, null)

		val nameView = view?.findViewById<TextView>(R.id.directory_name)

		builder.setView(view)

		builder.setPositiveButton(getString(R.string.create), CreateDirectoryClickListener(this, nameView))
		builder.setNegativeButton(getString(R.string.cancel), CreateDirectoryCancelListener)

		builder.setTitle(getString(R.string.create_directory))

		return builder.create()
	}
}
