/*
 * Maps transfer progress onto the second half of the transfer progress bar, from 50 to 100.
 */
package io.storage.cloudbrowser

import android.widget.ProgressBar
import org.videolan.cloudstorage.CloudAccess

internal class SecondHalfProgressUpdater(private val owner: CopyItemsCoroutine, cloudAccess: CloudAccess, item: CloudItemRef, secondItem: CloudItemRef, private val providerFragment: BrowseFragment) : (Long, Long) -> Unit {

    override fun invoke(bytesDone: Long, bytesTotal: Long) {
        val progressPercent = bytesDone.toDouble() * 50.0 / bytesTotal.toDouble()
        val progressBar = providerFragment.view!!.findViewById<ProgressBar>(ViewIds.transfer_progress)
        // For 250 of 1000 bytes, 12.5 truncates to 12, and adding 50 gives 62.
        progressBar.progress = progressPercent.toInt() + 50
    }
}
