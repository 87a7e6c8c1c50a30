/*
 * Drives the real activity under Robolectric the way a user would. DrawerTestBase finds views by
 * their visible text, climbs to the clickable ancestor, and steps the drawer's animation so that
 * closing it lets the pending screen swap happen. The tests check the header toggle and the menu's
 * check marks, and opening and removing accounts from the account list. They also cover
 * authorizing new accounts, including a failed code exchange and the premium gate, and reloading
 * accounts after the activity is rebuilt.
 */
package io.storage.cloudbrowser

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.mopub.nativeads.MoPubRecyclerAdapter
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Starts the app and works its drawer as a user does. */
abstract class DrawerTestBase : AppTest() {
    /**
     * Depth-first search from root; an invisible view hides its whole subtree, and the first
     * TextView whose text matches exactly wins.
     */
    fun find(text: String, root: View = activity.window.decorView): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(text, root.getChildAt(it)) }
        else -> null
    }

    /** Taps the clickable view holding [text], then lets the drawer close. */
    fun tap(text: String, root: View = activity.window.decorView) {
        // Throws if no visible view holds the text.
        var v = find(text, root)!!
        // The text view itself often has no click listener, so the walk climbs to the nearest
        // ancestor that has one.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        // Settling lets a drawer close finish, and that is when showFragment's pending screen is
        // committed.
        settle()
    }

    /** Runs the drawer's animation frames (Robolectric doesn't draw, so computeScroll isn't called). */
    fun settle() = activity.findViewById<DrawerLayout>(ViewIds.drawer_layout).let { d -> repeat(60) { d.computeScroll(); idle(16) } }

    /**
     * The fragment currently in the given frame, the main screen by default.
     */
    fun screen(id: Int = R.id.main) = activity.supportFragmentManager.findFragmentById(id)
    /**
     * Opens without animation, then idles so the drawer is fully open.
     */
    fun openDrawer() = activity.findViewById<DrawerLayout>(ViewIds.drawer_layout).openDrawer(GravityCompat.START, false).also { idle(100) }
    fun menu(title: String) = openDrawer().also { tap(title) }
    fun navMenu() = activity.findViewById<NavigationView>(ViewIds.nav_view).menu
    /**
     * Ids of the menu items that are both visible and checked, so hidden items don't count.
     */
    fun checked() = navMenu().let { m -> (0 until m.size()).map { m.getItem(it) }.filter { it.isVisible && it.isChecked }.map { it.itemId } }
    /**
     * Clicking the header switches the drawer body between the menu and the account list.
     */
    fun header() = activity.findViewById<View>(ViewIds.navigation_header).performClick().also { idle(100) }
    fun accountList(): ListView {
        openDrawer()
        // Clicks the header only when the account list isn't shown yet, since a click would hide
        // it again.
        if (screen(R.id.drawer_content) !is ProviderListFragment) header()
        return activity.findViewById(R.id.user_provider_list)
    }
    fun clickRow(list: ListView, i: Int) = list.performItemClick(list.getChildAt(i), i, 0).also { settle() }
    /**
     * The resource id that the view's drawable was created from.
     */
    fun icon(v: View) = shadowOf((v as ImageView).drawable).createdFromResId
    /**
     * Texts of the latest dialog while it is showing, otherwise an empty list.
     */
    fun dialogTexts() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) } ?: emptyList()
}

/** Drawer, account list, adding accounts and keeping them over a restart. */
class AccountsTest : DrawerTestBase() {
    @Test
    fun headerTogglesDrawerBodyAndMenuChecksTheScreenShown() {
        // At start the home item is the one checked.
        assertEquals(listOf(R.id.home_view), checked())
        header()
        assertTrue(screen(R.id.drawer_content) is ProviderListFragment)
        assertEquals(R.drawable.ic_arrow_drop_up_black_24dp, icon(activity.findViewById(ViewIds.header_indicator)))
        header()
        assertTrue(screen(R.id.drawer_content) is NavigationFragment)
        assertEquals(R.drawable.ic_arrow_drop_down_black_24dp, icon(activity.findViewById(ViewIds.header_indicator)))
        // Each menu title must open its screen and move the check mark to its item.
        for ((title, screen, id) in listOf(Triple("Settings", SettingsFragment::class, R.id.open_settings),
                Triple("About", AboutFragment::class, R.id.about), Triple("Home", LoginFragment::class, R.id.home_view))) {
            menu(title)
            assertTrue(screen.isInstance(screen()))
            assertEquals(listOf(id), checked())
        }
    }

    @Test
    fun accountListOpensAccountsAndRemovesAllButTheCurrentOne() {
        addAccount("box", "alice")
        addAccount("dropbox", "bob")
        file("box", "alice", "a.txt")
        val list = accountList()
        // Each account shows its provider name and label, followed by a final add row.
        assertEquals(listOf("Box", "alice", "Dropbox", "bob", "Add account"), texts(list))
        assertEquals(listOf(R.drawable.provider_box, R.drawable.provider_dropbox, R.drawable.ic_add_black_24dp),
            (0..2).map { icon(list.getChildAt(it).findViewById(R.id.provider_type_image)) })
        clickRow(list, 0)
        assertTrue(screen() is BrowseFragment)
        assertEquals(R.drawable.provider_box, icon(activity.findViewById(ViewIds.current_provider_icon)))
        assertEquals(listOf("Box", "alice"), texts(activity.findViewById(ViewIds.navigation_header)))
        val items = activity.findViewById<RecyclerView>(ViewIds.item_list)
        assertTrue(items.adapter is MoPubRecyclerAdapter)
        // Only the single file of the opened account is listed.
        assertEquals(1, items.adapter!!.itemCount)
        // Long-pressing the account that is open offers no removal dialog.
        list.getChildAt(0).performLongClick()
        idle()
        assertEquals(emptyList<String>(), dialogTexts())
        list.getChildAt(1).performLongClick()
        idle()
        assertTrue(dialogTexts().containsAll(listOf("Remove this account?", "Yes", "No")))
        // Declining keeps both accounts.
        tap("No", ShadowDialog.getLatestDialog().window!!.decorView)
        assertEquals(2, activity.accounts.size)
        list.getChildAt(1).performLongClick()
        idle()
        tap("Yes", ShadowDialog.getLatestDialog().window!!.decorView)
        assertEquals(listOf("Box", "alice", "Add account"), texts(accountList()))
        header()
        // With an account open, the menu checks the root item.
        assertEquals(listOf(R.id.list_root), checked())
        menu("Root")
        assertTrue(screen() is BrowseFragment)
        assertEquals(listOf("Box", "alice"), texts(activity.findViewById(ViewIds.navigation_header)))
    }

    @Test
    fun addAccountAuthorizesFreeTypesAndGatesPremiumOnes() {
        // With no accounts, the only row, at position 0, is the add row.
        clickRow(accountList(), 0)
        assertTrue(screen() is ProviderSelectFragment)
        val types = activity.findViewById<ListView>(ViewIds.provider_type_list)
        assertEquals(listOf("Box", "Dropbox", "MEGA", "WebDAV"), texts(types))
        clickRow(types, 0)
        // Picking the first type opens the authorize URL with ACTION_VIEW.
        val url = shadowOf(activity).nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); it.dataString!! }
        authorize(url, "carol")
        // After authorizing, the next started activity is MainActivity itself.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Authorizing the same account twice leaves one entry and logs the add event once.
        authorize(url, "carol")
        assertEquals(listOf("Box", "carol", "Add account"), texts(accountList()))
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").count { it.msg == "CloudProviderAdded {type=box}" })
        // An empty code fails the exchange, which shows a toast and logs an Error event.
        authorize(url, "")
        assertEquals("ExchangeCode failed: Invalid authorization code (400)", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowLog.getLogsForTag("Analytics").last().msg.startsWith("Error {operation=ExchangeCode, provider=box,"))
        shadowOf(activity).clearNextStartedActivities()
        // Position 2 is a premium type, and it must open the dialog instead of the browser.
        clickRow(types, 2)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(dialogTexts().contains("Premium required"))
    }

    @Test
    fun accountsComeBackAfterRestart() {
        addAccount("box", "alice")
        file("box", "alice", "a.txt")
        // Destroys the activity and builds a fresh one, which reloads the accounts from
        // preferences.
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        clickRow(accountList(), 0)
        assertEquals(listOf("Box", "alice"), texts(activity.findViewById(ViewIds.navigation_header)))
        // The reloaded account still lists its file.
        assertEquals(1, activity.findViewById<RecyclerView>(ViewIds.item_list).adapter!!.itemCount)
    }
}
