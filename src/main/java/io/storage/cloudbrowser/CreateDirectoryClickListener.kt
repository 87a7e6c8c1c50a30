/*
 * Handles the confirm click of the create-directory dialog. It launches a coroutine on the main
 * activity that resolves the parent reference from the dialog's arguments and the matching
 * account, creates a directory named from the input, and reloads the current list. Progress is
 * shown around the remote call.
 */
package io.storage.cloudbrowser

import android.content.DialogInterface
import android.widget.TextView
import kotlinx.coroutines.launch
import org.videolan.cloudstorage.CloudException

class CreateDirectoryClickListener(
        private val dialog: CreateDirectoryDialog,
        private val nameInput: TextView?
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        MainActivityHolder.instance?.launch {
            // Without a provider fragment or current list fragment, nothing happens and no
            // progress is shown.
            val directoryFragment = MainActivityHolder.instance?.providerFragment?.currentFragment ?: return@launch
            val reference = CloudItemRef.parse(dialog.arguments?.getString("parent")!!)
            val cloudAccess = MainActivityHolder.instance?.findAccountByLabel(reference.providerType, reference.providerLabel)?.access
                    ?: return@launch
            // Progress starts only after both lookups succeed, and is hidden after either success
            // or a CloudException.
            directoryFragment.showProgress()
            try {
                cloudAccess.createDirectory(reference.item, nameInput?.text.toString())
                directoryFragment.itemAdapter?.loadDirectory()
            } catch (exc: CloudException) {
                // On failure the error is reported with the provider type, label and code, and the
                // list is not reloaded.
                MainActivityHolder.instance?.reportError("CreateDirectory", reference.providerType, reference.providerLabel, exc.code, exc.message!!)
            }
            directoryFragment.hideProgress()
        }
    }
}
