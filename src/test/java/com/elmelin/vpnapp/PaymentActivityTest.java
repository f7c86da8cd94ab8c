/*
 * Robolectric tests of PaymentActivity that wait in real time on the network. They cover plan and
 * payment-method lists, the confirm button that opens a checkout page in WebVisor, and Google Pay
 * driven through PaymentSheet. openLoaded waits until payment_content is visible, which is how
 * each test knows loading ended. Google Pay readiness is static state shared across tests, so the
 * @After hook resets it to false, and tests that need it set it true first. Host supplies sign-in,
 * server-down routing and toast waits.
 */
package com.elmelin.vpnapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.wallet.PaymentSheet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /**
     * Runs after every test, so a ready wallet from one test cannot carry into the next.
     */
    @After
    public void googlePayNotReady() {
        PaymentSheet.setReady(false);
    }

    private PaymentActivity openLoaded() throws InterruptedException {
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        Host.waitFor(() -> payment.findViewById(R.id.payment_content).getVisibility() == View.VISIBLE);
        return payment;
    }

    private static View item(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // Builds the row afresh from the adapter, so its background reflects the selection the
        // adapter holds now.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static void tap(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // performItemClick fires the list's OnItemClickListener with this position and id 0, as a
        // tap on the row would.
        list.performItemClick(item(activity, listId, position), position, 0);
    }

    @Test
    public void plansAndMethodsAreListedAndATapSelectsOne() throws InterruptedException {
        PaymentActivity payment = openLoaded();
        assertEquals(3, ((ListView) payment.findViewById(R.id.subscribeListView)).getAdapter().getCount());
        View plan = item(payment, R.id.subscribeListView, 1);
        assertEquals("3 Month", text(plan, R.id.month));
        assertEquals("Save 10%", text(plan, R.id.discount));
        // Plan 1 is the three-month plan at 27.0, the price the Google Pay test charges with 3
        // percent added.
        assertEquals("USD$27.0", text(plan, R.id.price));
        assertEquals(5, ((ListView) payment.findViewById(R.id.simpleListView)).getAdapter().getCount());
        assertEquals("Credit Card", text(item(payment, R.id.simpleListView, 1), R.id.pay_type));

        tap(payment, R.id.subscribeListView, 1);
        tap(payment, R.id.simpleListView, 1);
        // The chosen plan row gets a colorPrimary ColorDrawable background and unchosen rows get
        // none. Method rows mark their selection on payitemContent instead.
        assertEquals(payment.getResources().getColor(R.color.colorPrimary),
                ((ColorDrawable) item(payment, R.id.subscribeListView, 1).getBackground()).getColor());
        assertNull(item(payment, R.id.subscribeListView, 0).getBackground());
        assertTrue(item(payment, R.id.simpleListView, 1).findViewById(R.id.payitemContent).getBackground() != null);
        assertNull(item(payment, R.id.simpleListView, 0).findViewById(R.id.payitemContent).getBackground());
    }

    @Test
    public void confirmOpensTheChosenMethodsPaymentPage() throws InterruptedException {
        // Sign-in stores memberKey. Without it the order is refused with the login message, as
        // serverDownOrRefusingLeavesNoPlansOrShowsWhy shows.
        Host.signIn();
        PaymentActivity payment = openLoaded();
        tap(payment, R.id.subscribeListView, 2);
        tap(payment, R.id.simpleListView, 1);
        payment.findViewById(R.id.payment_confirm).performClick();

        ShadowActivity shadow = shadowOf(payment);
        // The page opens only after the order request answers. peekNextStartedActivity leaves the
        // intent in place for getNextStartedActivity to read.
        Host.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(WebVisor.class.getName(), opened.getComponent().getClassName());
        // Method 1 (Credit Card) leads to the Stripe checkout page, with the new order id in the
        // query.
        assertTrue(opened.getStringExtra("url"),
                opened.getStringExtra("url").startsWith("http://vpn-service.example/wap/payment/stripe_checkout?order_id="));
    }

    @Test
    public void serverDownOrRefusingLeavesNoPlansOrShowsWhy() throws Exception {
        // Every request goes to a closed local port, so loading fails: the progress bar hides and
        // payment_content stays hidden.
        Host.withServerDown(() -> {
            PaymentActivity offline = Robolectric.buildActivity(PaymentActivity.class).setup().get();
            Host.waitFor(() -> offline.findViewById(R.id.payment_progressBar).getVisibility() == View.GONE);
            assertEquals(View.GONE, offline.findViewById(R.id.payment_content).getVisibility());
        });

        PaymentActivity payment = openLoaded();
        // From here, toasts are made as on a current Android, without a view. waitForToast reads
        // only the text.
        Host.targetCurrentAndroid();
        // No one is signed in during this test, so the order is refused with the login message.
        payment.findViewById(R.id.payment_confirm).performClick();
        Host.waitForToast("Please login again!");

        Host.withServerDown(() -> {
            // The same tap with the server unreachable gives the card-info message instead.
            payment.findViewById(R.id.payment_confirm).performClick();
            Host.waitForToast("Oops! Please check your bank card info.");
        });
    }

    @Test
    public void googlePayIsUnavailableUnlessReady() throws InterruptedException {
        PaymentActivity payment = openLoaded();
        assertEquals(payment.getString(R.string.googlepay_status_unavailable),
                ((TextView) payment.findViewById(R.id.googlepay_status)).getText().toString());
        // Without readiness, the Google Pay button stays hidden and the status text shows the
        // unavailable string.
        assertEquals(View.GONE, payment.findViewById(R.id.gpay).getVisibility());
    }

    @Test
    public void googlePayChargesThePlanPlusThreePercent() throws Exception {
        // Set before openLoaded, because readiness is checked while the screen loads.
        PaymentSheet.setReady(true);
        Host.signIn();
        PaymentActivity payment = openLoaded();
        View gpay = payment.findViewById(R.id.gpay);
        assertEquals(View.VISIBLE, gpay.getVisibility());
        assertEquals(View.GONE, payment.findViewById(R.id.googlepay_status).getVisibility());
        tap(payment, R.id.subscribeListView, 1);

        gpay.performClick();
        ShadowActivity.IntentForResult sheet = shadowOf(payment).getNextStartedActivityForResult();
        JSONObject request = new JSONObject(PaymentSheet.request(sheet.intent));
        // Plan 1 costs 27.0, and 27.0 × 1.03 = 27.81, the totalPrice sent to the sheet.
        assertEquals("27.81", request.getJSONObject("transactionInfo").getString("totalPrice"));
        // The button stays unclickable while the sheet is open and becomes clickable again on
        // RESULT_CANCELED, so a second tap cannot open another sheet meanwhile.
        assertFalse(gpay.isClickable());
        shadowOf(payment).receiveResult(sheet.intent, Activity.RESULT_CANCELED, null);
        assertTrue(gpay.isClickable());

        gpay.performClick();
        sheet = shadowOf(payment).getNextStartedActivityForResult();
        // A Stripe-token-shaped JSON string, carried as the token field of tokenizationData.
        String token = "{\"id\":\"tok_visa\",\"object\":\"token\",\"client_ip\":\"127.0.0.1\",\"created\":1765000000,"
                + "\"livemode\":false,\"type\":\"card\",\"used\":false,\"card\":{\"id\":\"card_1\",\"object\":\"card\","
                + "\"brand\":\"Visa\",\"last4\":\"4242\",\"exp_month\":12,\"exp_year\":2030,\"funding\":\"credit\"}}";
        JSONObject paymentData = new JSONObject().put("paymentMethodData", new JSONObject()
                .put("info", new JSONObject().put("billingAddress", new JSONObject().put("name", "Test Member")))
                .put("tokenizationData", new JSONObject().put("type", "PAYMENT_GATEWAY").put("token", token)));
        // A RESULT_OK result carries the payment data, after which the app reports the renewal and
        // finishes.
        shadowOf(payment).receiveResult(sheet.intent, Activity.RESULT_OK, PaymentSheet.paid(paymentData.toString()));
        Host.waitForToast("Your Expire Days has been updated!");
        assertTrue(payment.isFinishing());
    }
}
