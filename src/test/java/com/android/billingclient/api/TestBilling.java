package com.android.billingclient.api;

/**
 * Test-only door to the billing stand-in: makes it answer as for a user who bought the SKU
 * (null: unpaid again).
 */
public final class TestBilling {

    private TestBilling() {
    }

    public static void setPaid(String sku) {
        BillingClient.setPaidForTest(sku);
    }
}
