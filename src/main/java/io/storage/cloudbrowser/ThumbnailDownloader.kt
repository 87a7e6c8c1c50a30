/*
 * Downloads one item's thumbnail into a cache file at path unless that file already exists. It
 * then decodes the file and, on success, caches the bitmap and refreshes that adapter row. The
 * account is looked up by the adapter's provider type and label.
 */
package io.storage.cloudbrowser

import android.graphics.Bitmap
import java.io.File
import org.videolan.cloudstorage.CloudException

internal class ThumbnailDownloader(private val adapter: FileListAdapter,
                                   private val path: String,
                                   private val item: CloudItemRef,
                                   private val position: Int) {

    suspend fun run() {
        if (!File(path).exists()) {
            val temp = File.createTempFile("thumbnail", "", adapter.activity.cacheDir)

            // download the file, or delete and bail
            try {
                temp.outputStream().use {
                    MainActivityHolder.instance?.findAccountByLabel(adapter.item.providerType, adapter.item.providerLabel)?.access?.getThumbnail(item.item, it)
                } ?: run { temp.delete(); return }
                // Moving the file in only after a complete write keeps a partial download from
                // appearing at path.
                temp.renameTo(File(path))
            } catch (e: CloudException) {
                temp.delete()
                return
            }
        }

        // try to decode the image
        val bitmap: Bitmap? = FileListAdapter.helper.decodeThumbnailAsync(path)

        if (bitmap != null) {
            // add to the thumbnail cache and refresh the item
            FileListAdapter.thumbnailCache.put(path, bitmap)
            adapter.notifyItemChanged(position)
        }
    }
}
