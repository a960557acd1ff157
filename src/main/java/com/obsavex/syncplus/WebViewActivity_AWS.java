package com.obsavex.syncplus;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the account pages of the server in a WebView; the page is chosen by Protocol.sPageIndex.
 */
public class WebViewActivity_AWS extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (Protocol.sPageIndex_AWS_ForgetPassword.equals(getIntent().getStringExtra(Protocol.sPageIndex))) {
            webView.loadUrl(Protocol.ForgetPassword_URL);
        }
    }
}
