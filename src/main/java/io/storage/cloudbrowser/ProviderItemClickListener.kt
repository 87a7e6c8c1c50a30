/*
 * Handles taps in the drawer's provider list and closes the drawer afterwards. The tapped entry's
 * map decides what opens: either that account's provider view or the provider selection screen.
 */
package io.storage.cloudbrowser

import android.view.View
import android.widget.AdapterView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

internal class ProviderItemClickListener(private val items: List<Map<String, String>>) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, i: Int, l: Long) {
        val item = items[i]
        // Only the appended add row has type "add". Account rows carry both type and label, so
        // getValue finds them.
        if (item["type"] != "add") {
            MainActivityHolder.instance?.showProviderFragment(UserProvider(
                item.getValue("type"),
                item.getValue("label")
            ))
        } else {
            MainActivityHolder.instance?.showFragment(ProviderSelectFragment())
        }
        MainActivityHolder.instance?.findViewById<DrawerLayout>(ViewIds.drawer_layout)?.closeDrawer(GravityCompat.START)
    }
}
