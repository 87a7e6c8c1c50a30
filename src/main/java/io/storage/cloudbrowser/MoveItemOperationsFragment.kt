/*
 * Provides the bar shown while items wait to be moved or copied. Its commit label comes from the
 * "copying" argument, and it wires up the cancel and commit handlers. Commit ends in copyItems or
 * moveItems, and each of these launches a coroutine on the activity holder. moveItems takes the
 * provider fragment's selection and the directory shown in its current fragment, then moves each
 * item through the matching account. It reports failures, reloads the listing and leaves selection
 * mode.
 */
package io.storage.cloudbrowser

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import kotlinx.coroutines.launch
import org.videolan.cloudstorage.CloudException

class MoveItemOperationsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.move_item_operations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The argument bundle must be set before the view is created. A missing "copying" key
        // reads as false, which labels the button for moving.
        if (arguments!!.getBoolean("copying")) {
            requireView().findViewById<TextView>(ViewIds.commit_text).text = resources.getText(R.string.paste)
        } else {
            requireView().findViewById<TextView>(ViewIds.commit_text).text = resources.getText(R.string.move)
        }

        requireView().findViewById<ConstraintLayout>(ViewIds.cancel_action).setOnClickListener(CancelClickListener)
        requireView().findViewById<ConstraintLayout>(ViewIds.commit_action).setOnClickListener(CommitClickListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs CopyItemsCoroutine for this fragment on the holder's coroutine scope; it does nothing
     * when no activity is held.
     */
    fun copyItems() {
        MainActivityHolder.instance?.let {
            it.launch {
                CopyItemsCoroutine(this@MoveItemOperationsFragment)()
            }
        }
    }

    fun moveItems() {
        val activityHolder = MainActivityHolder.instance
        if (activityHolder != null) {
            activityHolder.launch {
                val providerFragment = MainActivityHolder.instance?.providerFragment
                val currentFragment = providerFragment?.currentFragment
                // Copies the selection into a new set, so later changes to the provider fragment's
                // selection don't affect the loop.
                val selectedItems: HashSet<CloudItemRef> = HashSet(providerFragment?.selectedItems)
                // The destination is the directory the current list shows. If there is no provider
                // fragment, current fragment or "item" argument, the coroutine ends here, which is
                // why providerFragment is used below without null checks.
                val destination = CloudItemRef.parse(
                        providerFragment?.currentFragment?.arguments?.getString("item") ?: return@launch)
                // Keep Wi-Fi awake while the items are being moved
                val wifiLock = (this@MoveItemOperationsFragment.context?.getSystemService(Context.WIFI_SERVICE) as WifiManager)
                        .createWifiLock(WifiManager.WIFI_MODE_FULL, "cloudbrowser")
                // Held until the release at the end, after the listing reload and the selection
                // reset.
                wifiLock.acquire()

                currentFragment?.showProgress()
                // If no account matches the destination's type and label, nothing is moved, and the
                // list is still reset below.
                val access = MainActivityHolder.instance?.findAccountByLabel(destination.providerType, destination.providerLabel)?.access

                try {
                    // Every item must belong to the destination's account, and a mismatch throws,
                    // which ends the loop. For example, with three items where the second one
                    // visited is from another account, the first is moved, the error is reported
                    // and the third is never tried.
                    for (itemToMove in selectedItems) {
                        if (itemToMove.providerLabel != destination.providerLabel ||
                                itemToMove.providerType != destination.providerType)
                            throw CloudException(500, "Can't move between different cloud accounts.")
                        access?.moveItem(itemToMove.item, destination.item)
                    }
                } catch (e: CloudException) {
                    // Reported under the destination's account with the exception's code, which is
                    // 500 for the account mismatch above.
                    MainActivityHolder.instance?.reportError("MoveItem", destination.providerType, destination.providerLabel, e.code, e.message!!)
                }
                // The reload runs whether or not the move failed, so the list shows whatever was
                // actually moved.
                providerFragment.currentFragment?.itemAdapter?.loadDirectory()
                currentFragment?.hideProgress()
                providerFragment.isLocked = false
                providerFragment.selectionMode = false
                providerFragment.clearSelection()
                providerFragment.currentFragment?.itemAdapter?.notifyDataSetChanged()
                wifiLock.release()
            }
        }
    }
}
