// Stand-in for the Play Billing client 1.x PurchasesUpdatedListener (billing service); Java, so Kotlin
// implementations may take the list as List or MutableList.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
