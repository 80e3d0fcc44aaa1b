// Stand-in for Play Billing 1.x's BillingClient (com.android.billingclient:billing), which no
// registry serves at this API. There is no Play Store here: it connects, lists the subscriptions
// below with prices, reports no purchase, and every purchase flow ends in ERROR through the
// PurchasesUpdatedListener. Only a test can make it answer as for a paid user (setPaidForTest).
// Results arrive on the main thread, as from the real client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    /** The store listing served: subscription SKU to price in micros of US dollars. */
    private static final Map<String, Long> SUBSCRIPTIONS = new HashMap<>();

    static {
        SUBSCRIPTIONS.put("clock_monthcard", 990000L);
        SUBSCRIPTIONS.put("clock_quartercard", 1990000L);
        SUBSCRIPTIONS.put("clock_annualcard", 3990000L);
    }

    /** The SKU the user owns; null (unpaid) unless a test set it. */
    private static String purchasedSku;

    /**
     * For tests only: a SKU makes the user own it and purchase flows succeed; null is unpaid.
     */
    static void setPaidForTest(String sku) {
        purchasedSku = sku;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    private static boolean listed(String skuType, String sku) {
        return SkuType.SUBS.equals(skuType) && SUBSCRIPTIONS.containsKey(sku);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (listed(params.getSkuType(), sku)) {
                details.add(new SkuDetails(sku, SUBSCRIPTIONS.get(sku), "USD"));
            }
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    /**
     * Unpaid, the flow fails; paid (tests only), a listed SKU is bought. The result goes to the
     * PurchasesUpdatedListener.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (purchasedSku == null || !listed(params.getSkuType(), params.getSku())) {
            handler.post(() -> listener.onPurchasesUpdated(BillingResponse.ERROR, null));
            return BillingResponse.ERROR;
        }
        purchasedSku = params.getSku();
        final List<Purchase> purchases = owned(params.getSkuType());
        handler.post(() -> listener.onPurchasesUpdated(BillingResponse.OK, purchases));
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(owned(skuType));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        final List<Purchase> purchases = owned(skuType);
        handler.post(() -> historyListener.onPurchaseHistoryResponse(BillingResponse.OK, purchases));
    }

    private static List<Purchase> owned(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        if (purchasedSku != null && listed(skuType, purchasedSku)) {
            purchases.add(new Purchase(purchasedSku));
        }
        return purchases;
    }
}
