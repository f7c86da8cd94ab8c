/*
 * Shows the web page named by the "url" intent extra in a WebView with scripts and DOM storage
 * enabled, plus a toolbar and a loading progress bar. Its WebViewClient keeps http and https
 * navigation inside the view and hands any other scheme to the system as ACTION_VIEW. It also
 * closes the screen when a loaded resource matches one of the fixed payment result paths, showing
 * a success toast first for three of them. Back steps through the WebView history before leaving
 * the screen.
 */
package com.elmelin.vpnapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class WebVisor extends AppCompatActivity {

    private WebViewClient webViewClient;
    private String url;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // The page to load comes from the launching intent; TicketActivity passes it under this
        // key.
        url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.webVisor);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        final ProgressBar progressBar = findViewById(R.id.progressBar_web);
        // JavaScript and DOM storage are enabled. Pages loaded from file URLs may not reach other
        // files or other origins, while general file access stays allowed.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);


        webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The final progress bar from onCreate is shown when any page starts loading and
                // hidden when it finishes.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            // Returning false lets the WebView load http and https addresses itself. Any other
            // scheme, e.g. a mailto: link, goes to an external app, and returning true stops the
            // WebView from loading it. This holds even when no app handles the intent, because the
            // exception is swallowed.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                if (url != null &&
                        !(url.startsWith("http://") ||
                                url.startsWith("https://"))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                    ret = true;
                }
                return ret;
            }

            // Runs for every resource a page requests, not only for page loads. Each check matches
            // a prefix over plain http on both the www host and the bare host. The cancel and
            // processing paths just close the screen, while the last three also show a success
            // toast first.
            public void onLoadResource(WebView view, String url) {
                if (url.startsWith("http://www.vpn-service.example/wap/payment/paypal_success") || url.startsWith("http://vpn-service.example/wap/payment/paypal_success")) {
                    finish();
                }
                if (url.startsWith("http://www.vpn-service.example/wap/payment/stripe_process") || url.startsWith("http://vpn-service.example/wap/payment/stripe_process")) {
                    finish();
                }
                if (url.startsWith("http://www.vpn-service.example/wap/payment/paypal_cencel") || url.startsWith("http://vpn-service.example/wap/payment/paypal_cencel")) {
                    finish();
                }
                if (url.startsWith("http://www.vpn-service.example/wap/payment/stripe_cancel") || url.startsWith("http://vpn-service.example/wap/payment/stripe_cancel")) {
                    finish();
                }
                if (url.startsWith("http://www.vpn-service.example/wap/payment/blockchain_callback") || url.startsWith("http://vpn-service.example/wap/payment/blockchain_callback")) {
                    // The toast uses the application context, so it stays visible after finish
                    // closes this activity.
                    showToast("Your payment is success");
                    finish();
                }
                if (url.startsWith("http://www.vpn-service.example/wap/payment/coin_usdt_success") || url.startsWith("http://vpn-service.example/wap/payment/coin_usdt_success")) {
                    showToast("Your payment is success");
                    finish();
                }
                if (url.startsWith("http://www.vpn-service.example/wap/payment/coin_eth_success") || url.startsWith("http://vpn-service.example/wap/payment/coin_eth_success")) {
                    showToast("Your payment is success");
                    finish();
                }

            }
        };

        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
    }

    private void showToast(String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), message,  Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // stopLoading runs first, so any load in progress is abandoned whether back goes to the
        // previous page or leaves the screen.
        if(webView!=null) {
            webView.stopLoading();

            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }else
            super.onBackPressed();

    }

}
