/*
 * Displays one HTML page from the app's assets in a WebView, using the relative path passed under
 * the "html" extra. In dark mode it prefers a sibling page ending in "_dark" when that asset
 * exists, and falls back to the normal page otherwise.
 */
package com.norritec.faq;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.R;

import app.device.DeviceUtil;
import app.device.FileUtils;
import app.device.ScreenUtil;
import app.filebrowser.PathUtils;

public class Activity_webview extends AppCompatActivity {
    final String TAG = "archeryapp";
    Context context = this;
    /**
     * Asset path relative to the assets root; stays empty when the intent has no extras or no
     * "html" string.
     */
    String htmlFile =  "";


    public void initViews() {

    }

    /**
     * Must run after setContentView, since it looks up the WebView in the inflated layout.
     */
    public void loadHtml() {
        WebView webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowFileAccess(true);

        String sLocale = getResources().getConfiguration().locale.getLanguage();
        String sBasename = PathUtils.getBaseName(htmlFile);
        String sExt = PathUtils.getExtension(htmlFile);
        // Dark variant sits next to the page, with "_dark" before the extension. For example,
        // "lang_en/faq0_en.htm" becomes "lang_en/faq0_en_dark.htm" (the base name keeps the folder).
        String sDarkFile = sBasename + "_dark." + sExt;
        boolean bDarkFileExist = FileUtils.assetExists(context, sDarkFile);
        Log.d(TAG, "Show_html: dark file exist = " + sDarkFile + " -> " + (bDarkFileExist ? "y" : "N"));

        // Light mode always loads the requested page; dark mode loads the dark page only if the
        // asset check above succeeded.
        if (!DeviceUtil.isDarkMode(this)) {     //style light
            webView.loadUrl("file:///android_asset/" + htmlFile);
        } else {
            if (bDarkFileExist)
                webView.loadUrl("file:///android_asset/" + sDarkFile);
            else
                webView.loadUrl("file:///android_asset/" + htmlFile);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        if (!(ScreenUtil.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews();

        //find default parameter
        Intent it = getIntent();
        Bundle extras = it.getExtras();
        // A null string becomes empty, so loadHtml always works on a non-null path.
        if (extras != null) {
            htmlFile = extras.getString("html");
            if (htmlFile == null) htmlFile = "";
        }
        loadHtml();
    }
}
