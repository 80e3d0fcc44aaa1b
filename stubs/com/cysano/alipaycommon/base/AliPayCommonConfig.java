// Stand-in for the maker's Alipay library (com.cysano.alipaycommon), which no registry serves.
// Prices are in yuan. There is no payment service here, so nothing can be bought: the product is
// never valid and pay() ends in payFailure.
package com.cysano.alipaycommon.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;

public class AliPayCommonConfig {
    public static final AliPayCommonConfig sharedCommonConfig = new AliPayCommonConfig();

    /** Alipay's result code for a payment that could not reach the payment service. */
    private static final String NETWORK_ERROR = "6002";

    public final BigDecimal ONEMONTH_PRICE = new BigDecimal("1.99");
    public final BigDecimal THREEMONTH_PRICE = new BigDecimal("4.99");
    public final BigDecimal ONEYEAR_PRICE = new BigDecimal("12.99");

    /** Whether a paid period is running: never, as nothing can be bought here. */
    public boolean getProductIsValid(Context context) {
        return false;
    }

    /** The end of the paid period; there is none. */
    public String getDeadTime(Context context) {
        return "";
    }

    /**
     * Pays for the plan time ("oneMonth", "threeMonth", "oneYear"). The payment service can't be
     * reached, so the callback gets payFailure, later on the main thread like a real result.
     */
    public void pay(String time, Activity activity, final PayCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(() -> callBack.payFailure(NETWORK_ERROR));
    }
}
