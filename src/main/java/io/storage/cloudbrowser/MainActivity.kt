/*
 * Runs the whole app in one activity. At start it loads the saved accounts as CloudFactory
 * accesses and keeps them in memory. Each change is written back to shared preferences and, for a
 * signed-in user, to the Firebase database. Screen changes go through showFragment, which holds
 * the new fragment until the drawer has closed; commitFragments then clears the back stack and
 * swaps the main frame. Listeners and fragments reach this state through MainActivityHolder and
 * the companion's helpers, and onDestroy ends the coroutines and the database listener.
 */
package io.storage.cloudbrowser

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import hotchemi.android.rate.AppRate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.videolan.cloudstorage.CloudFactory
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The only activity: a drawer with the account header, the navigation menu or the account list,
 * and the screen shown in the content frame. It owns the cloud accounts and the app-wide state
 * that the fragments and listeners reach through [MainActivityHolder].
 */
class MainActivity : AppCompatActivity(), CoroutineScope by MainScope(), ActionMode.Callback {
    /**
     * Created in onCreate before the saved accounts are loaded; addAccount dereferences it with
     * !!, so no account can be added before that.
     */
    var cloudFactory: CloudFactory? = null
    /**
     * Holds at most one entry per type and label pair, since addAccount skips a pair it already
     * has.
     */
    val accounts: MutableList<CloudAccessLabel> = mutableListOf()
    var currentProvider: UserProvider? = null
    var providerFragment: BrowseFragment? = null
    var navigationFragment: NavigationFragment? = null
    var aboutFragment: AboutFragment? = null
    var loginFragment: LoginFragment? = null
        private set
    var settingsFragment: SettingsFragment? = null
        private set
    var providerSelectFragment: ProviderSelectFragment? = null
        private set
    /**
     * setPremium walks this list to strip ads from every ItemListFragment in it.
     */
    val fragmentStack: MutableList<Fragment> = mutableListOf()
    var mediaNotificationManager: MediaNotificationManager? = null
    var billingClient: BillingClient? = null
    var isPremium = false
        private set
    private var mediaListener: MediaPlayerFragment? = null
    private var pendingFragment: Fragment? = null
    /**
     * True while the drawer body shows the account list; syncAccounts then rebuilds that list
     * after each change.
     */
    private var drawerContentShown = false
    /**
     * While true, syncAccounts saves only to preferences and leaves the database list alone.
     */
    private var signingIn = false
    private var userDataListener: UserDataListener? = null
    // android-rate holds its button listener weakly, so the activity keeps it.
    private val reviewPromptListener = ReviewPromptListener(this)
    /**
     * Cached directory listings keyed by directory; a directory never stored reads back as an
     * empty list.
     */
    private val children = HashMap<CloudItemRef, List<CloudItemRef>>()

    /**
     * Kept so a new selection can finish a mode that is still open, and cleared when the mode is
     * destroyed.
     */
    private var actionMode: ActionMode? = null

    /**
     * Selection mode lives in the browse screen, so it ends with that screen. A move, copy or cancel
     * ends it without the action mode, so a new selection finishes that stale mode first: finishing
     * it later would undo the new selection.
     */
    var selectionMode: Boolean
        get() = providerFragment?.selectionMode ?: false
        set(value) {
            if (value) actionMode?.finish()
            providerFragment?.selectionMode = value
        }

    /**
     * Walks cacheDir recursively and adds up the lengths of files only, so directories count for
     * nothing and an empty cache gives 0.
     */
    val cacheSize: Long
        get() = cacheDir.walk().filter { it.isFile }.sumOf { it.length() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so that code reaching the activity through the holder during the rest of
        // onCreate finds this instance.
        MainActivityHolder.instance = this
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(ViewIds.toolbar))
        findViewById<DrawerLayout>(ViewIds.drawer_layout).addDrawerListener(DrawerStateListener(this))
        findViewById<View>(ViewIds.navigation_header).setOnClickListener(HeaderToggleListener(this))
        // Must come before the accounts are loaded, because addAccount creates each access through
        // this factory.
        cloudFactory = CloudFactory(CloudFactoryListener(this))
        // On a first start nothing is stored, so the default empty array is read; a stored entry
        // lacking type, label or token makes getString throw JSONException.
        val saved = JSONArray(PreferenceManager.getDefaultSharedPreferences(this).getString("accounts", "[]"))
        for (i in 0 until saved.length()) {
            val account = saved.getJSONObject(i)
            // Goes through addAccount, so duplicates are dropped and the list is saved again after
            // each entry.
            addAccount(account.getString("type"), account.getString("label"), account.getString("token"))
        }
        mediaNotificationManager = MediaNotificationManager(this)
        // Purchase updates reuse the setup handling: their response code is passed to a new
        // BillingSetupListener's onBillingSetupFinished.
        billingClient = BillingClient.newBuilder(this).setListener { responseCode, _ ->
            BillingSetupListener(this).onBillingSetupFinished(responseCode)
        }.build()
        billingClient?.startConnection(BillingSetupListener(this))
        // Only a user who is already signed in is listened to here; signIn starts listening once
        // its own sign-in completes.
        if (FirebaseAuth.getInstance().currentUser != null) listenToUserData()
        AppRate.with(this).setOnClickButtonListener(reviewPromptListener).monitor()
        AppRate.showRateDialogIfMeetsConditions(this)
        // Fills the drawer header with the app's icon and name until an account is opened.
        applyProvider(null)
        // Only on a fresh start: after recreation the fragment manager restores the drawer and
        // main screens, and replacing them would drop that state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.drawer_content, NavigationFragment())
                .replace(R.id.main, LoginFragment())
                .commit()
        }
        // Runs in this activity's MainScope, so the cancel in onDestroy stops it.
        launch { pollCloudFactory(this@MainActivity) }
    }

    override fun onDestroy() {
        // Cancels every coroutine launched from this activity, including the factory polling.
        cancel()
        userDataListener?.let { userAccounts().removeEventListener(it) }
        mediaNotificationManager?.release()
        // Cleared only if the holder still points here, so a newer instance that has already set
        // itself keeps its reference.
        if (MainActivityHolder.instance == this) MainActivityHolder.instance = null
        super.onDestroy()
    }

    fun setLoginFragment(fragment: LoginFragment?) {
        loginFragment = fragment
    }

    fun setSettingsFragment(fragment: SettingsFragment?) {
        settingsFragment = fragment
    }

    fun setProviderSelectFragment(fragment: ProviderSelectFragment?) {
        providerSelectFragment = fragment
    }

    fun setListener(fragment: MediaPlayerFragment?) {
        mediaListener = fragment
    }

    /**
     * Turning premium on clears ads from the list screens held in fragmentStack; in both cases the
     * drawer menu is refreshed.
     */
    fun setPremium(value: Boolean) {
        isPremium = value
        if (value) fragmentStack.filterIsInstance<ItemListFragment>().forEach { it.clearAds() }
        navigationFragment?.updateNavigationMenu()
    }

    /**
     * Matches on type and label together, so the same label may exist once for each provider type.
     */
    fun findAccountByLabel(type: String, label: String): CloudAccessLabel? =
        accounts.find { it.access.type == type && it.label == label }

    /**
     * A pair that is already present is ignored and keeps its old token; otherwise a new access is
     * built from the token and the list is saved.
     */
    fun addAccount(type: String, label: String, token: String) {
        if (findAccountByLabel(type, label) != null) return
        accounts.add(CloudAccessLabel(cloudFactory!!.createAccess(type, token), label))
        syncAccounts()
    }

    fun removeAccount(type: String, label: String) {
        // An unknown pair returns before anything is saved.
        accounts.remove(findAccountByLabel(type, label) ?: return)
        syncAccounts()
    }

    /**
     * Saves the accounts for the next start and, while a user is signed in, stores them as the
     * user's list, unless that list is being applied here. An account list shown in the drawer
     * is rebuilt (possibly while stopped, when an account comes back from the browser).
     */
    fun syncAccounts() {
        val list = accounts.map { UserProvider(it.access.type, it.label, it.access.token) }
        // Uses the keys type, label and token, the same ones onCreate reads back at the next
        // start.
        val saved = JSONArray(list.map { JSONObject().put("type", it.type).put("label", it.label).put("token", it.token) })
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("accounts", saved.toString()).apply()
        // The database copy is written only for a signed-in user and only while signingIn is not
        // set.
        if (FirebaseAuth.getInstance().currentUser != null && !signingIn) userAccounts().setValue(list)
        if (drawerContentShown) supportFragmentManager.beginTransaction().replace(R.id.drawer_content, ProviderListFragment()).commitAllowingStateLoss()
    }

    fun signIn() {
        // Runs when the anonymous sign-in task completes, then starts listening to the user's data
        // and refreshes the login screen.
        FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener {
            listenToUserData()
            loginFragment?.updateLoginState()
        }
    }

    /**
     * Called when a user is signed in: signs out, and LogoutCompleteListener removes the accounts.
     */
    fun enableSync() {
        userDataListener?.let { userAccounts().removeEventListener(it) }
        userDataListener = null
        FirebaseAuth.getInstance().signOut()
        // Tasks.forResult gives a task that is already complete, so LogoutCompleteListener is
        // scheduled right after the sign-out through the usual completion callback.
        Tasks.forResult<Void>(null).addOnCompleteListener(LogoutCompleteListener(this))
    }

    /**
     * Points at users/<uid>/providers of the current user; with nobody signed in, the !! throws
     * NullPointerException.
     */
    private fun userAccounts() = FirebaseDatabase.getInstance().getReference("users")
        .child(FirebaseAuth.getInstance().currentUser!!.uid).child("providers")

    private fun listenToUserData() {
        // The listener is kept so that onDestroy and enableSync can remove it through the same
        // reference.
        userDataListener = UserDataListener(this).also { userAccounts().addValueEventListener(it) }
    }

    fun openAuthView(url: String) {
        // Opens the provider's authorize URL outside the app.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun relaunchAuthView() {
        // REORDER_TO_FRONT brings a running instance of this activity forward instead of starting
        // a fresh one.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
    }

    /**
     * Shows the provider in the drawer header; null shows the app itself.
     */
    fun applyProvider(provider: UserProvider?) {
        currentProvider = provider
        // A null provider shows the app icon, the app name and an empty label.
        findViewById<ImageView>(ViewIds.current_provider_icon).setImageResource(
            if (provider == null) R.drawable.icon else getProviderIcon(provider.type))
        findViewById<TextView>(ViewIds.current_provider_name).text =
            if (provider == null) getString(R.string.app_name) else cloudFactory?.getProviderName(provider.type)
        findViewById<TextView>(ViewIds.current_provider_label).text = provider?.label ?: ""
        navigationFragment?.updateNavigationMenu()
    }

    /**
     * Looks the account up by type and label; if a move or copy is waiting but the account is
     * unknown, it falls through to a new browse screen.
     */
    fun showProviderFragment(provider: UserProvider) {
        val account = findAccountByLabel(provider.type, provider.label)
        // While a move or copy waits for its destination, the account opens in the same browse
        // screen, which keeps the selection.
        if (providerFragment?.isLocked == true && account != null) {
            val list = ItemListFragment()
            list.arguments = Bundle().apply {
                // The list starts at the account's root item, passed as the CloudItemRef string,
                // with path "/".
                putString("item", CloudItemRef(provider.type, provider.label, account.access.root).toString())
                putString("path", "/")
            }
            // Added to the back stack, so Back returns to the previous listing in that frame.
            supportFragmentManager.beginTransaction().replace(R.id.item_list_frame, list).addToBackStack(null).commit()
            return
        }
        // Otherwise a fresh BrowseFragment gets the provider's type and label as arguments and
        // replaces the main screen.
        val fragment = BrowseFragment()
        fragment.arguments = Bundle().apply {
            putString("provider_type", provider.type)
            putString("provider_label", provider.label)
        }
        showFragment(fragment)
    }

    /**
     * The screen is swapped once the drawer has closed, so the drawer animation stays smooth.
     */
    fun showFragment(fragment: Fragment) {
        // A second call before the drawer closes overwrites this, so only the latest fragment is
        // shown.
        pendingFragment = fragment
        val drawer = findViewById<DrawerLayout>(ViewIds.drawer_layout)
        // With the drawer already closed there is no close to wait for, so the swap is committed
        // at once.
        if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START)
        else commitFragments(this)
    }

    fun getChildren(directory: CloudItemRef): List<CloudItemRef> = children[directory] ?: emptyList()

    fun putChildren(directory: CloudItemRef, items: List<CloudItemRef>) {
        // Stores a copy, so later changes to the caller's list don't alter the cache.
        children[directory] = ArrayList(items)
    }

    fun clearCache() {
        // Deletes everything inside cacheDir but keeps the directory itself; a null listing leaves
        // nothing to do.
        cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    /**
     * Each character outside ASCII letters, digits, dot, underscore and hyphen becomes one
     * underscore, so "my song?.mp3" becomes "my_song_.mp3".
     */
    fun sanitizeFileName(name: String) = name.replace(Regex("[^A-Za-z0-9._-]"), "_")

    fun reportError(operation: String, providerType: String, providerLabel: String, code: Int, message: String) {
        // The toast fills R.string.error_message with operation, message and code, giving for
        // example "ExchangeCode failed: Invalid authorization code (400)".
        Toast.makeText(this, getString(R.string.error_message, operation, message, code), Toast.LENGTH_LONG).show()
        // The same error is logged as an analytics event, with the provider's type and label
        // added.
        logAnalyticsEvent("Error", listOf("operation" to operation, "provider" to providerType,
            "label" to providerLabel, "code" to code.toString(), "message" to message))
    }

    fun logAnalyticsEvent(name: String, params: List<Pair<String, String>>) {
        // Only writes an info log under the tag Analytics: the name, then the pairs in braces,
        // e.g. "CloudProviderAdded {type=box}"; with no params the result is "name {}".
        Log.i("Analytics", name + params.joinToString(", ", " {", "}") { "${it.first}=${it.second}" })
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning true lets the mode start; the stored reference lets a later selection finish
        // it.
        actionMode = mode
        return true
    }

    /**
     * False: the menu is not changed here.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

    /**
     * False: no action item is handled here.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

    override fun onDestroyActionMode(mode: ActionMode) {
        // Cleared before selectionMode is reset, so the ended mode is never finished again.
        actionMode = null
        selectionMode = false
        providerFragment?.clearSelection()
        // Redraws the current list so its rows drop their selected state.
        providerFragment?.currentFragment?.itemAdapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * One worker thread shared by every instance, so submitted tasks run one at a time in
         * submission order.
         */
        val executor: Executor = Executors.newSingleThreadExecutor()

        /**
         * True until onDestroy cancels the activity's MainScope.
         */
        fun isAlive(activity: MainActivity) = activity.isActive

        fun commitFragments(activity: MainActivity) {
            // With nothing pending there is nothing to commit; the field is cleared first so the
            // same fragment isn't committed twice.
            val fragment = activity.pendingFragment ?: return
            activity.pendingFragment = null
            // Pops every back stack entry, including lists pushed by showProviderFragment, so Back
            // doesn't lead into the previous screen.
            activity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            activity.supportFragmentManager.beginTransaction().replace(R.id.main, fragment).commit()
        }

        /**
         * These helpers let listeners outside the class read and set the private drawer and
         * sign-in flags.
         */
        fun hasDrawerContent(activity: MainActivity) = activity.drawerContentShown

        fun setDrawerContentShown(activity: MainActivity, shown: Boolean) {
            activity.drawerContentShown = shown
        }

        fun setSigningIn(activity: MainActivity, signingIn: Boolean) {
            activity.signingIn = signingIn
        }

        @JvmStatic
        fun forwardControlAction(action: String) {
            // With no activity or no registered player fragment, the action is dropped.
            MainActivityHolder.instance?.mediaListener?.onControlAction(action)
        }

        /**
         * Maps a provider type to its drawer icon; an unknown type gets the app icon.
         */
        @JvmStatic
        fun getProviderIcon(type: String) = when (type) {
            "box" -> R.drawable.provider_box
            "dropbox" -> R.drawable.provider_dropbox
            "mega" -> R.drawable.provider_mega
            "webdav" -> R.drawable.provider_webdav
            else -> R.drawable.icon
        }
    }
}
