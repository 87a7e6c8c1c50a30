/*
 * Marks items on the browse screen, starts a move or copy from the operations bar, goes to the
 * target folder or account, and commits. Results are checked on disk, in the list, in Analytics
 * log lines and on the transfer progress bar. A move works only inside one account and fails with
 * a 500 toast across accounts. A copy works across accounts but skips marked folders with a logged
 * error. Cancelling, and copying from an account removed meanwhile, both end the operation with
 * the selection, lock and progress views reset.
 */
package io.storage.cloudbrowser

import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Move within an account, copy across accounts with one progress bar, cancel. */
class TransferTest : AppTest() {
    private fun commitText() = activity.findViewById<TextView>(ViewIds.commit_text).text.toString()
    private fun at(path: String) = File(folder.root, path)

    @Test
    fun moveIntoShownFolderOnlyWithinAccount() {
        addAccount("box", "ann"); addAccount("dropbox", "bob")
        for (n in listOf("a.txt", "b.txt", "c.txt")) file("box", "ann", n)
        at("box/ann/Dest").mkdirs()
        browse("box", "ann")
        row("a.txt").performLongClick(); row("b.txt").performClick()
        // Starting a move labels the commit button Move, and the marks stay while Dest is opened.
        tap(ViewIds.move_item)
        assertEquals("Move", commitText())
        row("Dest").performClick()
        idle(1000)
        assertEquals("/Dest/", path())
        tap(ViewIds.commit_action)
        assertEquals(listOf("a.txt", "b.txt"), names().sorted())
        assertEquals(listOf("a.txt", "b.txt"), at("box/ann/Dest").list()!!.sorted())
        // A committed move clears the selection.
        assertTrue(activity.providerFragment!!.selectedItems.isEmpty())
        activity.onBackPressed()
        idle(1000)
        row("c.txt").performLongClick()
        tap(ViewIds.move_item)
        activity.showProviderFragment(UserProvider("dropbox", "bob"))
        idle(1000)
        tap(ViewIds.commit_action)
        // Across accounts the move is refused, and the source file stays where it was.
        assertEquals("MoveItem failed: Can't move between different cloud accounts. (500)", ShadowToast.getTextOfLatestToast())
        assertTrue(lastEvent().startsWith("Error {operation=MoveItem, provider=dropbox, label=bob, code=500"))
        assertTrue(at("box/ann/c.txt").exists())
    }

    @Test
    fun copyAcrossAccountsSkipsFolder() {
        addAccount("box", "ann"); addAccount("dropbox", "bob")
        file("box", "ann", "song.mp3", "s".repeat(600)); file("box", "ann", "Sub/x.txt")
        browse("box", "ann")
        row("song.mp3").performLongClick(); row("Sub").performClick()
        tap(ViewIds.copy_item)
        assertEquals("Paste", commitText())
        activity.showProviderFragment(UserProvider("dropbox", "bob"))
        idle(1000)
        tap(ViewIds.commit_action)
        // Only the file is copied; the marked folder yields a CopyItem error, and the source file
        // is kept.
        assertEquals("s".repeat(600), at("dropbox/bob/song.mp3").readText())
        assertTrue(at("box/ann/song.mp3").exists() && !at("dropbox/bob/Sub").exists())
        assertEquals(listOf("song.mp3"), names())
        val events = ShadowLog.getLogsForTag("Analytics").map { it.msg }
        assertTrue(events.any { it.startsWith("Error {operation=CopyItem, provider=box, label=ann, code=500") })
        assertTrue("CopyItem {extension=mp3, from=box, to=dropbox}" in events)
        // The cache folder is empty once the copy is done.
        assertEquals(0, activity.cacheDir.list()!!.size)
        val browse = activity.providerFragment!!
        val bar = browse.requireView().findViewById<ProgressBar>(ViewIds.transfer_progress)
        assertEquals(100, bar.progress)
        assertEquals(View.GONE, browse.requireView().findViewById<View>(ViewIds.current_transfer).visibility)
        val access = activity.findAccountByLabel("dropbox", "bob")!!.access
        val ref = browse.currentFragment!!.itemAdapter!!.items[0]
        val copy = CopyItemsCoroutine(MoveItemOperationsFragment())
        // Progress is split into halves. The first updater maps 300 of 600 into 0–50, giving 25,
        // and the second maps it into 50–100, giving 75.
        FirstHalfProgressUpdater(copy, access, ref, browse)(300, 600)
        assertEquals(25, bar.progress)
        SecondHalfProgressUpdater(copy, access, ref, ref, browse)(300, 600)
        assertEquals(75, bar.progress)
    }

    @Test
    fun copyFromRemovedAccountStillEndsTheCopy() {
        addAccount("box", "ann"); addAccount("dropbox", "bob")
        file("box", "ann", "a.txt")
        browse("box", "ann")
        row("a.txt").performLongClick()
        tap(ViewIds.copy_item)
        activity.showProviderFragment(UserProvider("dropbox", "bob"))
        idle(1000)
        // The source account is removed after the copy starts but before the commit, and the copy
        // must still end and unlock the screen.
        activity.removeAccount("box", "ann")
        tap(ViewIds.commit_action)
        val browse = activity.providerFragment!!
        assertTrue(browse.selectedItems.isEmpty() && !browse.isLocked && !browse.selectionMode)
        assertEquals(View.GONE, browse.requireView().findViewById<View>(ViewIds.current_transfer).visibility)
        assertEquals(View.GONE, shown().findViewById<View>(ViewIds.item_list_progress).visibility)
    }

    @Test
    fun cancelEndsCopyAndRestoresOperationsBar() {
        addAccount("box", "ann")
        file("box", "ann", "a.txt"); file("box", "ann", "Dir/x.txt")
        browse("box", "ann")
        row("a.txt").performLongClick()
        tap(ViewIds.copy_item)
        // Cancel puts ItemOperationsFragment back in the options frame, unmarks a.txt and lets a
        // tap on a folder open it again.
        tap(ViewIds.cancel_action)
        val browse = activity.providerFragment!!
        assertTrue(browse.selectedItems.isEmpty() && !browse.isLocked && !browse.selectionMode && !optionsShown())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.item_options_frame) is ItemOperationsFragment)
        assertFalse(row("a.txt").findViewById<CheckBox>(R.id.item_entry_checkbox).isChecked)
        row("Dir").performClick()
        idle(1000)
        assertEquals("/Dir/", path())
    }
}
