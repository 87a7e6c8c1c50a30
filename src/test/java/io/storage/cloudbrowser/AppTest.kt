/*
 * Base class for the app's Robolectric tests. Before each test it points the cloudstorage.root
 * system property at a fresh temporary folder and starts MainActivity through Robolectric's setup;
 * after each test it takes the activity through pause, stop and destroy. Subclasses seed account
 * data with file(), register accounts with addAccount() and move time forward with idle() or
 * await(). Work posted to the paused main looper runs only when the test advances it.
 */
package io.storage.cloudbrowser

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * Starts MainActivity as the launcher does, with the cloud stand-in's accounts in a fresh folder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h800dp")
abstract class AppTest {
    @get:Rule
    val folder = TemporaryFolder()
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @Before
    fun startApp() {
        // Set before the activity is built, so it is already in place when the activity starts;
        // each test gets a new empty folder.
        System.setProperty("cloudstorage.root", folder.root.path)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    @After
    fun stopApp() {
        controller.pause().stop().destroy()
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then; with 0 it
     * runs only tasks that are already due.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until [done] holds, for work that finishes on another thread. */
    fun await(done: () -> Boolean) {
        // At most 200 rounds of 10 ms looper time plus 10 ms real sleep, about two seconds of wall
        // time before failing. done is checked right after each idle, so results that main-thread
        // callbacks deliver count.
        repeat(200) {
            idle(10)
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Answers the provider's authorization page as the browser would, then lets the app poll. */
    fun authorize(url: String, user: String) {
        // Fetching the authorize URL with a code query parameter makes the request the browser
        // redirect would make, with the user name as the code. The one-second idle gives the app's
        // polling time to pick up the new account.
        URL("$url?code=$user").readBytes()
        idle(1000)
    }

    fun addAccount(type: String, user: String) = authorize(activity.cloudFactory!!.getAuthorizeUrl(type), user)

    /**
     * Files land at root/type/user/path, and parent folders are created, so a nested path such as
     * Music/song.mp3 also creates its folder.
     */
    fun file(type: String, user: String, path: String, text: String = "data"): File =
        File(folder.root, "$type/$user/$path").apply { parentFile!!.mkdirs(); writeText(text) }

    /**
     * Depth-first walk that collects the non-empty text of visible TextViews in child order. The
     * visibility check comes first, so a hidden group hides its whole subtree.
     */
    fun texts(view: View = activity.window.decorView): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
