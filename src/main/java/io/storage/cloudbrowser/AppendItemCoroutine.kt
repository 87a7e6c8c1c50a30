/*
 * Looks up the account for a cloud item, resolves the item to a URL and passes it to the
 * fragment's playUrl with true. A CloudException can be reported and still leads to playUrl with
 * an empty URL.
 */
package io.storage.cloudbrowser

import org.videolan.cloudstorage.CloudException

internal suspend fun MediaPlayerFragment.appendItem(browseItem: CloudItemRef, reportErrors: Boolean) {

    // If the activity, the account or its access object is missing, the call ends silently and
    // nothing is played.
    val mainActivity = MainActivityHolder.instance ?: return
    val account = mainActivity.findAccountByLabel(browseItem.providerType, browseItem.providerLabel) ?: return
    val cloudAccess = account.access ?: return

    try {
        val uri = cloudAccess.getItemUrl(browseItem.item)

        playUrl(uri, browseItem, true)
    } catch (e: CloudException) {
        if (reportErrors) {
            MainActivityHolder.instance?.reportError("GetItemUrl", browseItem.providerType, browseItem.providerLabel, e.code, e.message!!)
        }

        playUrl("", browseItem, true)
    }
}
