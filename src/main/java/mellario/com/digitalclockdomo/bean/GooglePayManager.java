/*
 * Wraps the Play Billing client as one shared instance that loads subscription prices, runs
 * purchases and tracks whether the user has an active subscription. initGooglePay must run first:
 * it builds the client with this object as the purchase listener and connects. Once setup reports
 * OK, inquiry fetches the three subscription SKUs into the static price fields, and a worker
 * thread calls queryPur to set isVip. buy starts a purchase, whose outcome arrives in
 * onPurchasesUpdated; that method sets isVip, shows a toast and notifies each registered
 * GooglePayListener. A GooglePayQueryListener, if set, hears when queryPur finishes.
 */
package mellario.com.digitalclockdomo.bean;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import mellario.com.digitalclockdomo.R;

public class GooglePayManager implements PurchasesUpdatedListener {
    private BillingClient mBillingClient;
    /**
     * Listeners stay registered until removed, and setGooglePayListener skips duplicates, so each
     * one is notified once per event.
     */
    private List<GooglePayListener> googlePayListeners = new ArrayList<>();
    /**
     * Created eagerly when the class loads and handed out by getInstance, so every field here is
     * shared process-wide state.
     */
    private static final GooglePayManager GOOGLE_PAY_MANAGER = new GooglePayManager();
    /**
     * Starts false and is only changed through setGooglePlay.
     */
    private boolean googlePlay = false;

    public static GooglePayManager getInstance() {
        return GOOGLE_PAY_MANAGER;
    }

    public void setGooglePayListener(GooglePayListener googlePayListener) {
        if (!googlePayListeners.contains(googlePayListener)){
            googlePayListeners.add(googlePayListener);
        }
    }
    public void removeGooglePayListener(GooglePayListener googlePayListener){
        if (googlePayListeners.contains(googlePayListener)){
            googlePayListeners.remove(googlePayListener);
        }
    }

    /**
     * Kept from initGooglePay and used for the toasts in onPurchasesUpdated, so purchase results
     * need initGooglePay to have run.
     */
    private Context context;
    private GooglePayQueryListener googlePayQueryListener;

    public void setGooglePayQueryListener(GooglePayQueryListener googlePayQueryListener) {
        this.googlePayQueryListener = googlePayQueryListener;
    }

    /**
     * Must run before inquiry, buy, queryPur or queryHistoryPur, since they all use
     * mBillingClient, which stays null until this point; a second call replaces the client and
     * opens a new connection.
     */
    public void initGooglePay(Context context) {
        this.context = context;
        mBillingClient = BillingClient.newBuilder(context).setListener(this).build();
        mBillingClient.startConnection(billingClientStateListener);


    }

    BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(int responseCode) {
            // Only an OK setup loads prices and checks ownership; any other code leaves the prices
            // at "" and isVip unchanged until a later setup succeeds.
            if (responseCode == BillingClient.BillingResponse.OK) {
                inquiry();

                // 下面是现在列表
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // queryPur runs on this worker thread, so isVip and the query listener's
                        // callback are set off the main thread.
                        if (mBillingClient != null) {
                            try {

                                isVip = queryPur();

                            } catch (Exception e) {

                                // A failed query leaves isVip at its previous value.
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();

            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Reconnects at once whenever the service drops, reusing the same listener, so each
            // successful reconnect reruns inquiry and the ownership check.
            mBillingClient.startConnection(billingClientStateListener);
        }
    };

    /**
     * Fills the static price fields from the async SKU query; any SKU other than the three known
     * ids is ignored.
     */
    SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(int responseCode, List skuDetailsList) {
            if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    SkuDetails skuDetails = (SkuDetails) skuDetailsList.get(i);
                    String sku = skuDetails.getSku();
                    String price = skuDetails.getPrice();
                    String getFreeTrialPeriod = skuDetails.getFreeTrialPeriod();  //试用
                    if (SKU_INFINITE_MONTH.equals(sku)) {
                        monthPrice = price;
                        Currency currency = Currency.getInstance(skuDetails.getPriceCurrencyCode());

                        // Micros are millionths of the currency unit: for example, 1000000 micros
                        // gives 1.0.
                        double priceD = skuDetails.getPriceAmountMicros() / 1000000.0;

                        // The crossed-out prices are three times the monthly price per month. With
                        // priceD 1.0 they read as the currency symbol followed by "3.0", "9.0" and
                        // "36.0", because the double is concatenated straight into the string.
                        monthFormerPrice = currency.getSymbol()+3.0*priceD+"";
                        quarterFormerPrice = currency.getSymbol()+3.0*priceD*3+"";
                        yearFormerPrice = currency.getSymbol()+3.0*priceD*12+"";

                        // The trial period comes as an ISO 8601 period such as "P7D"; dropping the
                        // first and last characters leaves "7". A period of two characters or
                        // fewer sets no trial.
                        if (!"".equals(getFreeTrialPeriod) && getFreeTrialPeriod.length() > 2) {
                            monthTrial = true;
                            monthTrialDay = getFreeTrialPeriod.substring(1, getFreeTrialPeriod.length() - 1);
                        }
                    } else if (SKU_INFINITE_QUARTER.equals(sku)) {
                        quarterPrice = price;
                        if (!"".equals(getFreeTrialPeriod) && getFreeTrialPeriod.length() > 2) {
                            quarterTrial = true;
                            quarterTrialDay = getFreeTrialPeriod.substring(1, getFreeTrialPeriod.length() - 1);
                        }

                        Log.v("===订阅查询==", "getFreeTrialPeriod：" + getFreeTrialPeriod);
                    } else if (SKU_INFINITE_YEARS.equals(sku)) {
                        yearPrice = price;
                        if (!"".equals(getFreeTrialPeriod) && getFreeTrialPeriod.length() > 2) {
                            yearTrial = true;
                            yearTrialDay = getFreeTrialPeriod.substring(1, getFreeTrialPeriod.length() - 1);
                        }
                        Log.v("===订阅查询==", "价格：" + quarterPrice);
                    }
                }
            }
        }
    };

    /**
     * Product ids sent in inquiry and matched against the returned SKUs; the price fields stay ""
     * until that query returns.
     */
    public static String SKU_INFINITE_YEARS = "clock_annualcard";
    public static String SKU_INFINITE_MONTH = "clock_monthcard";
    public static String SKU_INFINITE_QUARTER = "clock_quartercard";
    public static String monthPrice="";
    public static String quarterPrice="";
    public static String yearPrice="";
    public static String monthFormerPrice="";
    public static String quarterFormerPrice="";
    public static String yearFormerPrice="";
    public static String country;
    /**
     * Only set to true when a trial period is reported; nothing here resets them.
     */
    public boolean monthTrial = false;
    public boolean quarterTrial = false;
    public boolean yearTrial = false;

    public String monthTrialDay = "";
    public String quarterTrialDay = "";
    public String yearTrialDay = "";

    /**
     * Asks for all three subscriptions in one async call; the results arrive in
     * skuDetailsResponseListener.
     */
    public void inquiry() {
        List<String> skuList = new ArrayList<>();
        skuList.add(SKU_INFINITE_MONTH);
        skuList.add(SKU_INFINITE_QUARTER);
        skuList.add(SKU_INFINITE_YEARS);

        SkuDetailsParams.Builder skuparams = SkuDetailsParams.newBuilder();
        skuparams.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        mBillingClient.querySkuDetailsAsync(skuparams.build(), skuDetailsResponseListener);

    }

    /**
     * Opens Play's purchase screen for a subscription id; the result comes back through
     * onPurchasesUpdated, not as a return value.
     */
    public void buy(Activity activity, String skuId) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(skuId).setType(BillingClient.SkuType.SUBS).build();
        mBillingClient.launchBillingFlow(activity, flowParams);
    }

    public interface GooglePayListener {
        /**
         * 失败
         */
        void onFaile();

        void onSuccess();
    }

    public interface GooglePayQueryListener {
        void onQuerySuccess();
    }

    /**
     * Set by queryPur at setup, by queryHistoryPur and by successful purchases, and read through
     * isIsVip.
     */
    private boolean isVip=false;
    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // Each purchase in the list triggers onSuccess on every listener plus one toast, so a list
        // of two purchases notifies each listener twice.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                for (int i = 0; i < googlePayListeners.size(); i++) {
                    GooglePayListener googlePayListener = googlePayListeners.get(i);
                    googlePayListener.onSuccess();
                }
                isVip=true;
                Toast.makeText(context, context.getResources().getString(R.string.buy_success), Toast.LENGTH_SHORT).show();
                Log.v("订阅回调", "购买成功");
            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.v("订阅回调", "购买失败");
            // A cancelled flow reports onFaile to every listener, the same as any other error code
            // below.
            for (int i = 0; i < googlePayListeners.size(); i++) {
                GooglePayListener googlePayListener = googlePayListeners.get(i);
                googlePayListener.onFaile();
            }
            Toast.makeText(context, context.getResources().getString(R.string.buy_error), Toast.LENGTH_SHORT).show();
        } else {
            // Handle any other error codes.
            for (int i = 0; i < googlePayListeners.size(); i++) {
                GooglePayListener googlePayListener = googlePayListeners.get(i);
                googlePayListener.onFaile();
            }
            Toast.makeText(context, context.getResources().getString(R.string.buy_error), Toast.LENGTH_SHORT).show();
            Log.v("订阅回调", "购买失败");
        }
    }

    /**
     * Async check of the account's subscription history. Any returned record sets isVip true, and
     * an error or a null list sets it false; an OK empty list leaves it unchanged.
     */
    public void queryHistoryPur() {
        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(int responseCode, List purchasesList) {
                if (responseCode == BillingClient.BillingResponse.OK && purchasesList != null) {
                    for (int i = 0; i < purchasesList.size(); i++) {
                        Purchase purchase = (Purchase) purchasesList.get(i);
                        isVip=true;
                        Log.v("查询订阅", "已订阅" + purchase.getSku());
                    }
                } else {
                    isVip=false;
                    Log.v("查询订阅", "未订阅");
                }
            }
        });
    }

    /**
     * A synchronous call on the client. It returns true at the first owned subscription and false
     * otherwise, and in both cases notifies the query listener once, without passing on the
     * result.
     */
    public boolean queryPur() {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);

        if (purchasesResult != null && purchasesResult.getPurchasesList()!=null &&  purchasesResult.getPurchasesList().size() > 0) {
            for (int i = 0; i < purchasesResult.getPurchasesList().size(); i++) {
                Purchase purchase = purchasesResult.getPurchasesList().get(i);
                Log.v("查询订阅", "已订阅" + purchase.getSku());
                if (googlePayQueryListener != null) {
                    googlePayQueryListener.onQuerySuccess();
                }
                return true;
            }
        }
        Log.v("查询订阅", "未订阅");
        if (googlePayQueryListener != null) {
            googlePayQueryListener.onQuerySuccess();
        }
        return false;
    }


    public boolean isIsVip() {
        return isVip;
    }

    public boolean isGooglePlay() {
        return googlePlay;
    }

    public void setGooglePlay(boolean googlePlay) {
        this.googlePlay = googlePlay;
    }
}
