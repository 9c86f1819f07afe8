/*
 * Main screen: taps open a second-level screen, a button resets the rating preferences, another
 * backs up and shares the database, and in-app purchases decide the app's edition and title.
 * onResume builds a billing client and connects to it. Once setup reports OK, queryProductPrice
 * fetches details for the demo items, and then queryPurchases loads the owned purchases, marks
 * demoItems and syncs the ProductItem list. Results reach the UI through UiHandler: a message
 * whose arg2 equals requestCode makes updateList pass demoItems to the application object and
 * retitle the screen. initDemoItems runs in onCreate, before billing starts in onResume, because
 * both queries read demoItems.
 */
package com.norritec.archery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;

import app.archery.data.DbBackupHelper;

import app.dialogs.DialogResultListener;
import app.dialogs.IconMessageDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import purchase.ProductItem;
import purchase.PurchaseSync;

import app.device.FileUtils;
import app.device.RatePrefs;
import app.device.ScreenUtil;

public class Activity_main extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {
    Context context = this;
    String logTag = "archeryapp";

    private BillingClient billingClient;
    /**
     * Latest billing results; productDetails is only set when the details response is OK and
     * non-empty.
     */
    List<Purchase> purchases;
    List<ProductDetails> productDetails;
    Myapp app;
    int pendingState;

    ImageView image;
    TextView touchText;
    ImageButton resetButton, dbButton;

    UiHandler uiHandler;
    /**
     * Serves both as the request code for the level 2 screen and as the arg2 marker that UiHandler
     * checks.
     */
    final int requestCode = 1000;

    /**
     * Holds the activity through a WeakReference, so delayed messages still queued do not keep a
     * finished activity alive. Messages are ignored once the reference is gone, and also when arg2
     * is not 1000.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<Activity_main> activityRef;

        public UiHandler(Activity_main activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;
            Activity_main activity = activityRef.get();
            if (activity == null) return;
            if (msg.arg2 == 1000) activity.updateList(msg);
        }
    }

    /**
     * Filled once in onCreate, one entry per SKU. purchaseIndex chooses the only entry that
     * acknowledgePurchase will accept; -1 chooses none.
     */
    ArrayList<DemoData> demoItems = new ArrayList<>();
    int purchaseIndex = -1;

    /**
     * Wraps iapData in a new DemoData with flagS set and appends it to demoItems.
     */
    public void addDemoItem(int resId, IAPData iapData) {
        DemoData d = new DemoData();
        d.iapData = iapData;
        d.flagS = true;
        demoItems.add(d);
    }

    /**
     * Pairs skus[i] with titles[i]; titles has three entries, so app.getSkus() must return at most
     * three.
     */
    public void initDemoItems() {
        // add lite_to_pro, lite_to_ultra, pro_to_ultra items
        String[] skus = app.getSkus();
        String[] titles = new String[] {context.getString(R.string.lite_to_pro), context.getString(R.string.lite_to_ultra), context.getString(R.string.pro_to_ultra)};

        for (int i=0;i<skus.length;i++) {
            addDemoItem(0, new IAPData(titles[i], skus[i], getString(R.string.thanks_for_buying), false));
        }
    }

    /********************************************************************
     * In app billing related
     * ******************************************************************/

    public void connectBilling() {
        // setListener(this) routes new purchases to onPurchasesUpdated. A new client is built on
        // every onResume.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .b()
                .build();
        /****************** Connect to google play *****************/
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup starts the price-then-purchases chain; on any other result, or
                // after a disconnect, nothing is loaded.
                if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                    /********* Load previous purchase *************/
                    queryProductPrice(); //1. query in-app price from google server, 2. update purchase list
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Looks only at the purchase's first product id. It acknowledges only when that id matches the
     * demo item at purchaseIndex, purchase.c() equals PURCHASED and purchase.f() is false, using
     * purchase.d() as the token. An OK response marks the item purchased and sends the same
     * delayed UI message as queryPurchases.
     */
    public void acknowledgePurchase(Purchase purchase) {
        List<String> skus = purchase.getProducts();
        if (skus.size() == 0) return;
        String sku = skus.get(0);
        // only acknowledge purchases of the selected demo item
        if (purchaseIndex >= 0 && purchaseIndex < demoItems.size() && demoItems.get(purchaseIndex).iapData.productId.equals(sku)) {
            if (purchase.c() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.f()) {
                    com.android.billingclient.api.AcknowledgePurchaseParams acknowledgePurchaseParams =
                            com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.d())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                                // Handle the success of the acknowledge operation.
                                demoItems.get(purchaseIndex).iapData.purchased = true;
                                // The 500 ms delay means updateList runs half a second after the
                                // acknowledgement succeeds.
                                Message m = new Message();
                                m.arg2 = requestCode;
                                uiHandler.sendMessageDelayed(m, 500);
                                Log.d(logTag, "onQueryPurchasesResponse: send_msg");
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Requests purchases of type inapp. The returned list replaces purchases, marks the matching
     * demoItems, and is synced into the ProductItem list. The existing purchases are then logged
     * and the UI is notified.
     */
    public void queryPurchases() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                        purchases = purchaseList;
                        DemoData.markPurchased(demoItems, purchases);
                        /********* Update previous purchase to Product data items *************/
                        ArrayList<ProductItem> p = ProductItem.getList();
                        PurchaseSync.sync(app, p, purchases);

                        /************* print out existing purchases ***************/
                        for (int i = 0; i < demoItems.size(); i++) {
                            DemoData d = demoItems.get(i);
                            // Items with no iapData or an empty productId are left out of the log.
                            if (d.iapData != null && d.iapData.productId.length() != 0) {
                                Log.d(logTag, "load_existing_purchase sku=" + d.iapData.productId + ", " + (d.iapData.purchased ? "buy" : "NOT buy"));
                            }
                        }
                        Message m = new Message();
                        m.arg2 = requestCode;
                        uiHandler.sendMessageDelayed(m, 500);
                        Log.d(logTag, "onQueryPurchasesResponse: send_msg");
                    }
                });
    }

    /**
     * Re-reads the application object, gives it demoItems so it can set the edition, and then
     * takes the screen title from it.
     */
    public void updateList(Message msg) {
        Log.d(logTag, "onAsync_update_listview: ");
        app = (Myapp) getApplication();
        app.updateEdition(demoItems);
        setTitle(app.getAppTitle(context));
    }

    /**
     * Needs a ready client; otherwise a toast is shown and neither prices nor purchases are
     * loaded. The product queries are built from demoItems. On an OK, non-empty response, each
     * product is logged, prices are copied into demoItems, and only then is queryPurchases called,
     * so on this path purchases load after prices.
     */
    public void queryProductPrice() {
        if (billingClient.isReady()) {
            Log.d(logTag, "query_product_price: ready");
            com.android.billingclient.api.QueryProductDetailsParams queryProductDetailsParams = com.android.billingclient.api.QueryProductDetailsParams.newBuilder()
                    .setProductList(DemoData.buildProductQueries(demoItems))
                    .build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult2, List<ProductDetails> productDetailsList) {
                    // check billingResult
                    // process returned productDetailsList
                    if (billingResult2.b() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()) {
                        productDetails = productDetailsList;

                        for (int i = 0; i < productDetailsList.size(); i++) {
                            ProductDetails productDetails = productDetailsList.get(i);
                            // The one-time offer details; here price.a() is only used in the log.
                            ProductDetails.OneTimePurchaseOfferDetails price = productDetails.getOneTimePurchaseOfferDetails();
                            Log.d(logTag, "sku=" + productDetails.b() + ", price=" + price.a());
                        }
                        DemoData.setProductPrices(productDetails, demoItems); // update demo card price
                        queryPurchases(); // load existing purchases
                    }
                }
            });
        } else {
            Toast.makeText(context, "BillingClient not ready!", Toast.LENGTH_SHORT).show();
        }
    }

    /********************************************************************
     * Transactions
     ********************************************************************/

    public void showResetDialog() {
        // The dialog is set up before it is shown, and its listener is attached after show. Only a
        // positive result clears the rating preferences; any other result leaves them as they are.
        IconMessageDialog dlg = new IconMessageDialog();
        dlg.setup(context, this, getString(R.string.MESSAGE), getString(R.string.ask_reset), getString(R.string.YES), getString(R.string.NO), R.drawable.ic_launcher);
        dlg.show();
        dlg.setListener(new DialogResultListener() {
            @Override
            public void onResult(String tag, int result) {
                if (result == IconMessageDialog.RESULT_POSITIVE) {
                    /**** Clear preferences use for rating *****/
                    RatePrefs.clearPrefs(context);
                }
            }
        });
    }


    /**
     * Started for a result so onActivityResult can close this screen when level 2 returns.
     */
    public void openLevel2() {
        Intent i = new Intent(context, Activity_main_level2.class);
        startActivityForResult(i, requestCode);
    }

    public void backupDatabase() {
        // The yyyyMMddHHmmss stamp gives 14 digits, so backup names sort by creation time and
        // copies made in different seconds get different names. The copy is written under
        // app.getShareFolderPath() and then handed to FileUtils.shareFile.
        String fn = "bowling_" + new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()) + ".db";
        String fullfn = app.getShareFolderPath() + "/" + fn;

        DbBackupHelper.backupDatabase(context, fullfn, true);
        Log.d(logTag, "db = " + fullfn);
        FileUtils.shareFile(context, fullfn);
    }

    /********************************************************************
     * Overriden functions
     *******************************************************************/
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only OK responses are handled. A null list ends early, and each purchase goes through
        // acknowledgePurchase, which filters by purchaseIndex.
        int responseCode = billingResult.b();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases == null) return;
                for (int i = 0; i < purchases.size(); i++) {
                    acknowledgePurchase(purchases.get(i));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode2, int resultCode, Intent data) {
        super.onActivityResult(requestCode2, resultCode, data);
        // Any return from the level 2 screen, whatever its resultCode, finishes this activity.
        if (requestCode2 == requestCode) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The image and the text both open level 2. The views are matched by identity against the
        // fields set in bindViews.
        if (v == image) openLevel2();
        if (v == touchText) openLevel2();
        if (v == resetButton) showResetDialog();
        if (v == dbButton) backupDatabase();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        double screen_inch = ScreenUtil.getScreenInches(this);
        // Screens under 7 inches are locked to portrait; larger ones keep the default orientation.
        if (!(screen_inch >= 7.0)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // app must be set before initDemoItems, which calls app.getSkus().
        app = (Myapp) getApplication();
        pendingState = 0;

        setTitle(getString(R.string.app_name));
        bindViews();
        // Created here, before onResume starts billing, so any billing callback that posts a
        // message finds the handler ready.
        uiHandler = new UiHandler(this);
        initDemoItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, refreshing the title and
        // reconnecting billing each time.
        setTitle(app.getAppTitle(context));
        connectBilling();
    }

    /**
     * Each view uses this activity as its click listener, and onClick tells them apart by
     * identity.
     */
    public void bindViews() {
        image = findViewById(R.id.iv_image);
        image.setOnClickListener(this);
        touchText = findViewById(R.id.tv_touchme);
        touchText.setOnClickListener(this);
        resetButton = findViewById(R.id.ibtn_reset);
        resetButton.setOnClickListener(this);
        dbButton = findViewById(R.id.ibtn_db);
        dbButton.setOnClickListener(this);

    }



}
