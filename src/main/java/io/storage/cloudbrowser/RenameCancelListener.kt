/*
 * No-op cancel handler for the rename dialog; the dialog closes on its own.
 */
package io.storage.cloudbrowser

import android.content.DialogInterface

internal object RenameCancelListener : DialogInterface.OnClickListener
{
	override fun onClick(dialog: DialogInterface, which: Int)
	{
	}
}
