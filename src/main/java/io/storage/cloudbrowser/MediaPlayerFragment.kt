/*
 * Plays a queue of cloud items in an ExoPlayer inside a fragment, with a fullscreen mode, a media
 * notification and an autoplay menu option. Entries arrive as strings in the "queueAfter" and
 * "queueBefore" arguments. playAfterQueue and playBeforeQueue hand them on one at a time through
 * coroutines launched on MainActivityHolder.instance, and playUrl adds each resolved URL to
 * playlist and concatenatedSource at matching positions. PlayerListener uses the player's current
 * window index to look up the playing entry in playlist. onViewCreated sets up the wifi lock, the
 * service binding and the navigation bar color, and onDestroyView undoes them.
 */
package io.storage.cloudbrowser

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import kotlinx.coroutines.launch
import org.videolan.cloudstorage.CloudItem
import java.util.ArrayList

class MediaPlayerFragment : Fragment() {
    /**
     * Taken from MainActivityHolder's mediaNotificationManager in onViewCreated and used to cancel
     * the notification when leaving.
     */
    private var playbackNotifier: MediaNotificationManager? = null
    /**
     * Created and acquired in onViewCreated. PlayerListener acquires it while playback is wanted
     * and releases it while paused, and onDestroyView releases it only if it is still held.
     */
    private var wifiLock: WifiManager.WifiLock? = null
    /**
     * Null after releasePlayer; every use in this class checks for null first.
     */
    internal var player: com.google.android.exoplayer2.SimpleExoPlayer? = null
    /**
     * Entries still to append, taken from the front, while queueBefore entries are taken from the
     * back. For example, queueBefore [A, B] prepends B and then A.
     */
    private var queueAfter: List<CloudItemRef>? = null
    private var queueBefore: List<CloudItemRef>? = null
    /**
     * The entry whose title and notification are shown; onControlAction ignores every action while
     * it is null.
     */
    private var currentItem: CloudItemRef? = null
    /**
     * Holds the player view while fullscreen is on; created in onViewCreated after the queues are
     * read.
     */
    private var fullscreenDialog: Dialog? = null
    /**
     * Survives a pause, so onResume can show fullscreen again.
     */
    private var fullscreen: Boolean = false
    /**
     * Set by the first playUrl call that succeeds; after that, a failed URL no longer closes the
     * player.
     */
    private var playbackStarted: Boolean = false
    /**
     * Set when a back press has to wait for onResume; while it is set, onPlayerStateChanged leaves
     * the title and notification alone.
     */
    private var pendingBack: Boolean = false
    /**
     * Toggled from the options menu. While false, moving on to the next item by itself closes the
     * player.
     */
    private var autoplay: Boolean = false
    internal var mediaService: MediaService? = null
    /**
     * Saved in onViewCreated before the player color is applied, and restored in onDestroyView, on
     * Lollipop and later.
     */
    private var originalNavBarColor: Int = 0
    /**
     * Same order as concatenatedSource, so index i in one is window i in the other.
     */
    private var playlist: ArrayList<CloudItemRef> = ArrayList<CloudItemRef>()
    private var concatenatedSource: com.google.android.exoplayer2.source.ConcatenatingMediaSource = com.google.android.exoplayer2.source.ConcatenatingMediaSource()
    internal val playerListener: PlayerListener = PlayerListener(this)
    /**
     * Passed to both bindService in onViewCreated and unbindService in onDestroyView.
     */
    private val serviceConnection: MediaServiceConnection = MediaServiceConnection(this)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.media_view, container, false)
    }

    override fun onDestroyView() {
        // Releases the player and stops the service before unbinding, then drops the wifi lock and
        // restores the activity title and navigation bar color.
        releasePlayer()
        activity?.unbindService(serviceConnection)

        wifiLock?.let {
            if (it.isHeld) {
                wifiLock?.release()
            }
        }
        MainActivityHolder.instance?.navigationFragment?.updateNavigationMenu()
        activity?.title = resources.getText(R.string.app_name)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.navigationBarColor = originalNavBarColor
        }
        super.onDestroyView()
    }

    /**
     * Clears the activity listener and the notification, and removes playerListener before
     * stopping, so the stop reaches none of this fragment's callbacks. It also stops the started
     * MediaService and rebuilds the options menu.
     */
    internal fun releasePlayer() {
        MainActivityHolder.instance?.setListener(null)
        MainActivityHolder.instance?.mediaNotificationManager?.cancelNotification()
        player?.removeListener(playerListener)
        player?.playWhenReady = false
        player?.stop()
        player = null
        mediaService?.stopSelf()
        mediaService = null
        activity?.invalidateOptionsMenu()
    }

    internal val isFullscreen get() = fullscreen

    /**
     * Moves the player view from the fragment layout into fullscreenDialog, hides the system bars
     * in sticky immersive mode, keeps the screen on and forces landscape.
     */
    internal fun enterFullscreen() {
        requireView().findViewById<ImageView>(R.id.exo_fullscreen_icon).setImageResource(R.drawable.exo_controls_fullscreen_exit)
        val view = requireView().findViewById<SimpleExoPlayerView>(R.id.exoplayer)
        (view.parent as ViewGroup).removeView(view)
        fullscreenDialog?.addContentView(view,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
        @Suppress("DEPRECATION")
        view?.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
        fullscreen = true
        fullscreenDialog?.show()
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Reverses enterFullscreen: the view goes from the dialog back into item_video_layout, the
     * icon and system bars are restored, and orientation is released.
     */
    internal fun exitFullscreen() {
        val view = fullscreenDialog!!.findViewById<SimpleExoPlayerView>(R.id.exoplayer)
        (view.parent as ViewGroup).removeView(view)
        (requireView().findViewById<LinearLayout>(R.id.item_video_layout)).addView(view)
        requireView().findViewById<ImageView>(R.id.exo_fullscreen_icon).setImageResource(R.drawable.ic_fullscreen_black_24dp)
        @Suppress("DEPRECATION")
        requireView().findViewById<SimpleExoPlayerView>(R.id.exoplayer)?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        fullscreen = false
        fullscreenDialog?.dismiss()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Exits fullscreen first so the player view is back in the fragment layout, then stops
     * playback and cancels the notification before leaving the screen.
     */
    private fun handleBack() {
        if (fullscreen)
            exitFullscreen()
        player?.playWhenReady = false
        player?.stop()
        playbackNotifier?.cancelNotification()
        // Going back is postponed to onResume when the state is already saved
        if (!isStateSaved)
            activity?.onBackPressed()
        else
            pendingBack = true
    }

    override fun onResume() {
        super.onResume()
        // The fullscreen flag is still set after a pause, so fullscreen is applied again.
        if (fullscreen) {
            enterFullscreen()
        }
        // Runs the back press that handleBack postponed while the state was saved.
        if (pendingBack) {
            pendingBack = false
            activity?.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.media_player_menu, menu)
        val item = menu.findItem(R.id.action_autoplay)
        // The checkbox mirrors autoplay, which starts as false.
        item.isChecked = autoplay
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the autoplay item is handled here: its check state is flipped and copied into
        // autoplay. Every other item goes to the superclass.
        if (item != null && item.itemId == R.id.action_autoplay) {
            item.isChecked = !item.isChecked
            autoplay = item.isChecked
        } else {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Accepts the strings "PAUSE", "PLAY" and "NEXT" and ignores any other. "NEXT" clicks the
     * exo_next button, so skipping goes through the player view's own controls.
     */
    fun onControlAction(action: String) {
        val currentItem = currentItem ?: return
        if (action == "PAUSE") {
            player?.playWhenReady = false
            updateNotification(false, currentItem)
        } else if (action == "PLAY") {
            player?.playWhenReady = true
            updateNotification(true, currentItem)
        } else if (action == "NEXT") {
            requireView().findViewById<ImageButton>(R.id.exo_next).performClick()
        }
    }

    /**
     * Prepends the last entry of queueBefore, then calls itself inside the coroutine once
     * prependItem returns. Items are therefore added one at a time, nearest first, until the queue
     * is empty or null, or the player is released.
     */
    fun playBeforeQueue() {
        val oldQueue = queueBefore ?: return
        val player = player ?: return
        if (!oldQueue.isEmpty()) {
            val nextItem = oldQueue.last()
            queueBefore = oldQueue.dropLast(1)
            // Shows the loading spinner while playback is wanted but the player is not yet ready.
            if (player.playWhenReady && player.playbackState != Player.STATE_READY) {
                requireView().findViewById<ProgressBar>(R.id.exo_loading).visibility = View.VISIBLE
            }
            MainActivityHolder.instance?.launch {
                prependItem(nextItem)
                playBeforeQueue()
            }
        }
    }

    /**
     * Takes the first entry of queueAfter and appends it, then goes on with the next one, whether or
     * not this one could be resolved. When forcePlay is true the chain stops after this one item.
     */
    fun playAfterQueue(forcePlay: Boolean = false) {
        // A null queue or a released player ends the chain.
        val oldQueue = queueAfter ?: return
        val player = player ?: return
        if (!oldQueue.isEmpty()) {
            val nextItem = oldQueue.first()
            queueAfter = oldQueue.drop(1)
            if (player.playWhenReady && player.playbackState != Player.STATE_READY) {
                requireView().findViewById<ProgressBar>(R.id.exo_loading).visibility = View.VISIBLE
            }
            MainActivityHolder.instance?.launch {
                appendItem(nextItem, true)
                if (!forcePlay) {
                    playAfterQueue()
                }
            }
        }
    }

    /**
     * Keeps playlist and concatenatedSource in the same order, so a window index from the player
     * maps straight to a playlist entry. With append true the item is appended; with false it is
     * inserted at the front. For example, queueAfter [C, D] and queueBefore [A, B] end up as [A,
     * B, C, D].
     */
    internal fun playUrl(url: String, item: CloudItemRef, append: Boolean) {
        // An empty URL means the item could not be resolved. Nothing is done once the fragment is
        // detached.
        if (!url.isEmpty() && isAdded) {
            if (append)
                playlist.add(item)
            else
                playlist.add(0, item)
            // Builds a data source for each item with the user agent "cloudbrowser".
            val dataSourceFactory = com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context,
                    com.google.android.exoplayer2.util.Util.getUserAgent(context, "cloudbrowser"), null)
            val uri = Uri.parse(url)
            // A filename ending in ".mpd" is played as a DASH manifest; any other file goes
            // through the extractor source.
            val mediaSource =
                    if (item.item.filename.endsWith(".mpd")) {
                        com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory).createMediaSource(uri)
                    } else {
                        com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
                    }
            if (append)
                concatenatedSource.addMediaSource(mediaSource)
            else
                concatenatedSource.addMediaSource(0, mediaSource)
            // Only the first success does this: it sets the artwork, prepares the player with the
            // whole concatenation and starts both queue chains. Later calls only grow the
            // concatenation that is already prepared.
            if (!playbackStarted) {
                playbackStarted = true
                if (view?.findViewById<ImageView>(R.id.exo_image) != null) {
                    if (item.item.type == CloudItem.Type.Audio) {
                        requireView().findViewById<ImageView>(R.id.exo_image).setImageResource(R.drawable.ic_music_note_black_24dp)
                        requireView().findViewById<ImageView>(R.id.exo_image).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.exo_image).visibility = View.INVISIBLE
                    }
                }
                currentItem = item
                // playWhenReady is set before prepare, so playback begins as soon as enough is
                // buffered.
                player?.playWhenReady = true
                player?.prepare(concatenatedSource)
                MainActivityHolder.instance?.logAnalyticsEvent("ItemPlayed", listOf(Pair("extension", item.item.extension)))
                playAfterQueue()
                playBeforeQueue()
            }
        } else if (isAdded) {
            // If nothing has started yet, a failed first item closes the player. Later failures
            // are skipped: the queue that asked for the item goes on with the next one.
            if (!playbackStarted) {
                handleBack()
            }
        }
    }

    /**
     * Resets the per-view state, so a fragment instance whose view is created again starts with an
     * empty playlist and a fresh concatenation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        wifiLock = (context?.getSystemService(Context.WIFI_SERVICE) as WifiManager).createWifiLock(WifiManager.WIFI_MODE_FULL, "cloudbrowser")
        wifiLock?.acquire()
        playbackStarted = false
        pendingBack = false
        playlist = ArrayList<CloudItemRef>()
        concatenatedSource = com.google.android.exoplayer2.source.ConcatenatingMediaSource()
        currentItem = null
        requireView().findViewById<FrameLayout>(R.id.exo_fullscreen_button).setOnClickListener(FullscreenClickListener(this))
        setHasOptionsMenu(true)
        // The service is started as well as bound, so it keeps running after unbinding until
        // releasePlayer calls stopSelf.
        activity?.startService(Intent(activity, MediaService::class.java))
        activity?.bindService(Intent(activity, MediaService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)

        MainActivityHolder.instance?.fragmentStack?.add(this)
        playbackNotifier = MainActivityHolder.instance?.mediaNotificationManager

        queueAfter = arguments?.getStringArrayList("queueAfter")?.map { CloudItemRef.parse(it) }
        queueBefore = arguments?.getStringArrayList("queueBefore")?.map { CloudItemRef.parse(it) }
        // Without a queueAfter argument the method returns here. It then skips the provider
        // header, the fullscreen dialog and the navigation bar color.
        val firstItem = queueAfter?.first() ?: return

        // The header shows the provider of the first queued item.
        MainActivityHolder.instance?.findViewById<ImageView>(R.id.current_provider_icon)?.setImageResource(MainActivity.getProviderIcon(firstItem.providerType))
        MainActivityHolder.instance?.findViewById<TextView>(R.id.current_provider_name)?.text =
                MainActivityHolder.instance?.cloudFactory?.getProviderName(firstItem.providerType)
        MainActivityHolder.instance?.findViewById<TextView>(R.id.current_provider_label)?.text = firstItem.providerLabel

        fullscreenDialog = BackPressDialog(this, context ?: throw NullPointerException(),
                android.R.style.Theme_Black_NoTitleBar_Fullscreen)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The current color is saved before the player color overwrites it.
            originalNavBarColor = activity?.window?.navigationBarColor ?: 0
            activity?.window?.navigationBarColor = ContextCompat.getColor(context ?: return, R.color.playerNavBar)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The thumbnail path is the cache directory plus the sanitized name with "-thumbnail" added.
     * For example, "song.mp3" gives cacheDir + "/" + sanitizeFileName("song.mp3-thumbnail").
     */
    fun updateNotification(isPlaying: Boolean, item: CloudItemRef) {
        playbackNotifier?.showNotification(isPlaying, MainActivityHolder.instance?.cacheDir?.absolutePath + "/" + MainActivityHolder.instance?.sanitizeFileName(item.item.filename + "-thumbnail"), item.item.filename,
                MainActivityHolder.instance?.cloudFactory?.getProviderName(item.providerType))
    }

    /**
     * A nested class that holds its fragment explicitly. Being nested, it can read the fragment's
     * private state, such as playlist and autoplay.
     */
    class PlayerListener(private val fragment: MediaPlayerFragment) : com.google.android.exoplayer2.Player.EventListener {

        /**
         * On any playback error it shows a toast and closes the player through handleBack.
         */
        override fun onPlayerError(e: ExoPlaybackException) {
            Toast.makeText(fragment.context, fragment.getString(R.string.player_failure), Toast.LENGTH_LONG).show()
            fragment.handleBack()
            super.onPlayerError(e)
        }

        /**
         * Maps the current window index into playlist and ignores an index past its end.
         */
        override fun onPositionDiscontinuity(reason: Int) {
            val playerRef = fragment.player ?: return
            val windowIndex = playerRef.currentWindowIndex
            if (windowIndex >= fragment.playlist.size)
                return
            val selectedItem = fragment.playlist[windowIndex]
            // With autoplay off, a natural move into the next item closes the player. Seeks and
            // skips still update the title, notification, artwork and currentItem.
            if (reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION && !fragment.autoplay) {
                fragment.handleBack()
            } else {
                fragment.activity?.title = selectedItem.item.filename
                val player = fragment.player ?: return
                fragment.updateNotification(player.playWhenReady, selectedItem)
                if (selectedItem.item.type == CloudItem.Type.Audio) {
                    fragment.view?.findViewById<ImageView>(R.id.exo_image)?.setImageResource(R.drawable.ic_music_note_black_24dp)
                    fragment.view?.findViewById<ImageView>(R.id.exo_image)?.visibility = View.VISIBLE
                } else {
                    fragment.view?.findViewById<ImageView>(R.id.exo_image)?.visibility = View.INVISIBLE
                }
                fragment.currentItem = selectedItem
                MainActivityHolder.instance?.logAnalyticsEvent("ItemPlayed", listOf(Pair("extension", selectedItem.item.extension)))
            }

            // Reaching the last window pulls more from queueAfter, and reaching the first pulls
            // from queueBefore. With a single window, index 0 is both, so both chains are tried.
            if (reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION || reason == Player.DISCONTINUITY_REASON_SEEK) {
                if (windowIndex == (fragment.concatenatedSource.size - 1)) {
                    fragment.playAfterQueue()
                }
                if (windowIndex == 0) {
                    fragment.playBeforeQueue()
                }
            }
        }

        /**
         * Looks up the entry for the current window, just as onPositionDiscontinuity does.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            val playerRef = fragment.player ?: return
            val windowIndex = playerRef.currentWindowIndex
            if (windowIndex >= fragment.playlist.size)
                return
            val selectedItem = fragment.playlist[windowIndex]
            // Updates the title and notification only when that entry has the same id as
            // currentItem and no back press is pending.
            if (!fragment.pendingBack && fragment.currentItem?.item?.id == selectedItem.item.id) {
                fragment.activity?.title = selectedItem.item.filename
                fragment.updateNotification(playWhenReady, selectedItem)
            }

            // Reaching the end while playback is wanted closes the player.
            if (playWhenReady && playbackState == Player.STATE_ENDED) {
                fragment.handleBack()
            }
            // The wifi lock follows playWhenReady. In fullscreen, the keep-screen-on flag is added
            // or cleared along with it.
            if (playWhenReady && fragment.wifiLock?.isHeld == false) {
                if (fragment.fullscreen) {
                    fragment.activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                fragment.wifiLock?.acquire()
            } else if (!playWhenReady && fragment.wifiLock?.isHeld == true) {
                if (fragment.fullscreen) {
                    fragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                fragment.wifiLock?.release()
            }
            // The spinner is visible only while playback is wanted and the player is not ready.
            fragment.view?.findViewById<ProgressBar>(R.id.exo_loading)?.visibility = if (playWhenReady && playbackState != Player.STATE_READY)
                View.VISIBLE
            else
                View.INVISIBLE
        }

        /**
         * This and the remaining overrides only forward to the default implementations.
         */
        override fun onSeekProcessed() {
            super.onSeekProcessed()
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            super.onRepeatModeChanged(repeatMode)
        }

        override fun onPlaybackParametersChanged(playbackParameters: com.google.android.exoplayer2.PlaybackParameters) {
            super.onPlaybackParametersChanged(playbackParameters)
        }

        override fun onTimelineChanged(timeline: com.google.android.exoplayer2.Timeline, manifest: Any?, reason: Int) {
            super.onTimelineChanged(timeline, manifest, reason)
        }

        override fun onTracksChanged(trackGroups: TrackGroupArray,
                       trackSelections: com.google.android.exoplayer2.trackselection.TrackSelectionArray) {
            super.onTracksChanged(trackGroups, trackSelections)
        }

        override fun onLoadingChanged(isLoading: Boolean) {
            super.onLoadingChanged(isLoading)
        }

        override fun onShuffleModeEnabledChanged(enabled: Boolean) {
            super.onShuffleModeEnabledChanged(enabled)
        }
    }
}
