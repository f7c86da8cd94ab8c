// Stand-in for Google Pay's wallet library (com.google.android.gms:play-services-wallet), which no
// registry here serves: only the members that the app calls. It answers unpaid: see PaymentsClient.
package com.google.android.gms.wallet;

import android.content.Intent;

/** The payment sheet's answer: the Google Pay API's PaymentData JSON, carried in the result Intent. */
public final class PaymentData {
    static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.EXTRA_PAYMENT_DATA";
    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData getFromIntent(Intent data) {
        String json = data == null ? null : data.getStringExtra(EXTRA_PAYMENT_DATA);
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() {
        return json;
    }
}
