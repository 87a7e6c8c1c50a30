/*
 * When billing setup reports OK, checks the in-app purchases for the "premium" SKU and passes the
 * result to the activity. Other response codes and disconnects are ignored.
 */
package io.storage.cloudbrowser

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener

class BillingSetupListener(private val activity: MainActivity) : BillingClientStateListener {

    override fun onBillingSetupFinished(responseCode: Int) {
        when (responseCode) {
            // Setup succeeded
            BillingClient.BillingResponse.OK -> {
                // If billingClient or the purchase list is null, setPremium is not called at all.
                activity.billingClient?.queryPurchases(BillingClient.SkuType.INAPP)?.purchasesList?.any { it.sku == "premium" }?.let {
                    activity.setPremium(it)
                }
            }
        }
    }

    override fun onBillingServiceDisconnected() {

    }
}
