// Stand-in for the Play Billing client 1.x (billing service): connects at once, owns no purchases and buys
// nothing (the purchase flow reports USER_CANCELED). Only a test's own addOwnedPurchaseForTest adds a purchase.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object SkuType {
        const val INAPP = "inapp"
    }

    object BillingResponse {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener!!)
    }

    fun startConnection(listener: BillingClientStateListener) {
        Handler(Looper.getMainLooper()).post { listener.onBillingSetupFinished(BillingResponse.OK) }
    }

    fun queryPurchases(skuType: String) =
        Purchase.PurchasesResult(BillingResponse.OK, if (skuType == SkuType.INAPP) owned.map(::Purchase) else emptyList())

    fun launchBillingFlow(activity: Activity?, params: BillingFlowParams): Int {
        listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null)
        return BillingResponse.USER_CANCELED
    }

    companion object {
        private val owned = ArrayList<String>()

        @JvmStatic fun newBuilder(context: Context) = Builder()

        /** TEST ONLY (no app code calls it): records [sku] as an owned in-app purchase. */
        @JvmStatic fun addOwnedPurchaseForTest(sku: String) {
            owned += sku
        }

        /** TEST ONLY (no app code calls it): forgets the purchases added by addOwnedPurchaseForTest. */
        @JvmStatic fun clearOwnedPurchasesForTest() = owned.clear()
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(responseCode: Int)
    fun onBillingServiceDisconnected()
}

class BillingFlowParams private constructor() {
    // The stand-in's purchase flow buys nothing, so the sku and type are not kept.
    class Builder internal constructor() {
        fun setSku(sku: String) = this
        fun setType(type: String) = this
        fun build() = BillingFlowParams()
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class Purchase internal constructor(val sku: String) {
    class PurchasesResult internal constructor(val responseCode: Int, val purchasesList: List<Purchase>?)
}
