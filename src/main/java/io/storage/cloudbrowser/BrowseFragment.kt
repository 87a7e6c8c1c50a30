/*
 * Hosts browsing of one cloud account. On view creation it reads the provider type and label from
 * its arguments, looks up the matching account, and fills two frames: an item list starting at the
 * account root with path "/", and an operations panel. It keeps a set of selected item references,
 * and refreshOptionsVisibility makes the options panel and the options menu follow that set. While
 * its view exists it is registered as the main activity's providerFragment with its provider
 * applied, and onDestroyView undoes both. Menu actions open the rename or create-directory dialogs
 * or clear the cache.
 */
package io.storage.cloudbrowser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

class BrowseFragment : Fragment() {

    /**
     * While true, clearSelection returns early, so the selection and the panel state stay as they
     * are.
     */
    var isLocked = false
    var selectionMode = false
    val selectedItems: MutableSet<CloudItemRef> = mutableSetOf()
    /**
     * The "item" argument of this list fragment becomes the parent for create-directory; while it
     * is null the dialog gets a null parent.
     */
    var currentFragment: ItemListFragment? = null

    /**
     * Empties the selection, hides the options panel and rebuilds the menu, so rename turns
     * disabled.
     */
    fun clearSelection() {
        if (isLocked) {
            return
        }
        selectedItems.clear()
        refreshOptionsVisibility()
    }

    /**
     * Entry point for outside callers; it always rebuilds the menu.
     */
    fun refreshOptions() {
        refreshOptionsVisibility()
    }

    /**
     * The options panel shows only for a non-empty selection with no visible transfer panel. The
     * menu is rebuilt afterwards so rename follows the selection size.
     * onCreateOptionsMenu passes false: a rebuild from there would repeat on every frame.
     */
    private fun refreshOptionsVisibility(rebuildMenu: Boolean = true) {
        val options = requireView().findViewById<ConstraintLayout>(ViewIds.item_options)
        if (selectedItems.isEmpty()) {
            options.visibility = View.GONE
        } else {
            // When there is no activity instance, transfer is null and counts as not visible, so a
            // non-empty selection shows the panel.
            val transfer = MainActivityHolder.instance?.findViewById<ConstraintLayout>(ViewIds.current_transfer)
            if (transfer != null && transfer.visibility == View.VISIBLE) {
                options.visibility = View.GONE
            } else {
                options.visibility = View.VISIBLE
            }
        }
        if (rebuildMenu) activity?.invalidateOptionsMenu()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.provider_browse_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // Starts the transfer panel hidden, so the first refresh decides from the selection alone.
        requireView().findViewById<ConstraintLayout>(ViewIds.current_transfer).visibility = View.GONE
        // Both strings must be present in the arguments; a missing one makes !! throw here.
        val service = arguments?.getString("provider_type")!!
        val label = arguments?.getString("provider_label")!!
        val currentProvider = UserProvider(service, label, "")
        val cloudAccess = MainActivityHolder.instance?.findAccountByLabel(service, label)
        // Without a matching account it returns before any child fragment is added or this
        // fragment is registered, leaving an empty view.
        if (cloudAccess == null) {
            return
        }
        val arguments = Bundle()
        // The list fragment receives the reference as a string built from service, label and the
        // account's root, so it opens at the top level.
        arguments.putString("item", CloudItemRef(service, label, cloudAccess.access.root).toString())
        arguments.putString("path", "/")

        val fragment = ItemListFragment()
        fragment.setArguments(arguments)
        val mainActivity = MainActivityHolder.instance
        // Registering here lets onDestroyView clear the same slot later.
        mainActivity?.providerFragment = this
        mainActivity?.applyProvider(currentProvider)
        val transaction = fragmentManager?.beginTransaction()
        transaction?.replace(R.id.item_list_frame, fragment)
        transaction?.replace(R.id.item_options_frame, ItemOperationsFragment())
        transaction?.commit()
        // Starts with an empty selection, so the refresh below hides the options panel.
        selectedItems.clear()
        refreshOptionsVisibility()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        val mainActivity = MainActivityHolder.instance
        // While settings, provider selection, about or login is open, the item menu is not
        // inflated and the options panel is forced hidden.
        if (mainActivity?.settingsFragment != null
            || MainActivityHolder.instance?.providerSelectFragment != null
            || MainActivityHolder.instance?.aboutFragment != null
            || mainActivity?.loginFragment != null) {
            requireView().findViewById<ConstraintLayout>(ViewIds.item_options).visibility = View.GONE
        } else {
            inflater?.inflate(R.menu.item_list_menu, menu)
            refreshOptionsVisibility(false)
        }
        // Rename is enabled only when exactly one item is selected; with 0 or 2 it is disabled.
        menu?.findItem(R.id.action_rename)?.isEnabled = selectedItems.size == 1
        val removeCache = menu?.findItem(R.id.action_remove_cache)
        if (removeCache != null) {
            // The title gains the cache size in parentheses, formatted by formatSize with 0 as its
            // second argument; an absent activity counts as 0 bytes.
            removeCache.title = MainActivityHolder.instance?.getString(R.string.remove_cache) + " (" + FileListAdapter.helper.formatSize(MainActivityHolder.instance?.cacheSize ?: 0L, 0) + ")"
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returns true for the three handled ids and false otherwise, so other handlers can take the
     * item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_rename -> {
                // Checks the count again, so rename runs only with exactly one selection even if
                // the menu state is out of date.
                if (selectedItems.size == 1) {
                    val renameDialog = RenameItemDialog()
                    val arguments = Bundle()
                    arguments.putString("item", selectedItems.first().toString())
                    renameDialog.arguments = arguments
                    renameDialog.show(activity?.supportFragmentManager, null)
                }
            }
            R.id.action_create_directory -> {
                val createDialog = CreateDirectoryDialog()
                val arguments = Bundle()
                arguments.putString("parent", currentFragment?.arguments?.getString("item"))
                createDialog.arguments = arguments
                createDialog.show(activity?.supportFragmentManager, null)
            }
            R.id.action_remove_cache -> {
                MainActivityHolder.instance?.clearCache()
                Toast.makeText(context, activity?.resources?.getString(R.string.cache_removed), Toast.LENGTH_SHORT).show()
            }
            else -> return false
        }
        return true
    }

    override fun onDestroyView() {
        val mainActivity = MainActivityHolder.instance
        // Clears the registration and applies a null provider. This also runs when onViewCreated
        // returned early.
        mainActivity?.providerFragment = null
        mainActivity?.applyProvider(null)
        super.onDestroyView()
    }
}
