/*
 * Relays cloud-provider events to the activity. Failed code exchanges become error reports, and
 * received codes reopen the authentication view. Each newly created provider is registered as an
 * account once, and removal events are ignored.
 */
package io.storage.cloudbrowser

import kotlinx.coroutines.launch
import org.videolan.cloudstorage.CloudAccess
import org.videolan.cloudstorage.CloudException
import org.videolan.cloudstorage.CloudFactory

class CloudFactoryListener(private val activity: MainActivity) : CloudFactory.Listener {

    override fun onCloudAuthenticationCodeExchangeFailed(provider: String, exception: CloudException) {
        activity.reportError("ExchangeCode", provider, "", exception.code, exception.message!!)
    }

    override fun onCloudAuthenticationCodeReceived(provider: String, code: String) {
        activity.relaunchAuthView()
    }

    override fun onCloudCreated(provider: CloudAccess) {
        // Runs on the activity's coroutine scope. A CloudException from generalData is reported
        // under the provider type rather than rethrown.
        activity.launch {
            try {
                val info = provider.generalData()
                // Only an account with both the same label as the username and the same access
                // type counts as already known, so one username on two providers gives two
                // accounts.
                val account = activity.accounts.find { it.label == info.username && it.access.type == provider.type }
                if (account == null) {
                    activity.logAnalyticsEvent("CloudProviderAdded", listOf("type" to provider.type))
                    activity.accounts.add(CloudAccessLabel(provider, info.username))
                    activity.syncAccounts()
                }
            } catch (e: CloudException) {
                activity.reportError("GeneralData", provider.type, "", e.code, e.message!!)
            }
        }
    }

    override fun onCloudRemoved(provider: CloudAccess) {
    }
}
