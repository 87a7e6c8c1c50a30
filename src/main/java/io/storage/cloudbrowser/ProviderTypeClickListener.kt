/*
 * Handles a tap in the provider list: it reads the tapped entry's "type", gets that type's
 * authorize URL from the CloudFactory, then either shows the premium-required dialog or opens the
 * authorization view.
 */
package io.storage.cloudbrowser

import android.view.View
import android.widget.AdapterView
import org.videolan.cloudstorage.CloudFactory

class ProviderTypeClickListener(private val fragment: ProviderSelectFragment, private val entries: List<Map<String, Any?>>, private val cloudFactory: CloudFactory) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val type = entries[position]["type"]!! as String
        val authorizeUrl = cloudFactory.getAuthorizeUrl(type)

        // The dialog shows only in release builds, for a premium type, when the activity exists
        // and reports not premium. With no activity, the else branch's safe call does nothing, so
        // a tap then has no effect.
        if (type in ProviderSelectFragment.premiumTypes && MainActivityHolder.instance?.isPremium == false && BuildConfig.BUILD_TYPE == "release") {
            val dialogFragment = ProviderSelectFragment.PremiumRequiredDialog()
            dialogFragment.show(fragment.fragmentManager, null)
        } else MainActivityHolder.instance?.openAuthView(authorizeUrl)
    }
}
