/*
 * Robolectric tests of WebVisor, the screen that loads its url extra in a WebView. They cover
 * loading and back navigation, closing on payment result pages, and handing non-http links to
 * other apps. The tests call the WebViewClient that WebVisor installed directly, taken from the
 * WebView's shadow, rather than loading real pages.
 */
package com.elmelin.vpnapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebVisorTest {
    private static final String PAGE = "http://vpn-service.example/wap/payment/paypal_process?order_id=1";

    private WebVisor open() {
        return Robolectric.buildActivity(WebVisor.class, new Intent().putExtra("url", PAGE)).setup().get();
    }

    private static WebView webView(WebVisor visor) {
        return visor.findViewById(R.id.webVisor);
    }

    @Test
    public void loadsTheUrlUnderItsToolbarAndGoesBackInHistory() {
        WebVisor visor = open();
        assertNotNull(visor.getSupportActionBar());
        assertEquals(PAGE, shadowOf(webView(visor)).getLastLoadedUrl());

        // Two history entries give goBack a page to return to.
        shadowOf(webView(visor)).pushEntryToHistory(PAGE);
        shadowOf(webView(visor)).pushEntryToHistory("http://vpn-service.example/wap/payment/next");
        // With history present, back moves the WebView back one page and leaves the activity open.
        visor.onBackPressed();
        assertEquals(1, shadowOf(webView(visor)).getGoBackInvocations());
        assertFalse(visor.isFinishing());
    }

    @Test
    public void paymentSuccessAndCancelPagesCloseIt() {
        WebVisor visor = open();
        WebViewClient client = shadowOf(webView(visor)).getWebViewClient();
        // A payment page that is not a result page leaves WebVisor open.
        client.onLoadResource(webView(visor), "http://vpn-service.example/wap/payment/other_page");
        assertFalse(visor.isFinishing());
        // Loading a success resource finishes WebVisor at once.
        client.onLoadResource(webView(visor), "http://vpn-service.example/wap/payment/paypal_success?order_id=1");
        assertTrue(visor.isFinishing());

        WebVisor crypto = open();
        shadowOf(webView(crypto)).getWebViewClient()
                .onLoadResource(webView(crypto), "http://www.vpn-service.example/wap/payment/coin_eth_success");
        // Idling runs anything posted on the main looper before the finish and toast are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(crypto.isFinishing());
        assertEquals("Your payment is success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nonHttpLinkGoesOutAsActionView() {
        WebVisor visor = open();
        WebViewClient client = shadowOf(webView(visor)).getWebViewClient();
        // false lets the WebView load an https link itself. true means WebVisor handled the link
        // by starting ACTION_VIEW with it, as checked below.
        assertFalse(client.shouldOverrideUrlLoading(webView(visor), "https://vpn-service.example/help"));
        assertTrue(client.shouldOverrideUrlLoading(webView(visor), "tg://resolve?domain=support"));
        Intent out = shadowOf(visor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(Uri.parse("tg://resolve?domain=support"), out.getData());
    }
}
