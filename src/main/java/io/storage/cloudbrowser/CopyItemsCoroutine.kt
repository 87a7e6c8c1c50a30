/*
 * Copies the selected cloud files into the folder that the current browser page shows, one file at
 * a time, by downloading each into a temporary cache file and then uploading that file to the
 * target account. The single suspend invoke reads the selection and the target from the activity's
 * provider fragment and shows the transfer panel. It holds a Wi-Fi lock for the whole loop, and
 * the download and the upload each get their own progress updater. When the loop ends it hides the
 * panel, reloads the directory and resets the fragment's lock and selection state.
 */
package io.storage.cloudbrowser

import android.content.Context
import android.net.wifi.WifiManager
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import org.videolan.cloudstorage.CloudException
import org.videolan.cloudstorage.CloudItem
import org.videolan.cloudstorage.EMPTY

class CopyItemsCoroutine internal constructor(private val owner: MoveItemOperationsFragment) {
    suspend operator fun invoke() {
        val activity = MainActivityHolder.instance
        val providerFragment = activity?.providerFragment
        // The selection is copied into a set, so the loop walks a fixed snapshot and each selected
        // item appears only once.
        val items = HashSet(providerFragment?.selectedItems)
        if (providerFragment == null) return
        // The target folder comes from the current page's "item" argument; without it, or without
        // a matching account or access, the method returns before any UI changes.
        val ref = CloudItemRef.parse(providerFragment.currentFragment?.arguments?.getString("item") ?: return)
        val account = MainActivityHolder.instance?.findAccountByLabel(ref.providerType, ref.providerLabel) ?: return
        val access = account.access ?: return
        val wifiManager = owner.context?.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "cloudbrowser")
        val currentFragment = providerFragment.currentFragment
        providerFragment.view?.findViewById<ConstraintLayout>(R.id.current_transfer)?.visibility = View.VISIBLE
        providerFragment.view?.findViewById<ProgressBar>(R.id.transfer_progress)?.apply {
            isIndeterminate = false
            progress = 0
        }
        currentFragment?.showProgress()
        // The lock is taken once for all items and released only after the loop.
        wifiLock.acquire()
        for (item in items) {
            if (item.item.type == CloudItem.Type.Directory) {
                MainActivityHolder.instance?.reportError("CopyItem", item.providerType, item.providerLabel, 500, "Can't copy a directory.")
                continue
            }
            providerFragment.view?.findViewById<TextView>(R.id.transferred_item_name)?.text = item.item.filename
            // The bar goes back to zero for each file, because both transfer steps report into
            // this same bar.
            providerFragment.view?.findViewById<ProgressBar>(R.id.transfer_progress)!!.progress = 0
            // An item whose account is gone is skipped, like a directory, but not reported.
            val fromAccount = MainActivityHolder.instance?.findAccountByLabel(item.providerType, item.providerLabel) ?: continue
            val from = fromAccount.access ?: continue
            // Each file gets its own temporary file in the cache directory, which the delete below
            // removes.
            val tempFile = File.createTempFile("download", "", MainActivityHolder.instance?.cacheDir)
            try {
                // Download into a temporary file, then upload it into the target folder
                FileOutputStream(tempFile).use {
                    from.download(item.item, EMPTY, it, FirstHalfProgressUpdater(this, from, item, providerFragment))
                }
                RandomAccessFile(tempFile, "r").use {
                    access.upload(ref.item, item.item.filename, it, SecondHalfProgressUpdater(this, access, ref, item, providerFragment))
                }
                MainActivityHolder.instance?.logAnalyticsEvent("CopyItem", listOf("extension" to item.item.extension, "from" to item.providerType, "to" to ref.providerType))
            } catch (e: CloudException) {
                // A cloud error keeps its own code, while any other exception is reported with
                // 500.
                MainActivityHolder.instance?.reportError("CopyItem", item.providerType, item.providerLabel, e.code, e.message ?: throw NullPointerException())
            } catch (e: Exception) {
                MainActivityHolder.instance?.reportError("CopyItem", item.providerType, item.providerLabel, 500, e.message ?: e.toString())
            }
            // This runs after a successful copy and after a reported error alike, so a failed item
            // does not leave its download behind.
            tempFile.delete()
        }
        wifiLock.release()
        providerFragment.view?.findViewById<ConstraintLayout>(R.id.current_transfer)?.visibility = View.GONE
        // The directory is reloaded so that copied files show up when the target is the folder on
        // screen.
        providerFragment.currentFragment?.itemAdapter?.loadDirectory()
        currentFragment?.hideProgress()
        providerFragment.isLocked = false
        providerFragment.selectionMode = false
        providerFragment.clearSelection()
        providerFragment.currentFragment?.itemAdapter?.notifyDataSetChanged()
    }
}
