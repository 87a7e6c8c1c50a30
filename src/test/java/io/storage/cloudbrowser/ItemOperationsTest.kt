/*
 * Drives selection and file operations on the browse screen against the temporary account folder,
 * then checks both the shown rows and the files on disk. account() registers one account, seeds
 * the named files and opens it. answer() checks the prefilled text of the latest AlertDialog's
 * field, types the new text and presses the positive button. Selection starts with a long press on
 * a file. After that, taps toggle marks, and the operations bar is visible only while something is
 * marked.
 */
package io.storage.cloudbrowser

import android.content.DialogInterface
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Selection, delete, rename, create folder, remove cache from the browse menu. */
class ItemOperationsTest : AppTest() {
    private fun menu() = activity.findViewById<Toolbar>(ViewIds.toolbar).menu
    private fun checked(name: String) = row(name).findViewById<CheckBox>(R.id.item_entry_checkbox).isChecked
    /**
     * With no names it only registers and opens the account.
     */
    private fun account(vararg names: String) { addAccount("box", "ann"); names.forEach { file("box", "ann", it) }; browse("box", "ann") }
    private fun answer(field: Int, text: String, prefill: String = "") {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(prefill, dialog.findViewById<TextView>(field)!!.text.toString())
        dialog.findViewById<TextView>(field)!!.text = text
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(1000)
    }

    @Test
    fun longPressStartsSelectionAndTapsToggleMarks() {
        account("a.txt", "b.txt", "Dir/x.txt")
        // A long press on a folder is not handled, so it returns false and starts no selection.
        assertFalse(row("Dir").performLongClick())
        assertTrue(row("a.txt").performLongClick())
        idle()
        assertTrue(checked("a.txt") && optionsShown())
        row("b.txt").performClick()
        idle()
        assertTrue(checked("a.txt") && checked("b.txt"))
        row("a.txt").performClick(); row("b.txt").performClick()
        idle()
        // Unmarking the last marked item ends selection mode and hides the operations bar.
        assertFalse(checked("a.txt") || checked("b.txt") || optionsShown())
    }

    @Test
    fun selectionStartsAgainAfterAMove() {
        account("a.txt", "b.txt", "Dest/x.txt")
        row("a.txt").performLongClick()
        tap(ViewIds.move_item)
        row("Dest").performClick()
        idle(1000)
        tap(ViewIds.commit_action)
        // After the move commits, a long press must start a new selection in the destination
        // folder, and a tap on x.txt adds to it.
        row("a.txt").performLongClick(); row("x.txt").performClick()
        idle()
        assertTrue(checked("a.txt") && checked("x.txt") && activity.selectionMode && optionsShown())
    }

    @Test
    fun deleteRemovesMarkedItems() {
        account("a.txt", "b.txt", "c.txt")
        row("a.txt").performLongClick(); row("b.txt").performClick()
        tap(ViewIds.delete_item)
        assertEquals(listOf("c.txt"), names())
        // The folder on disk holds only c.txt, so the delete reached storage and not only the
        // list.
        assertEquals(listOf("c.txt"), File(folder.root, "box/ann").list()!!.toList())
        assertFalse(optionsShown())
    }

    @Test
    fun menuRenamesTheMarkedItem() {
        account("a.txt", "b.txt")
        // Rename is disabled while nothing is marked. After one long press it runs, and its dialog
        // is prefilled with the marked name.
        assertFalse(menu().findItem(R.id.action_rename).isEnabled)
        row("a.txt").performLongClick()
        idle()
        assertTrue(menu().performIdentifierAction(R.id.action_rename, 0))
        idle()
        answer(R.id.item_name, "z.txt", "a.txt")
        assertEquals(listOf("b.txt", "z.txt"), names().sorted())
        assertEquals(listOf("b.txt", "z.txt"), File(folder.root, "box/ann").list()!!.sorted())
        assertFalse(optionsShown())
    }

    @Test
    fun menuCreatesFolder() {
        account("a.txt")
        menu().performIdentifierAction(R.id.action_create_directory, 0)
        idle()
        answer(R.id.directory_name, "New")
        assertTrue(File(folder.root, "box/ann/New").isDirectory)
        // The new folder is listed ahead of the file.
        assertEquals(listOf("New", "a.txt"), names())
    }

    @Test
    fun menuRemovesCacheShowingItsSize() {
        // 2048 bytes show as 2 KB in the menu title; once the cache is removed, the cache folder
        // must be empty.
        File(activity.cacheDir, "t").writeBytes(ByteArray(2048))
        account()
        assertEquals("Remove cache (2 KB)", menu().findItem(R.id.action_remove_cache).title)
        menu().performIdentifierAction(R.id.action_remove_cache, 0)
        idle()
        assertEquals(0, activity.cacheDir.list()!!.size)
        assertEquals("Cache removed", ShadowToast.getTextOfLatestToast())
    }
}
