package com.google.android.gms.wallet;

import android.content.Intent;

/** Acts for Google Pay in the tests: sets the wallet stand-in ready, and answers its payment sheet. */
public final class PaymentSheet {

    private PaymentSheet() {
    }

    public static void setReady(boolean ready) {
        PaymentsClient.readyToPay = ready;
    }

    public static String request(Intent sheet) {
        return sheet.getStringExtra(AutoResolveHelper.EXTRA_PAYMENT_DATA_REQUEST);
    }

    public static Intent paid(String paymentDataJson) {
        return new Intent().putExtra(PaymentData.EXTRA_PAYMENT_DATA, paymentDataJson);
    }
}
