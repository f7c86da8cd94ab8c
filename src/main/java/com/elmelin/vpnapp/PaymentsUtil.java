/*
 * Builds the JSON strings for Google Pay: a readiness check and a payment request. Both start from
 * getBaseRequest, so they carry API version 2.0. Both also share getAllowedPaymentMethods, so
 * readiness is checked against the same card networks and auth methods that the payment sheet
 * later offers. createPaymentsClient fixes the wallet to the test environment. microsToString
 * turns a micro-unit amount into the two-decimal price text that getPaymentDataRequest places in
 * the request unchanged.
 */
package com.elmelin.vpnapp;

import android.app.Activity;

import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Builds the Google Pay API (version 2) requests of PaymentActivity. Cards are tokenized by
 * the Stripe gateway, as handlePaymentSuccess reads a Stripe token.
 */
public class PaymentsUtil {

    // Placeholder: the account's Stripe publishable key goes here.
    private static final String STRIPE_PUBLISHABLE_KEY = "pk_test_placeholder";
    /**
     * Sent as stripe:version in the tokenization parameters of every card method this class
     * builds.
     */
    private static final String STRIPE_VERSION = "2018-10-31";
    private static final String CURRENCY_CODE = "USD";

    public static PaymentsClient createPaymentsClient(Activity activity) {
        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_TEST)
                .build();
        return Wallet.getPaymentsClient(activity, walletOptions);
    }

    /**
     * A new object on each call, so the two requests never share or mutate one base.
     */
    private static JSONObject getBaseRequest() throws JSONException {
        return new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0);
    }

    /**
     * Holds a single CARD entry. billingAddressRequired with FULL format makes the sheet return a
     * billing address, which PaymentActivityTest sends back under
     * paymentMethodData.info.billingAddress.
     */
    private static JSONArray getAllowedPaymentMethods() throws JSONException {
        JSONObject parameters = new JSONObject()
                .put("allowedAuthMethods", new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                .put("allowedCardNetworks", new JSONArray().put("AMEX").put("DISCOVER").put("MASTERCARD").put("VISA"))
                .put("billingAddressRequired", true)
                .put("billingAddressParameters", new JSONObject().put("format", "FULL"));
        JSONObject tokenizationSpecification = new JSONObject()
                .put("type", "PAYMENT_GATEWAY")
                .put("parameters", new JSONObject()
                        .put("gateway", "stripe")
                        .put("stripe:version", STRIPE_VERSION)
                        .put("stripe:publishableKey", STRIPE_PUBLISHABLE_KEY));
        JSONObject cardPaymentMethod = new JSONObject()
                .put("type", "CARD")
                .put("parameters", parameters)
                .put("tokenizationSpecification", tokenizationSpecification);
        return new JSONArray().put(cardPaymentMethod);
    }

    /**
     * Returns null instead of throwing when JSON building fails, so callers must handle null.
     */
    public static String getIsReadyToPayRequest() {
        try {
            return getBaseRequest().put("allowedPaymentMethods", getAllowedPaymentMethods()).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The price goes in unchanged as the totalPrice string, so it must already be formatted, for
     * example "27.81" from microsToString. FINAL marks it as the amount to be charged.
     */
    public static String getPaymentDataRequest(String price) {
        try {
            JSONObject transactionInfo = new JSONObject()
                    .put("totalPrice", price)
                    .put("totalPriceStatus", "FINAL")
                    .put("currencyCode", CURRENCY_CODE);
            return getBaseRequest()
                    .put("allowedPaymentMethods", getAllowedPaymentMethods())
                    .put("transactionInfo", transactionInfo)
                    .toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Example: 10305000 micros is 10.305, and HALF_EVEN rounds it to 10.30 because 0 is even.
     * Dividing by exactly one million always terminates, so this divide never throws
     * ArithmeticException.
     */
    public static String microsToString(long micros) {
        return new BigDecimal(micros).divide(new BigDecimal(1000000)).setScale(2, RoundingMode.HALF_EVEN).toString();
    }
}
