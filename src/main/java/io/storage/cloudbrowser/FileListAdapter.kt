/*
 * Backs a RecyclerView that lists one cloud directory. Rows come first from a cached child list,
 * then from a paged fresh listing, which is either appended page by page or merged into the cached
 * rows by item id, after which the cache is updated. Binding fills each row, picks a placeholder
 * icon or a decoded thumbnail from a shared bitmap cache, and wires clicks, long presses and the
 * checkbox to a shared set of marked items. List changes are reported to RecyclerView through
 * notify calls, and rows inserted from fresh pages are also reported to the listener.
 */
package io.storage.cloudbrowser

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import org.videolan.cloudstorage.CloudException
import org.videolan.cloudstorage.CloudItem
import kotlin.coroutines.suspendCoroutine

/**
 * Holds the rows for directory; markedItems belongs to the caller and is changed in place by
 * setMarked.
 */
class FileListAdapter(
        private val directory: CloudItemRef,
        val activity: MainActivity,
        val markedItems: MutableSet<CloudItemRef>,
        internal val listener: FileListListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Row order as RecyclerView sees it; each change made to it here is paired with the matching
     * notify call.
     */
    val items: MutableList<CloudItemRef> = ArrayList()
    /**
     * Cache paths for which a thumbnail download was started; a path is looked up in
     * thumbnailCache only after it is added here.
     */
    private val pendingThumbnails = LinkedHashSet<String>()
    /**
     * Set while loadDirectory runs, so a second call returns at once instead of listing twice.
     */
    private var loading = false

    val item: CloudItemRef
        get() = directory

    override fun getItemCount() = items.size

    /**
     * There is a single row layout, so the cast to ItemViewHolder in onBindViewHolder always
     * holds.
     */
    override fun getItemViewType(position: Int): Int = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ItemViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Explicit params make each row span the list width and wrap its height.
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        val view = layoutInflater.inflate(R.layout.item_list_entry, parent, false).apply {
            this.layoutParams = layoutParams
        }

        return ItemViewHolder(view)
    }

    init {
        // Loading starts as soon as the adapter is built, on the activity's coroutine scope; with
        // no activity instance, nothing is loaded here.
        MainActivityHolder.instance?.launch {
            this@FileListAdapter.loadDirectory()
        }
    }

    suspend fun loadDirectory() {
        if (loading)
            return

        loading = true
        listener.onLoadingChanged(false)

        // Cached children are shown right away; the fresh listing is merged into them below.
        val children = MainActivityHolder.instance?.getChildren(directory) ?: return

        // Cached rows are inserted only into an empty adapter, so a repeated call does not show
        // them twice.
        if (items.isEmpty()) {
            items.addAll(children)
            notifyItemRangeInserted(0, items.size)
        }

        val newItems = ArrayList<CloudItemRef>()
        var exception: CloudException? = null

        try {
            val account = MainActivityHolder.instance?.findAccountByLabel(directory.providerType, directory.providerLabel)
                    ?: run { loading = false; listener.onLoadingChanged(true); return }
            val access = account.access ?: return
            var token = ""

            do {
                val page = access.listDirectoryPage(directory.item, token)
                token = page.nextToken
                val childrenItems = page.items

                // Without cached rows each page is shown as it arrives; for example, with 20 rows
                // and a 10-item page, rows 20 to 29 are inserted.
                if (children.isEmpty()) {
                    items.addAll(childrenItems.map { CloudItemRef(directory.providerType, directory.providerLabel, it) })
                    listener.onItemsInserted(items.size - childrenItems.size, childrenItems.size)
                    notifyItemRangeInserted(items.size - childrenItems.size, childrenItems.size)
                } else {
                    // With cached rows, pages are collected and merged only after paging ends.
                    newItems.addAll(childrenItems.map { CloudItemRef(directory.providerType, directory.providerLabel, it) })
                }
            } while (token != "")
        } catch (ex: CloudException) {
            exception = ex
        }

        // A CloudException ends paging, and the merge below still adds whatever pages arrived, but
        // drops no cached row and keeps the cache.
        if (exception != null)
            MainActivityHolder.instance?.reportError("ListDirectory", directory.providerType, directory.providerLabel, exception.code, exception.message!!)

        if (children.isNotEmpty()) {
            // Cached rows are keyed by id. With duplicate ids, the last row wins.
            val oldItems = items.associateBy { it.item.id }

            // oldItems is a snapshot taken before this loop, so ids inserted here are not treated
            // as cached by later iterations.
            for (item in newItems) {
                if (!oldItems.containsKey(item.item.id)) {
                    // Each unseen item goes to the top, so fresh items A then B end up as B, A
                    // above the cached rows.
                    items.add(0, item)
                    listener.onItemsInserted(0, 1)
                    notifyItemInserted(0)
                } else {
                    val oldItem = oldItems.getValue(item.item.id)

                    // A cached row is replaced only when filename, size, timestamp or type differ.
                    if (oldItem.item.filename != item.item.filename
                            || oldItem.item.size != item.item.size
                            || oldItem.item.timestamp != item.item.timestamp
                            || oldItem.item.type != item.item.type) {
                        // The position is searched again because earlier inserts at 0 have shifted
                        // the cached rows.
                        val position = items.indexOfFirst { it.item.id == item.item.id }
                        items[position] = item
                        notifyItemChanged(position)
                    }
                }
            }

            val newIds = newItems.map { it.item.id }
            var i = 0

            // Drops rows whose id is absent from a complete fresh listing. i advances only when
            // nothing was removed, so the row after a removeAt is not skipped.
            while (exception == null && i < items.size) {
                if (items[i].item.id !in newIds) {
                    notifyItemRemoved(i)
                    items.removeAt(i)
                } else ++i
            }

            // With cached children, a complete fresh listing replaces the cache. Otherwise the rows
            // just shown are stored.
            if (exception == null)
                MainActivityHolder.instance?.putChildren(directory, newItems)
        } else
            MainActivityHolder.instance?.putChildren(directory, items)

        listener.onLoadingChanged(true)
        loading = false
    }

    private fun bindItem(holder: ItemViewHolder, position: Int) {
        // Holders are recycled, so every view, tint and listener is set again here rather than
        // kept from an earlier row.
        val item = items[position]
        holder.timestampView.text = item.item.formattedTime
        holder.nameView.text = item.item.filename
        holder.sizeView.text = helper.formatSize(item.item.size)

        if (item.item.type != CloudItem.Type.Directory) {
            // The thumbnail file sits in the cache dir under the sanitized filename plus "-thumbnail".
            val cachePath = MainActivityHolder.instance?.cacheDir?.path + "/${MainActivityHolder.instance?.sanitizeFileName(item.item.filename + "-thumbnail")}"
            val thumbnail = when {
                // A path not yet pending yields null without touching the cache. A pending path is
                // read through thumbnailCache, whose create decodes the file on a miss and gives
                // null while the file is absent or undecodable.
                cachePath in pendingThumbnails -> thumbnailCache[cachePath]
                else -> null
            }

            if (thumbnail == null) {
                // The tint colours the placeholder icon; setColorFilter(0) below replaces it when
                // a real thumbnail is shown.
                holder.thumbnailView.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary))
                holder.thumbnailView.setImageResource(when (item.item.type) {
                    CloudItem.Type.Audio -> R.drawable.ic_music_note_black_24dp
                    CloudItem.Type.Video -> R.drawable.ic_movie_black_24dp
                    CloudItem.Type.Image -> R.drawable.ic_image_black_24dp
                    else -> R.drawable.ic_insert_drive_file_black_24dp
                })

                // Each thumbnail path is requested only once; later binds read it from the cache.
                if (cachePath !in pendingThumbnails) {
                    pendingThumbnails.add(cachePath)
                    MainActivityHolder.instance?.launch {
                        // The downloader gets the adapter, the path, the item and the position at
                        // bind time.
                        ThumbnailDownloader(this@FileListAdapter, cachePath, item, position).run()
                    }
                }
            } else {
                holder.thumbnailView.setColorFilter(0)
                holder.thumbnailView.setImageBitmap(thumbnail)
            }
        } else {
            holder.thumbnailView.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary))
            holder.thumbnailView.setImageResource(R.drawable.ic_folder_black_24dp)
        }

        // A long press on a file outside selection mode starts selection mode and marks that file;
        // otherwise it returns false, so the press is not consumed.
        holder.view.setOnLongClickListener(ItemLongClickListener@ { _ ->
            val activity = MainActivityHolder.instance ?: return@ItemLongClickListener false

            return@ItemLongClickListener when {
                item.item.type == CloudItem.Type.Directory -> false
                !listener.isSelectionMode() -> {
                    activity.selectionMode = true
                    activity.startSupportActionMode(activity)
                    setMarked(item, true)
                    true
                }
                else -> false
            }
        })

        // In selection mode a click toggles the mark; otherwise the item goes to the listener.
        holder.view.setOnClickListener(ItemClickListener@ { _ ->
            MainActivityHolder.instance ?: return@ItemClickListener

            if (listener.isSelectionMode())
                setMarked(item, !listener.isItemMarked(item))
            else
                listener.onItemClicked(item)
        })

        // The old listener is removed first; otherwise setting isChecked on a recycled holder
        // would call setMarked for the row it showed before.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = markedItems.contains(item)

        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            setMarked(item, isChecked)
        }

        // Outside selection mode the checkbox only shows state and cannot be toggled.
        holder.checkBox.isEnabled = listener.isSelectionMode()
    }

    /**
     * markedItems is a set, so marking twice keeps one entry; the listener is told of every call,
     * even when nothing changed.
     */
    fun setMarked(item: CloudItemRef, marked: Boolean) {
        if (marked)
            markedItems.add(item)
        else
            markedItems.remove(item)

        listener.onItemMarked(item, marked)
    }

    class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val timestampView: TextView = itemView.findViewById(R.id.item_entry_timestamp)
        val nameView: TextView = itemView.findViewById(R.id.item_entry_name)
        val sizeView: TextView = itemView.findViewById(R.id.size)
        val thumbnailView = (itemView.findViewById(R.id.item_entry_thumbnail) as ImageView)
        val checkBox = (itemView.findViewById(R.id.item_entry_checkbox) as CheckBox)
    }

    interface FileListListener {
        fun onLoadingChanged(loading: Boolean)
        fun onItemsInserted(position: Int, count: Int)
        fun onItemClicked(item: CloudItemRef)
        fun onItemMarked(item: CloudItemRef, marked: Boolean)
        fun isItemMarked(item: CloudItemRef): Boolean
        fun isSelectionMode(): Boolean
    }

    /**
     * Helpers shared through the companion's helper instance.
     */
    class ThumbnailUtils {
        inner class ThumbnailCache(private val maxSize: Int) : LruCache<String, Bitmap>(maxSize) {
            /**
             * On a miss, LruCache calls create on the calling thread, so a get from bindItem
             * decodes the file synchronously; a null result is not stored.
             */
            override fun create(key: String?): Bitmap? = helper.decodeThumbnail(key)

            /**
             * Entries are weighed by bitmap bytes, so the cache limit is a byte budget.
             */
            override fun sizeOf(key: String?, value: Bitmap?): Int = value?.byteCount ?: 1
        }

        internal fun decodeThumbnail(path: String?): Bitmap? {
            return BitmapFactory.decodeFile(path)?.let {
                // Scales to 64 by 64 pixels without keeping the aspect ratio; a missing or
                // undecodable file gives null.
                Bitmap.createScaledBitmap(it, 64, 64, false)
            }
        }

        /**
         * Uses binary units: for example, 1536 becomes "1.50 KB" and 5 becomes "5 B". Negative
         * sizes give an empty string, and the decimal separator follows the default locale.
         */
        fun formatSize(size: Long, decimals: Int = 2): String {
            return when {
                size < 0L -> ""
                size < 1024 -> "$size B"
                size < 1048576 -> String.format("%.${decimals}f KB", size.toDouble() / 1024)
                size < 1073741824 -> String.format("%.${decimals}f MB", size.toDouble() / 1048576)
                else -> String.format("%.${decimals}f GB", size.toDouble() / 1073741824)
            }
        }

        suspend fun decodeThumbnailAsync(filePath: String): Bitmap? {
            // Suspends until ThumbnailLoadTask, run on MainActivity.executor, resumes the
            // coroutine with the decoded bitmap or null.
            return suspendCoroutine { continuation ->
                MainActivity.executor.execute(ThumbnailLoadTask(continuation, filePath))
            }
        }
    }

    companion object {
        internal val helper = ThumbnailUtils()
        /**
         * Shared by every adapter; 10000000 is the byte budget as measured by sizeOf.
         */
        internal val thumbnailCache = helper.ThumbnailCache(10000000)
    }
}
