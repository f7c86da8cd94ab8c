// Stand-in for Google Pay's wallet library (com.google.android.gms:play-services-wallet), which no
// registry here serves: only the members that the app calls. It answers unpaid: see PaymentsClient.
package com.google.android.gms.wallet;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
    /** No Google Pay account is on this machine: only code among the tests sets it ready. */
    static boolean readyToPay = false;

    PaymentsClient() {
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(readyToPay);
    }

    /** The payment data come from the payment sheet, which AutoResolveHelper.resolveTask opens. */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        Intent sheet = new Intent(AutoResolveHelper.ACTION_PAYMENT_SHEET)
                .putExtra(AutoResolveHelper.EXTRA_PAYMENT_DATA_REQUEST, request.json);
        return Tasks.forException(new AutoResolveHelper.SheetNeeded(sheet));
    }
}
