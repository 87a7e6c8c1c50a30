/*
 * Extension helpers on AppTest read the visible browse screen: the RecyclerView rows of the
 * current directory fragment, their name texts, the shown path and the latest Analytics log line.
 * The tests seed files in the account folder, open the account with browse() and check the
 * listing, navigation, refresh, error handling, thumbnails, opening a file and the CloudItemRef
 * string form. The listing checks cover order, size and date text and icons by file kind, and the
 * navigation checks go into a folder and back. The error case is a failed listing that keeps the
 * cached rows, and a file opens through a content URI. Every step that starts provider work is
 * followed by idle(1000) so the posted results reach the views.
 */
package io.storage.cloudbrowser

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Shows the account's provider fragment, then runs the looper for a second so the first listing
 * reaches the list.
 */
fun AppTest.browse(type: String, user: String) {
    activity.showProviderFragment(UserProvider(type, user))
    idle(1000)
}

fun AppTest.shown() = activity.providerFragment!!.currentFragment!!.requireView()
/**
 * Returns only the children attached to the RecyclerView, so rows scrolled out of view are
 * missing; the tests keep their lists short.
 */
fun AppTest.rows(): List<View> = shown().findViewById<RecyclerView>(ViewIds.item_list).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
fun AppTest.names() = rows().map { it.findViewById<TextView>(R.id.item_entry_name).text.toString() }
/**
 * Throws NoSuchElementException if no attached row has exactly that name.
 */
fun AppTest.row(name: String) = rows().first { it.findViewById<TextView>(R.id.item_entry_name).text == name }
fun AppTest.path() = shown().findViewById<TextView>(ViewIds.item_list_directory).text.toString()
/**
 * Throws if no Analytics line has been logged yet.
 */
fun AppTest.lastEvent(): String = ShadowLog.getLogsForTag("Analytics").last().msg
/**
 * Finds the view in the whole activity, not only the shown fragment, and then gives the posted
 * work a second.
 */
fun AppTest.tap(id: Int) { activity.findViewById<View>(id).performClick(); idle(1000) }
fun AppTest.optionsShown() = activity.findViewById<View>(ViewIds.item_options).visibility == View.VISIBLE

/** Listing, paging, refresh merge, folders, thumbnails, opening a file. */
class BrowseTest : AppTest() {
    @Test
    fun listsAllPagesAndOpensFolderThenBack() {
        addAccount("box", "ann")
        file("box", "ann", "a.txt", "x".repeat(1536)).setLastModified(1_500_000_000_000)
        file("box", "ann", "Music/song.mp3")
        for (n in listOf("b.mp4", "c.opus", "d.bin")) file("box", "ann", n)
        // A page size of 2 spreads the five entries over three pages, so seeing all five names
        // proves every page was fetched. The finally clears the property so later listings use the
        // default page size.
        System.setProperty("cloudstorage.pageSize", "2")
        try { browse("box", "ann") } finally { System.clearProperty("cloudstorage.pageSize") }
        // The folder comes first, then the files in name order.
        assertEquals(listOf("Music", "a.txt", "b.mp4", "c.opus", "d.bin"), names())
        assertEquals("/", path())
        val a = row("a.txt")
        // 1536 bytes is 1.5 × 1024, shown with two decimals as 1.50 KB.
        assertEquals("1.50 KB", a.findViewById<TextView>(R.id.size).text)
        // Only the month and year are checked, which the set timestamp gives in any time zone.
        assertTrue(a.findViewById<TextView>(R.id.item_entry_timestamp).text.contains(" Jul 2017 "))
        // Expected icons in row order: folder for Music, generic file for .txt, movie for .mp4,
        // music note for .opus and generic again for the unknown .bin. They are compared by
        // resource id through the shadow drawable.
        val icons = listOf(R.drawable.ic_folder_black_24dp, R.drawable.ic_insert_drive_file_black_24dp, R.drawable.ic_movie_black_24dp,
            R.drawable.ic_music_note_black_24dp, R.drawable.ic_insert_drive_file_black_24dp)
        assertEquals(icons, rows().map { shadowOf(it.findViewById<ImageView>(R.id.item_entry_thumbnail).drawable).createdFromResId })
        row("Music").performClick()
        idle(1000)
        assertEquals("/Music/", path())
        assertEquals(listOf("song.mp3"), names())
        activity.onBackPressed()
        idle(1000)
        assertEquals("/", path())
        assertEquals(5, names().size)
    }

    @Test
    fun pullToRefreshMergesFreshListing() {
        addAccount("box", "ann")
        for (n in listOf("a.txt", "b.txt", "c.txt")) file("box", "ann", n)
        browse("box", "ann")
        file("box", "ann", "b.txt", "changed")
        File(folder.root, "box/ann/c.txt").delete()
        file("box", "ann", "d.txt"); file("box", "ann", "e.txt")
        val swipe = shown().findViewById<SwipeRefreshLayout>(ViewIds.item_list_container)
        // The spinner is turned on first so the test can check afterwards that the app turns it
        // off.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle(1000)
        // Sorted because merged rows may land anywhere: c.txt was removed, d.txt and e.txt were
        // added, and b.txt stays with its new content.
        assertEquals(listOf("a.txt", "b.txt", "d.txt", "e.txt"), names().sorted())
        // The new content "changed" is 7 bytes.
        assertEquals("7 B", row("b.txt").findViewById<TextView>(R.id.size).text)
        assertTrue(!swipe.isRefreshing)
    }

    @Test
    fun failedListingKeepsCachedRows() {
        addAccount("box", "ann")
        file("box", "ann", "Dir/x.txt")
        browse("box", "ann")
        // Going back and opening Dir again starts a fresh listing of the folder, which no longer
        // exists.
        val reopen = { activity.onBackPressed(); idle(1000); row("Dir").performClick(); idle(1000) }
        row("Dir").performClick(); idle(1000)
        File(folder.root, "box/ann/Dir").deleteRecursively()
        reopen()
        // The 404 from the listing shows as a toast, but the rows from the earlier visit stay. The
        // second reopen shows that the rows also survive a repeated failure.
        assertEquals("ListDirectory failed: /Dir not found (404)", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("x.txt"), names())
        reopen()
        assertEquals(listOf("x.txt"), names())
    }

    @Test
    fun imageRowShowsFetchedThumbnail() {
        addAccount("dropbox", "bob")
        ImageIO.write(BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB), "png", file("dropbox", "bob", "my pic.png"))
        browse("dropbox", "bob")
        val image = { row("my pic.png").findViewById<ImageView>(R.id.item_entry_thumbnail).drawable }
        // The thumbnail arrives off the main thread. Once the drawable no longer comes from a
        // resource id (-1), the fetched bitmap has replaced the placeholder icon.
        await { shadowOf(image()).createdFromResId == -1 }
        // The cached thumbnail's file name has an underscore where the item name has a space.
        assertTrue(File(activity.cacheDir, "my_pic.png-thumbnail").exists())
        val bitmap = (image() as BitmapDrawable).bitmap
        // A 100×50 image gives a 64×64 thumbnail bitmap.
        assertEquals(listOf(64, 64), listOf(bitmap.width, bitmap.height))
    }

    @Test
    fun tapOpensFileInAnotherAppOrReportsError() {
        addAccount("box", "ann")
        file("box", "ann", "notes.txt", "hello")
        val gone = file("box", "ann", "gone.txt")
        browse("box", "ann")
        // Earlier started activities are cleared so that nextStartedActivity is the one this tap
        // starts.
        shadowOf(activity).clearNextStartedActivities()
        row("notes.txt").performClick()
        idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("text/plain", intent.type)
        // The file is offered under the app's content provider authority with read permission
        // granted, and reading it back through the resolver gives the stored text.
        assertEquals("io.storage.cloudbrowser.provider", intent.data!!.authority)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("hello", activity.contentResolver.openInputStream(intent.data!!)!!.reader().readText())
        // The file is deleted after the listing, so its row still exists but fetching its URL
        // fails with 404. No activity starts, a toast shows and an Error event is logged.
        gone.delete()
        row("gone.txt").performClick()
        idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("GetItemUrl failed: /gone.txt not found (404)", ShadowToast.getTextOfLatestToast())
        assertTrue(lastEvent().startsWith("Error {operation=GetItemUrl, provider=box, label=ann, code=404"))
    }

    @Test
    fun sizeFormatAndItemRefRoundTrip() {
        val f = FileListAdapter.helper
        // A negative size gives empty text, and units step by 1024 with two decimals. 2^30 − 1
        // bytes is still below the GB step, so it shows as 1024.00 MB. The second argument sets
        // the number of decimals, so 2048 with 0 gives 2 KB.
        assertEquals(listOf("", "0 B", "1023 B", "1.00 KB", "1.00 MB", "1024.00 MB", "1.00 GB", "2 KB"),
            listOf(f.formatSize(-1), f.formatSize(0), f.formatSize(1023), f.formatSize(1024), f.formatSize(1 shl 20),
                f.formatSize((1L shl 30) - 1), f.formatSize(1L shl 30), f.formatSize(2048, 0)))
        addAccount("box", "ann")
        file("box", "ann", "Music/a.mp3", "abc").setLastModified(1_500_000_000_000)
        browse("box", "ann")
        row("Music").performClick()
        idle(1000)
        val ref = activity.providerFragment!!.currentFragment!!.itemAdapter!!.items[0]
        // The string form must carry the provider type, the label and every item field, since
        // parse has to rebuild an equal ref with the same hash.
        val back = CloudItemRef.parse(ref.toString())
        assertEquals(ref, back)
        // The timestamp is in seconds: the file's 1_500_000_000_000 ms modification time comes
        // back as 1_500_000_000.
        assertEquals(listOf("box", "ann", "/Music/a.mp3", "a.mp3", "mp3", 3L, 1_500_000_000L, ref.item.type),
            back.run { listOf(providerType, providerLabel, item.id, item.filename, item.extension, item.size, item.timestamp, item.type) })
        assertEquals(ref.hashCode(), back.hashCode())
    }
}
