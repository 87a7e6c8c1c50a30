/*
 * Performs a confirmed rename in a coroutine launched on the held main activity, against that
 * activity's current provider fragment.
 */
package io.storage.cloudbrowser

import android.content.DialogInterface
import android.widget.TextView
import kotlinx.coroutines.launch
import org.videolan.cloudstorage.CloudException

internal class RenameClickListener(private val info: CloudItemRef, private val nameView: TextView?) : DialogInterface.OnClickListener
{
	override fun onClick(dialog: DialogInterface, which: Int)
	{
		(MainActivityHolder.instance)?.launch {
			// Leaves without showing progress when no activity, provider fragment or current
			// fragment is held.
			val fragment = (MainActivityHolder.instance)?.providerFragment?.currentFragment ?: return@launch
			fragment.showProgress()
			try {
				// hides the progress and leaves when the account can't be found
				val cloudAccess = MainActivityHolder.instance?.findAccountByLabel(info.providerType, info.providerLabel)?.access ?: run { fragment.hideProgress(); return@launch }
				// On success the item is unmarked and its directory reloaded. A CloudException is
				// instead reported with its code and message, and progress is hidden on both
				// paths.
				cloudAccess.renameItem(info.item, nameView?.text.toString())
				fragment.itemAdapter?.setMarked(info, false)
				fragment.itemAdapter?.loadDirectory()
			}
			catch (e: CloudException) {
				MainActivityHolder.instance?.reportError("RenameItem", info.providerType, info.providerLabel, e.code, e.message!!)
			}
			fragment.hideProgress()
		}
	}
}
