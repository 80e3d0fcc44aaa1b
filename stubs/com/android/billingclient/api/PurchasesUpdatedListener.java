// Stand-in for Play Billing 1.x's PurchasesUpdatedListener (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null when the flow failed. */
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
