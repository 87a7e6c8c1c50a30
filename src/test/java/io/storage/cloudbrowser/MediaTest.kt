/*
 * Builds MediaService directly and registers its binder with the shadow application, so when the
 * app binds to the service it reaches this instance and the test can read its ExoPlayer. Tapping
 * an audio row shows MediaPlayerFragment in the item list frame and plays the folder's audio files
 * from the tapped one. The tests then drive pause, play and next through the notification's action
 * intents, the toolbar menu, the fullscreen dialog and the fragment's player listener. closed()
 * checks the shared end state: no player fragment, no notification and the app's default title.
 */
package io.storage.cloudbrowser

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A tapped audio file plays with its neighbours, controlled from the screen, menu and notification. */
class MediaTest : AppTest() {
    lateinit var player: SimpleExoPlayer

    fun open() {
        addAccount("box", "ann")
        listOf("a.mp3", "b.mp3", "c.mp3").forEach { file("box", "ann", it) }
        // create() runs the service's onCreate, and player!! throws unless that left a player.
        val service = Robolectric.buildService(MediaService::class.java).create().get()
        player = service.player!!
        // Without this registration, bindService under Robolectric would not reach the service
        // built above.
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity.application, MediaService::class.java), MediaService.MediaServiceBinder(service))
        activity.showProviderFragment(UserProvider("box", "ann"))
        idle(1000)
    }

    fun shown() = activity.supportFragmentManager.findFragmentById(R.id.item_list_frame)
    fun tap(name: String): MediaPlayerFragment? {
        val list = activity.findViewById<RecyclerView>(ViewIds.item_list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_entry_name).text == name }.performClick()
        idle()
        // Null when the tap does not lead to a player fragment.
        return shown() as? MediaPlayerFragment
    }
    fun notes() = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications
    fun lastLog() = ShadowLog.getLogsForTag("Analytics").last().msg
    fun action(i: Int) = notes().single().actions[i]
    /**
     * idle() runs first so posted close work finishes before the three checks.
     */
    fun closed() = idle().run { assertFalse(shown() is MediaPlayerFragment); assertTrue(notes().isEmpty()); assertEquals("Cloud Browser", activity.title) }

    @Test
    fun playsQueueInOrderWithControls() {
        open()
        val f = tap("b.mp3")!!
        // Tapping b.mp3 starts at window index 1, the second of the three files, so the queue
        // holds all three in list order.
        assertEquals(listOf(1, Player.STATE_READY, true), listOf(player.currentWindowIndex, player.playbackState, player.playWhenReady))
        assertEquals("b.mp3", activity.title)
        assertEquals("b.mp3", notes().single().extras.getString(Notification.EXTRA_TITLE))
        // While playing, the notification offers pause and next; after a pause the first action
        // becomes play.
        assertEquals("PAUSE NEXT", notes().single().actions.joinToString(" ") { it.title })
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        assertFalse(menu.findItem(R.id.action_autoplay).isChecked)
        menu.performIdentifierAction(R.id.action_autoplay, 0)
        assertTrue(menu.findItem(R.id.action_autoplay).isChecked)
        // Fullscreen shows the player view in a dialog, and back closes the dialog with the view
        // again inside the fragment.
        f.requireView().findViewById<View>(R.id.exo_fullscreen_button).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.findViewById(R.id.exoplayer))
        dialog.onBackPressed()
        assertFalse(dialog.isShowing)
        assertNotNull(f.requireView().findViewById(R.id.exoplayer))
        action(0).actionIntent.send(); idle()
        assertFalse(player.playWhenReady)
        assertEquals("PLAY", action(0).title)
        action(0).actionIntent.send(); idle()
        assertTrue(player.playWhenReady)
        // Next moves to index 2, and both the title and the notification follow the new file.
        action(1).actionIntent.send(); idle()
        assertEquals(2, player.currentWindowIndex)
        assertEquals("c.mp3", activity.title)
        assertEquals("c.mp3", notes().single().extras.getString(Notification.EXTRA_TITLE))
        // Here autoplay was switched on above, and the fragment stays after a period transition.
        // The other test skips that step and sees the same event close the player.
        f.playerListener.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_PERIOD_TRANSITION)
        assertTrue(shown() is MediaPlayerFragment)
        activity.onBackPressed()
        closed()
    }

    @Test
    fun failedUrlIsSkippedAndErrorsOrEndClose() {
        open()
        // Deleting b.mp3 makes fetching its URL fail. a.mp3 still plays, and next goes straight to
        // c.mp3.
        File(folder.root, "box/ann/b.mp3").delete()
        val f = tap("a.mp3")!!
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("GetItemUrl failed"))
        assertTrue(lastLog().startsWith("Error {operation=GetItemUrl, provider=box, label=ann"))
        MainActivity.forwardControlAction("NEXT")
        assertEquals("c.mp3", activity.title)
        // A player error, reaching the end and a period transition each close the player and its
        // notification.
        f.playerListener.onPlayerError(ExoPlaybackException())
        assertEquals("Playback failed", ShadowToast.getTextOfLatestToast())
        closed()
        tap("c.mp3")!!.playerListener.onPlayerStateChanged(true, Player.STATE_ENDED)
        closed()
        tap("a.mp3")!!.playerListener.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_PERIOD_TRANSITION)
        closed()
        // When the tapped file's own URL fails, the error is logged and nothing stays open.
        File(folder.root, "box/ann/a.mp3").delete()
        tap("a.mp3")
        assertTrue(lastLog().contains("message=/a.mp3 not found"))
        closed()
    }
}
