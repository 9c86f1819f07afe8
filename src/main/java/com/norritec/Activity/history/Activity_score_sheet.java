package com.norritec.Activity.history;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.archery.R;

/**
 * Shows the printable score sheet: the page strHtml, an asset path when bAssetFile is true, else a
 * URL such as the file:// page that Activity_history_detail writes beside its webview_print files.
 */
public class Activity_score_sheet extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        setContentView(webView);
        setTitle(getString(R.string.SCORESHEET));

        Bundle b = getIntent().getExtras();
        if (b == null) return;
        String strHtml = b.getString("strHtml", "");
        webView.loadUrl(b.getBoolean("bAssetFile") ? "file:///android_asset/" + strHtml : strHtml);
    }
}
