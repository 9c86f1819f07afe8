/*
 * Runs the About screen: it shows the app name and version, a list of info links and up to three
 * upgrade buttons backed by in-app billing. On every resume it builds a new BillingClient,
 * connects, and queries product details for the SKUs in demoDataList. It copies their prices into
 * that list, then queries owned purchases and posts a delayed arg2 1000 message to UiHandler,
 * which runs updateListView to show the buttons that fit the purchased level. A purchase started
 * from a button comes back through onPurchasesUpdated to handlePurchase, which acknowledges it and
 * posts the same refresh. A long press on the app name, followed by the current hour and minute as
 * a password, opens a maintenance dialog for database backup, restore and wipe, photo copying and
 * sample data generation.
 */
package com.norritec.Activity_aboutEx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import app.archery.data.DbBackupHelper;
import app.archery.tools.SampleDataInserter;
import app.device.DialogUtil;
import app.device.FileChecks;
import app.device.FileUtils;
import app.device.ScreenUtil;
import app.nav.NavigationHelper;
import com.norritec.archery.Myapp;
import com.norritec.archery.R;
import com.norritec.faq.Activity_webview;
import com.norritec.fm.FileEntry;
import com.norritec.fm.fileManager_activity;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;
import purchase.PurchaseSync;
import purchase.ProductItem;
import feature.FeatureAdapter;
import feature.FeatureItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Activity_aboutEx extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {
    /**
     * Tag used by every log line this screen writes, except the version lookup and the media
     * scanner callback.
     */
    final String logTag = "archeryapp";
    Context context = this;
    Myapp myApp;

    /**
     * Request code for the file picker started by openRestoreDbPicker; onActivityResult restores a
     * database only for this code.
     */
    final int REQUEST_CODE_RESTORE = 1000;
    TextView tvAppVersion, tvAppName;
    FeatureAdapter featureAdapter;
    ListView listView;
    List<FeatureItem> featureItems = new ArrayList<>();
    /**
     * Row ids for the feature list. onFeatureItemClick compares the clicked position against them,
     * so each id must equal the position at which initFeatureList adds its row.
     */
    final int ITEM_FEATURES = 0;
    final int ITEM_TELL_A_FRIEND = 1;
    final int ITEM_RATE_US = 2;
    final int ITEM_MORE_APP = 3;
    final int ITEM_CREDIT = 4;
    final int ITEM_EXTRA_5 = 5;
    final int ITEM_EXTRA_6 = 6;
    int stateFlag;
    /**
     * Given to SampleDataInserter; any message it receives shows the same "Done" dialog, whatever
     * the message holds.
     */
    Handler messageHandler;

    //iap
    private BillingClient billingClient;
    /**
     * Button order matches demoDataList order: index 0 is lite to pro, 1 lite to ultra, 2 pro to
     * ultra. onClick and updateListView both rely on this order.
     */
    Button btnLiteToPro, btnLiteToUltra, btnProToUltra;
    /**
     * Containers for the three upgrade buttons; updateListView shows only those that fit the
     * purchased level.
     */
    LinearLayout llLiteToPro, llLiteToUltra, llProToUltra;
    /**
     * Product details from the last successful query. While it is null, launchPurchaseFlow
     * reconnects instead of starting a purchase.
     */
    List<ProductDetails> skuDetailsList;
    UiHandler uiHandler;
    /**
     * Owned purchases from the most recent queryOwnedPurchases response.
     */
    List<Purchase> purchaseList;
    /**
     * One entry per SKU from myApp.getSkus, built once in onCreate. Each entry carries the SKU,
     * the price once loaded, and the purchased flag.
     */
    ArrayList<DemoData> demoDataList = new ArrayList<>();
    /**
     * Index of the upgrade button last pressed, or -1 before any press; handlePurchase ignores
     * purchases that do not match it.
     */
    int selectedIndex = -1;

    public Activity_aboutEx() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutex);
        // Screens of seven inches or more keep the default orientation, so the empty branch leaves
        // them free to rotate.
        double screen_inch = ScreenUtil.getScreenInches(this);
        if (screen_inch >= 7) {

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //lock to portrait for smaller screen
        }


        myApp = (Myapp) this.getApplication();
        stateFlag = 0;
        setTitle(getString(R.string.ABOUT));

        // Must run before the version text and the long click listener below, because it assigns
        // tvAppVersion and tvAppName.
        initViews();

        // Stays empty if the package lookup fails, so the label then ends with " : ".
        String ver = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ver = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("get version", String.valueOf(e.getMessage()));
        }
        tvAppVersion.setText(context.getString(R.string.VERSION) + " : " + ver);

        // The only way into the password dialog and the database tools is a long press on the app
        // name.
        tvAppName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPasswordDialog();
                return true;
            }
        });
        Log.v(logTag, "PhotoLocationPath=" + myApp.getSharePath(context));

        // Created here on the main thread, so the "Done" dialog is shown on the UI thread.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DialogUtil.showMessageDialog(context, "Message", "Done");
            }
        };
        // featureItems must be filled before the adapter below is built on the same list.
        initFeatureList();

        featureAdapter = new FeatureAdapter(context, featureItems);
        listView.setAdapter(featureAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFeatureItemClick(position);
            }
        });

        // Holds the activity only weakly, so delayed refresh messages do not keep it alive.
        uiHandler = new UiHandler(this);

        // Runs before onResume starts billing, so demoDataList already holds the SKUs when
        // queryProductPrices builds its query.
        buildDemoItems();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reconnecting on each resume reloads prices and owned purchases whenever the screen
        // returns to the foreground.
        startBillingConnection();
    }

    @Override
    public void onClick(View v) {
        // The index passed here selects the matching demoDataList entry; see the button field
        // order.
        if (v == btnLiteToPro) {
            launchPurchaseFlow(0);
        }
        if (v == btnLiteToUltra) {
            launchPurchaseFlow(1);
        }
        if (v == btnProToUltra) {
            launchPurchaseFlow(2);
        }
    }

    public void initViews() {
        tvAppName = (TextView) findViewById(R.id.tv_appname);

        listView = (ListView) findViewById(R.id.lv);
        llLiteToPro = (LinearLayout) findViewById(R.id.ll_lite_to_pro);
        llLiteToUltra = (LinearLayout) findViewById(R.id.ll_lite_to_ultra);
        llProToUltra = (LinearLayout) findViewById(R.id.ll_pro_to_ultra);
        tvAppVersion = (TextView) findViewById(R.id.tv_appver);
        btnLiteToPro = findViewById(R.id.btn_lite_to_pro);
        btnLiteToUltra = findViewById(R.id.btn_lite_to_ultra);
        btnProToUltra = findViewById(R.id.btn_pro_to_ultra);

        btnLiteToPro.setOnClickListener(this);
        btnLiteToUltra.setOnClickListener(this);
        btnProToUltra.setOnClickListener(this);

        // The buttons stay disabled until updateListView enables the ones that fit the purchased
        // level, after prices and ownership have loaded.
        btnLiteToPro.setEnabled(false);
        btnLiteToUltra.setEnabled(false);
        btnProToUltra.setEnabled(false);
    }

    public void initFeatureList() {
        // Cleared first so that calling this again does not duplicate rows. Rows are added in id
        // order, so position equals id; only the Features and Credit rows use their html file.
        featureItems.clear();
        featureItems.add(new FeatureItem(ITEM_FEATURES, getString(R.string.Features), "features.htm", null));
        featureItems.add(new FeatureItem(ITEM_TELL_A_FRIEND, getString(R.string.tell_a_friend), "features.htm", null));
        featureItems.add(new FeatureItem(ITEM_RATE_US, getString(R.string.rate_us), "features.htm", null));
        featureItems.add(new FeatureItem(ITEM_MORE_APP, getString(R.string.MOREAPP_DEVELOPER), "features.htm", null));
        featureItems.add(new FeatureItem(ITEM_CREDIT, getString(R.string.credit), "credit.htm", null));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The restore entry reloads purchases from billing rather than restoring a database.
        if (id == R.id.menu_restore) {
            onRestoreRequested();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Restores purchases by reconnecting billing. The setup callback queries prices, then owned
     * purchases, and the result marks items as purchased. The network check comes first, so no
     * connection is attempted offline.
     */
    public void onRestoreRequested() {
        if (!FileUtils.isNetworkConnected(context)) {
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), getString(R.string.No_internet));
            return;
        }
        startBillingConnection();
    }

    //password popup; the current time (hhmm) opens the database options
    public void showPasswordDialog() {
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_password, null);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(getString(R.string.app_name));
        dialogBuilder.setView(view);
        final EditText et_password = (EditText) view.findViewById(R.id.et_password);

        dialogBuilder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Password is the local time in 24-hour form: at 09:07 it must be "0907", and at
                // 21:30 it must be "2130". The trimmed entry must match exactly; any other text
                // just closes the dialog.
                long unix_time_ms = System.currentTimeMillis();
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(unix_time_ms);
                int hh = c.get(Calendar.HOUR_OF_DAY);
                int mm = c.get(Calendar.MINUTE);
                String str_date = String.format("%02d%02d", hh, mm);
                String pass = et_password.getText().toString().trim();
                if (pass.compareTo(str_date) != 0) return;
                showDbOptionsDialog();
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    // show popup asking which option to do
    public void showDbOptionsDialog() {
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_delete_restore_db, null);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(getString(R.string.app_name));
        dialogBuilder.setView(view);
        Button btnDeleteDb = (Button) view.findViewById(R.id.btn_delete_db);
        Button btnBackupDb = (Button) view.findViewById(R.id.btn_backup_db);
        Button btnRestoreDb = (Button) view.findViewById(R.id.btn_restore_db);
        Button btnCopyTempPhoto = (Button) view.findViewById(R.id.btn_copy_temp_photo);
        Button btnRestorePhoto = (Button) view.findViewById(R.id.btn_restore_photo);
        Button btnDelPhoto = (Button) view.findViewById(R.id.btn_del_photo);
        Button btnDeveloper = (Button) view.findViewById(R.id.btn_developer);
        final EditText etCount = view.findViewById(R.id.et_count);
        Button btnGen = view.findViewById(R.id.btn_gen);

        // The dialog is created before the listeners are attached, so each handler can cancel it
        // before acting.
        final AlertDialog dialog = dialogBuilder.create();

        btnBackupDb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backup, the photo copy, photo delete and photo restore actions reopen this
                // dialog afterwards, so more steps can follow. Restore, wipe and generate do not
                // reopen it.
                dialog.cancel();
                DbBackupHelper.backupDatabaseToSdCard(context);
                showDbOptionsDialog();
            }
        });
        btnRestoreDb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                openRestoreDbPicker();
            }
        });
        btnDeleteDb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Wiping the data also deletes the photos in the private folder.
                DbBackupHelper.clearAllData(context);
                deleteTempPhotos();
            }
        });
        btnCopyTempPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                copyTempPhotosToSdcard();
                showDbOptionsDialog();
            }
        });
        btnDelPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                deleteTempPhotos();
                showDbOptionsDialog();
            }
        });
        btnRestorePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                restorePhotosToPrivate();
                showDbOptionsDialog();
            }
        });
        btnGen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                String str = etCount.getText().toString().trim();
                // The entry is parsed with 10 as the default and passed on as runGenerateTask's
                // count.
                int count = FileUtils.parseIntOr(str, 10);
                runGenerateTask(count);
            }
        });
        btnDeveloper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                startActivity(new Intent(context, Activity_developer.class));
            }
        });
        dialog.show();
    }

    public void openRestoreDbPicker() {
        // These bundle keys configure fileManager_activity. It lists files filtered by "db",
        // starts in the shared folder, and returns the chosen path as the "FILENAME" extra.
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle b = new Bundle();
        b.putInt("TYPE", 2);
        b.putString("FILTER", "db");
        b.putString("TITLE", getString(R.string.DBASE_RESTORE));
        b.putString("DEF_FILE_OR_PATH", myApp.getShareFolder());
        b.putInt("FLAG", 1);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "Archery_Score_Keeper");
        intent.putExtras(b);
        startActivityForResult(intent, REQUEST_CODE_RESTORE);
    }

    public void restoreDatabase(String filespec) {
        DbBackupHelper.restoreDatabase(context, filespec);
    }

    //get filepath result in onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filespec = data == null ? null : data.getStringExtra("FILENAME");
        // A missing filename becomes an empty string, so the equals check below works; empty means
        // nothing was chosen and no restore runs.
        if (filespec == null) filespec = "";
        if (requestCode == REQUEST_CODE_RESTORE) {
            if (resultCode != RESULT_OK) return;
            if (!filespec.equals("")) {
                restoreDatabase(filespec);
            }
        }
    }

    public void runGenerateTask(int total_score) {
        // The task gets messageHandler, whose only reaction to any message is the "Done" dialog.
        SampleDataInserter getTask = new SampleDataInserter(context, messageHandler, total_score);
        getTask.execute("");
    }


    public void deleteTempPhotos() {
        ArrayList<FileEntry> fi = new ArrayList<>();               //file and folder list
        ArrayList<String> ext = new ArrayList<>();
        String photoFolder = myApp.getSharePath(context);

        // loadFileList fills fi with the private photo folder's entries for the "jpg" filter;
        // folder entries are skipped below.
        FileChecks.loadFileList(photoFolder, "jpg", ext, fi);
        int deleted = 0;
        for (int i = 0; i < fi.size(); i++) {
            FileEntry fe = fi.get(i);
            if (fe.isFolder == false) {
                File f = new File(photoFolder + "/" + fe.name);
                boolean bRet = f.delete();
                if (bRet) deleted++;
                Log.i(logTag, "Delete " + fe.name + " -> " + (bRet ? "OK" : "fail"));
            }
        }
        Toast.makeText(context, deleted + " photos are deleted (private folder)", Toast.LENGTH_SHORT).show();
    }


    public void restorePhotosToPrivate() {
        ArrayList<FileEntry> fi = new ArrayList<>();               //file and folder list
        ArrayList<String> ext = new ArrayList<>();
        String photoFolder = myApp.getSharePath(context);      //app private
        String sdcard_photo_folder = myApp.getShareFolder();    //sdcard

        // Reverse of copyTempPhotosToSdcard: copies each listed jpg from the shared folder into
        // the private folder under the same name. No media scan follows, since the target folder
        // is private.
        FileChecks.loadFileList(sdcard_photo_folder, "jpg", ext, fi);
        for (int i = 0; i < fi.size(); i++) {
            FileEntry f_entry = fi.get(i);
            if (f_entry.isFolder == false) {
                File fr = new File(sdcard_photo_folder + "/" + f_entry.name);
                File fw = new File(photoFolder + "/" + f_entry.name);

                FileUtils.copyFile(fr, fw);
            }
        }
        Toast.makeText(context, "restore photo to private folder", Toast.LENGTH_SHORT).show();
    }

    public void copyTempPhotosToSdcard() {
        ArrayList<FileEntry> fi = new ArrayList<>();               //file and folder list
        ArrayList<String> ext = new ArrayList<>();
        String photoFolder = myApp.getSharePath(context);
        String sdcard_photo_folder = myApp.getShareFolder();    //sdcard

        FileChecks.loadFileList(photoFolder, "jpg", ext, fi);

        //to be scanned
        ArrayList<String> filespecs = new ArrayList<>();

        for (int i = 0; i < fi.size(); i++) {
            FileEntry fe = fi.get(i);
            if (fe.isFolder == false) {
                File fr = new File(photoFolder + "/" + fe.name);
                File fw = new File(sdcard_photo_folder + "/" + fe.name);

                FileUtils.copyFile(fr, fw);
                filespecs.add(sdcard_photo_folder + "/" + fe.name);
            }
        }
        // Scanning the copied files makes them visible to apps that read the media store.
        scanMediaFiles(filespecs.toArray(new String[filespecs.size()]));
        Toast.makeText(context, "copy tmp photo to SDCARD", Toast.LENGTH_SHORT).show();
    }

    public void scanMediaFiles(String[] filename) {
        // Passing null MIME types lets the scanner infer the type from each file's extension; the
        // callback only logs the path and the resulting URI.
        MediaScannerConnection.scanFile(this, filename, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.i("scanner", "scanned" + path + ":");
                Log.i("scanner", "->uri=" + uri);
            }
        });
    }


    //item click , according to the selected postion and goto corresponding activity
    public void onFeatureItemClick(int position) {
        FeatureItem fi = featureItems.get(position);
        Log.d(logTag, "list_item_click: pos=" + position);
        Bundle b = null;


        // Switching on position works only because position equals the row id. Features and Credit
        // both open the web view with their own html file, features.htm or credit.htm.
        switch (position) {
            case ITEM_FEATURES:
            case ITEM_CREDIT:
                b = new Bundle();
                b.putString("html", fi.htmlFile);
                Intent intent = new Intent(context, Activity_webview.class);
                intent.putExtras(b);
                startActivity(intent);
                break;

            case ITEM_TELL_A_FRIEND:
                NavigationHelper.shareApp(context);
                break;

            case ITEM_RATE_US:
                NavigationHelper.rateApp(context);
                break;

            case ITEM_MORE_APP:
                NavigationHelper.openMoreApps(context);
                break;
        }
    }

    //start the billingClient purchase flow dialog
    public void launchPurchaseFlow(int selectedpos) {
        // Stored before any check, so handlePurchase can match the returning purchase to this
        // button even if the flow starts later.
        selectedIndex = selectedpos;
        String sku = demoDataList.get(selectedpos).iapData.productId;
        if (!FileUtils.isNetworkConnected(context)) {
            DialogUtil.showMessageDialog(context, getString(R.string.MESSAGE), getString(R.string.No_internet));
            return;
        }
        // If product details have not loaded yet, this only reconnects and requeries ownership;
        // the user must press again once prices arrive.
        if (skuDetailsList == null) {
            startBillingConnection();
            queryOwnedPurchases();
            return;
        }
        // Finds the ProductDetails whose product id equals this SKU in the last queried list.
        ProductDetails skuDetails = DemoData.findProductDetails(sku, skuDetailsList);
        skuDetails.getProductId();

        // Each flow buys exactly one product.
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(skuDetails)
                                .build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Launch the billingClient flow
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    public void handlePurchase(Purchase purchase) {
        // Only the first product in the purchase is compared with the selected button.
        List<String> skuss = purchase.getProducts();
        if (skuss.size() == 0) return;
        String sku = skuss.get(0);
        // Purchases are handled only when they match the pressed button. For example, with
        // selectedIndex 1, the SKU must equal the lite to ultra entry's productId.
        if (selectedIndex < 0) return;
        if (selectedIndex >= demoDataList.size()) return;
        if (!demoDataList.get(selectedIndex).iapData.productId.equals(sku)) return;


        // Pending purchases, which enablePendingPurchases allows, are not in the PURCHASED state
        // and are left untouched here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // Grant entitlement to the user if not yet done.
            if (!purchase.isAcknowledged()) {
                // Only unacknowledged purchases are acknowledged and flagged here; already
                // acknowledged ones are picked up by queryOwnedPurchases instead.
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Marks the item as bought locally, then posts the same delayed arg2
                            // 1000 refresh that queryOwnedPurchases uses, so the buttons and title
                            // update.
                            demoDataList.get(selectedIndex).iapData.purchased = true;
                            Message msg = new Message();
                            msg.arg2 = 1000;
                            uiHandler.sendMessageDelayed(msg, 500L);
                            Log.d(logTag, "onQueryPurchasesResponse: send_msg");
                            // if purchase is acknowledged
                        }
                    }
                });
            }

        }
    }

    public void startBillingConnection() {

        // 1. Ensure billingClient is Connected
        billingClient = BillingClient
                .newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // Setup finishes asynchronously, and only an OK result moves on to the price query. A
        // disconnect does nothing; the next resume reconnects.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProductPrices();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });


    }


    public void queryProductPrices() {

        // Check if billingClient is ready
        if (billingClient.isReady()) {
            Log.d(logTag, "query_product_price: ready");

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(DemoData.buildProductQueries(demoDataList))
                            .build();

            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(
                                BillingResult billingResult,
                                List<ProductDetails> productDetailsList) {
                            // A failed or empty response leaves skuDetailsList unchanged and skips
                            // the ownership query, so the buttons stay disabled.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                                    !productDetailsList.isEmpty()) {
                                skuDetailsList = productDetailsList;
                                for (int i = 0; i < productDetailsList.size(); i++) {
                                    ProductDetails pd = productDetailsList.get(i);
                                    // Reads the one-time offer of each product, since these are
                                    // one-time in-app products.
                                    ProductDetails.OneTimePurchaseOfferDetails pricingItem = pd.getOneTimePurchaseOfferDetails();
                                    String strPrice = pricingItem.getFormattedPrice();
                                    String str = "sku=" + pd.getProductId() + ", price=" + strPrice;
                                    Log.d(logTag, str);
                                }
                                // Prices are copied into demoDataList before the ownership query,
                                // so the refresh triggered by that query can show them on the
                                // buttons.
                                DemoData.setProductPrices(skuDetailsList, demoDataList);
                                queryOwnedPurchases();

                            }
                        }
                    }
            );
        } else {
            Toast.makeText(context, "BillingClient not ready!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onPurchasesUpdated(
            BillingResult billingResult,
            List<Purchase> purchases) {
        // Canceled or failed results, and a null list, are ignored; each purchase in an OK result
        // goes to handlePurchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                handlePurchase(purchase);
            }
        }
    }

    //check the previous purchases
    public void queryOwnedPurchases() {
        // Queries one-time in-app products only.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchase_list) {
                        purchaseList = purchase_list;

                        // Sets each entry's purchased flag from the owned list, then passes the
                        // loaded ProductItem list and the same purchases to PurchaseSync with the
                        // application object.
                        DemoData.markPurchased(demoDataList, purchaseList);
                        ArrayList<ProductItem> products = ProductItem.getList();
                        PurchaseSync.sync(myApp,products,purchaseList);
                        // Logging only; entries without IAP data or with an empty SKU are skipped.
                        for (int i = 0; i < demoDataList.size(); i++) {
                            DemoData demoData = demoDataList.get(i);
                            if (demoData.iapData == null) continue;
                            if (demoData.iapData.productId.length() == 0) continue;
                            String str = "load_existing_purchase sku=" + demoData.iapData.productId + ", ";
                            if (demoData.iapData.purchased) {
                                str += "buy";
                            } else {
                                str += "NOT buy";
                            }
                            Log.d(logTag, str);
                        }
                        // Waits 500 ms before the refresh. arg2 1000 is the code UiHandler
                        // switches on, and updateListView runs on the thread that created
                        // uiHandler, the main thread.
                        Message msg = new Message();
                        msg.arg2 = 1000;
                        uiHandler.sendMessageDelayed(msg, 500L);
                        Log.d(logTag, "onQueryPurchasesResponse: send_msg");


                    }
                }
        );
    }

    public void updateListView(Message msg) {

        Log.d(logTag, "onAsync_update_listview: ");
        // Indexed in the same order as demoDataList. An empty price keeps the button's current
        // label.
        Button btn[] = {btnLiteToPro, btnLiteToUltra, btnProToUltra};
        for (int i = 0; i < demoDataList.size(); i++) {
            DemoData demoData = demoDataList.get(i);
            if (demoData.iapData.price.length() != 0) btn[i].setText(demoData.iapData.price);
        }
        // Level 0 shows both lite upgrades and level 1 shows pro to ultra; any other level leaves
        // all three hidden. For example, after buying lite to pro, if that maps to level 1, only
        // the pro to ultra row remains.
        int level = DemoData.getPurchasedLevel(demoDataList);
        llLiteToPro.setVisibility(View.GONE);
        llLiteToUltra.setVisibility(View.GONE);
        llProToUltra.setVisibility(View.GONE);
        switch (level) {
            case 0:
                llLiteToPro.setVisibility(View.VISIBLE);
                llLiteToUltra.setVisibility(View.VISIBLE);

                btnLiteToPro.setEnabled(true);
                btnLiteToUltra.setEnabled(true);
                break;
            case 1:
                llProToUltra.setVisibility(View.VISIBLE);
                btnProToUltra.setEnabled(true);
                break;
        }
        updateTitle();
        // The application object is read again before the current list is handed to updateEdition.
        myApp = (Myapp) getApplication();
        myApp.updateEdition(demoDataList);
    }

    public void updateTitle() {
        // Appends the purchased level name to the app name shown at the top.
        String str = DemoData.getPurchasedLevelName(demoDataList);
        tvAppName.setText(context.getString(R.string.app_name) + " " + str);
    }


    /**
     * Builds an app info string and passes it to FileUtils.sendEmail with the single support
     * recipient.
     */
    public void OnBtnSupport_Click(View v) {
        Context c = context;
        String android_info;
        android_info = FileUtils.getAppInfoString(c);
        //send email to support
        FileUtils.sendEmail(c, new String[]{"support@app.example"}, android_info, "");
    }

    public void buildDemoItems() {
        // Names are paired with SKUs by index, in the order lite to pro, lite to ultra, pro to
        // ultra. Each entry starts as not purchased, and the thanks text is set on every item.
        String sku[] = myApp.getSkus();
        String sku_name[] = {context.getString(R.string.lite_to_pro), context.getString(R.string.lite_to_ultra), context.getString(R.string.pro_to_ultra)};
        int num_item = sku.length;
        for (int i = 0; i < num_item; i++) {
            IAPData iapData = new IAPData(sku_name[i], sku[i], getString(R.string.thanks_for_buying), false);
            addDemoItem(0, iapData);
        }
    }

    /**
     * Each item is appended, so list order follows the call order from buildDemoItems.
     */
    public void addDemoItem(int upgrade_type, IAPData iapData) {
        DemoData demoData = new DemoData();
        demoData.iapData = iapData;
        demoData.flagS = true;
        demoDataList.add(demoData);
    }


    /**
     * Static, holding only a weak reference, so delayed messages do not keep a finished activity
     * alive.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<Activity_aboutEx> activityRef;

        public UiHandler(Activity_aboutEx activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // Dispatches on arg2 rather than what; messages with any other arg2 value are ignored.
            switch (msg.arg2) {
                case 1000:  // update listview. note msg.arg2 is different from msg.what
                    Activity_aboutEx activity = activityRef.get();
                    if (activity != null) activity.updateListView(msg);
                    break;
            }
        }
    }

}
