// Stand-in for Play Billing 1.x's SkuDetails (see BillingClient): a listed SKU and its price.
package com.android.billingclient.api;

import java.util.Currency;
import java.util.Locale;

public class SkuDetails {
    private final String sku;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    /** The formatted price, e.g. "$0.99". */
    public String getPrice() {
        return Currency.getInstance(priceCurrencyCode).getSymbol()
                + String.format(Locale.US, "%.2f", priceAmountMicros / 1000000.0);
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /** The listing offers no free trial. */
    public String getFreeTrialPeriod() {
        return "";
    }
}
