/*
 * No-op cancel handler for the create-directory dialog; the dialog closes on its own.
 */
package io.storage.cloudbrowser

import android.content.DialogInterface

internal object CreateDirectoryCancelListener : DialogInterface.OnClickListener
{
	override fun onClick(dialog: DialogInterface, which: Int)
	{
	}
}
