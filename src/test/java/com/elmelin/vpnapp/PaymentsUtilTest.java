/*
 * Plain JUnit tests, with no Android runtime, of PaymentsUtil's cent rounding and of the Google
 * Pay request JSON it builds.
 */
package com.elmelin.vpnapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class PaymentsUtilTest {

    @Test
    public void microsToStringRoundsToCentsHalfEven() {
        assertEquals("10.30", PaymentsUtil.microsToString(10300000));
        // 10.305 is an exact tie, and HALF_EVEN keeps the even digit 0. The next line's tie,
        // 10.315, goes up to the even digit 2.
        assertEquals("10.30", PaymentsUtil.microsToString(10305000));
        assertEquals("10.32", PaymentsUtil.microsToString(10315000));
        // Any remainder past the half breaks the tie, so 10.305001 rounds up to 10.31.
        assertEquals("10.31", PaymentsUtil.microsToString(10305001));
    }

    @Test
    public void paymentRequestCarriesPriceStripeGatewayAndBillingAddress() throws Exception {
        JSONObject request = new JSONObject(PaymentsUtil.getPaymentDataRequest("27.81"));
        JSONObject transaction = request.getJSONObject("transactionInfo");
        assertEquals("27.81", transaction.getString("totalPrice"));
        assertEquals("FINAL", transaction.getString("totalPriceStatus"));
        assertEquals("USD", transaction.getString("currencyCode"));
        JSONObject card = request.getJSONArray("allowedPaymentMethods").getJSONObject(0);
        assertEquals("CARD", card.getString("type"));
        assertTrue(card.getJSONObject("parameters").getBoolean("billingAddressRequired"));
        assertEquals("stripe", card.getJSONObject("tokenizationSpecification").getJSONObject("parameters").getString("gateway"));
        // The readiness request is built on the same getBaseRequest, so it carries the same
        // apiVersion.
        assertEquals(2, new JSONObject(PaymentsUtil.getIsReadyToPayRequest()).getInt("apiVersion"));
    }
}
