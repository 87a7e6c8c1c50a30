/*
 * Maps transfer progress onto the first half of the transfer progress bar, from 0 to 50.
 */
package io.storage.cloudbrowser

import android.widget.ProgressBar
import org.videolan.cloudstorage.CloudAccess

internal class FirstHalfProgressUpdater(private val owner: CopyItemsCoroutine, cloudAccess: CloudAccess, item: CloudItemRef, private val providerFragment: BrowseFragment) : (Long, Long) -> Unit {

    override fun invoke(bytesDone: Long, bytesTotal: Long) {
        // For 250 of 1000 bytes this gives 250 * 50 / 1000 = 12.5, which truncates to 12.
        val progressPercent = bytesDone.toDouble() * 50.0 / bytesTotal.toDouble()
        val progressBar = providerFragment.view!!.findViewById<ProgressBar>(ViewIds.transfer_progress)
        progressBar.progress = progressPercent.toInt()
    }
}
