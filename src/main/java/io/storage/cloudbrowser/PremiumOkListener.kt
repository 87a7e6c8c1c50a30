/*
 * No-op OK handler for the premium-required dialog; the dialog closes on its own.
 */
package io.storage.cloudbrowser

import android.content.DialogInterface

internal object PremiumOkListener : DialogInterface.OnClickListener
{
	override fun onClick(dialog: DialogInterface, which: Int)
	{
	}
}
