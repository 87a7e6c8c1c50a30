/*
 * Shows the navigation drawer menu and keeps the checked and visible states of its items in line
 * with which fragments the main activity currently holds. While its view exists it is registered
 * as the activity's navigationFragment, so the activity can ask it to update. Choosing an item
 * asks the activity to show the matching fragment or starts an in-app purchase, and the drawer
 * closes afterwards.
 */
package io.storage.cloudbrowser

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.google.android.material.navigation.NavigationView

class NavigationFragment : Fragment(), NavigationView.OnNavigationItemSelectedListener {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.provider_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<NavigationView>(ViewIds.nav_view).setNavigationItemSelectedListener(this)
        // Registers before the first update, so later changes in the activity can reach this
        // fragment.
        MainActivityHolder.instance?.navigationFragment = this
        updateNavigationMenu()
    }

    override fun onDestroyView() {
        MainActivityHolder.instance?.navigationFragment = null
        super.onDestroyView()
    }

    /**
     * Returns quietly when there is no view. Root is visible only with a current provider and
     * checked while a list fragment or settings exists, so root and settings can both be checked.
     * Get premium shows when an activity exists and isPremium is not true; a null isPremium counts
     * as not premium.
     */
    fun updateNavigationMenu() {
        val view = this.view?.findViewById<NavigationView>(ViewIds.nav_view) ?: return
        val rootItem = view.menu.findItem(R.id.list_root)
        val provider = MainActivityHolder.instance?.currentProvider
        rootItem.setVisible(provider != null)
        val currentFragment = MainActivityHolder.instance?.providerFragment?.currentFragment
        rootItem.setChecked(currentFragment != null || MainActivityHolder.instance?.settingsFragment != null)
        view.menu.findItem(R.id.open_settings).setChecked(MainActivityHolder.instance?.settingsFragment != null)
        view.menu.findItem(R.id.about).setChecked(MainActivityHolder.instance?.aboutFragment != null)
        view.menu.findItem(R.id.home_view).setChecked(MainActivityHolder.instance?.loginFragment != null)
        view.menu.findItem(R.id.get_premium).setVisible(MainActivityHolder.instance != null && MainActivityHolder.instance?.isPremium != true)
    }

    /**
     * Does nothing without a billing client; otherwise it starts the flow for the in-app product
     * "premium" from this fragment's activity.
     */
    private fun launchPurchase() {
        val billingClient = MainActivityHolder.instance?.billingClient
        if (billingClient == null) {
            return
        }
        val flowParams = BillingFlowParams.newBuilder()
                .setSku("premium")
                .setType(BillingClient.SkuType.INAPP)
                .build()
        billingClient.launchBillingFlow(activity, flowParams)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val mainActivity = MainActivityHolder.instance
        when (item.itemId) {
            R.id.list_root -> {
                val provider = mainActivity?.currentProvider
                // Without a current provider the root item does nothing, but the drawer still
                // closes below.
                if (provider != null) {
                    mainActivity.showProviderFragment(provider)
                }
            }
            R.id.home_view -> {
                mainActivity?.showFragment(LoginFragment())
            }
            R.id.open_settings -> {
                mainActivity?.showFragment(SettingsFragment())
            }
            R.id.about -> {
                mainActivity?.showFragment(AboutFragment())
            }
            R.id.get_premium -> {
                launchPurchase()
            }
        }
        // The drawer closes after every selection, including unknown ids, and returning true marks
        // the item as selected.
        mainActivity?.findViewById<DrawerLayout>(ViewIds.drawer_layout)?.closeDrawer(Gravity.START)
        return true
    }

}
