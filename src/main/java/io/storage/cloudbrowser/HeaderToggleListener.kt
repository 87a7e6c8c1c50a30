/*
 * Each header click toggles the drawer's content area between the provider list and the navigation
 * menu, swaps the arrow icon to match and flips the stored shown flag.
 */
package io.storage.cloudbrowser

import android.view.View
import android.widget.ImageView

class HeaderToggleListener(private val activity: MainActivity): View.OnClickListener {

    override fun onClick(view: View) {
        // While the flag is false, the provider list slides in from the top with an up arrow.
        // Otherwise the navigation menu slides back with a down arrow.
        if (!MainActivity.hasDrawerContent(activity)) {
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_bottom)
            transaction.replace(R.id.drawer_content, ProviderListFragment())
            transaction.commit()
            activity.findViewById<ImageView>(ViewIds.header_indicator).setImageResource(R.drawable.ic_arrow_drop_up_black_24dp)
        } else {
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top)
            transaction.replace(R.id.drawer_content, NavigationFragment())
            transaction.commit()
            activity.findViewById<ImageView>(ViewIds.header_indicator).setImageResource(R.drawable.ic_arrow_drop_down_black_24dp)
        }
        // The flag is read again here and stored as its opposite, so it must start in step with
        // what the content area shows.
        MainActivity.setDrawerContentShown(activity, !MainActivity.hasDrawerContent(activity))
    }
}
