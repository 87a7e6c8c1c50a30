/*
 * Works like the append helper, but passes false to playUrl and never reports errors. A
 * CloudException still leads to playUrl with an empty URL.
 */
package io.storage.cloudbrowser

import org.videolan.cloudstorage.CloudException

internal suspend fun MediaPlayerFragment.prependItem(browseItem: CloudItemRef) {

    val mainActivity = MainActivityHolder.instance ?: return
    val account = mainActivity.findAccountByLabel(browseItem.providerType, browseItem.providerLabel) ?: return
    val cloudAccess = account.access ?: return

    try {
        val uri = cloudAccess.getItemUrl(browseItem.item)

        playUrl(uri, browseItem, false)
    } catch (e: CloudException) {
        playUrl("", browseItem, false)
    }
}
