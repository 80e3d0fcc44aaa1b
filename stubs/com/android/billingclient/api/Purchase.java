// Stand-in for Play Billing 1.x's Purchase (see BillingClient): a bought SKU.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String sku;

    /**
     * Takes a bare SKU, where the library's Purchase parses signed purchase JSON.
     */
    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
