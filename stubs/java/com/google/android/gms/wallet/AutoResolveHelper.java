// Stand-in for Google Pay's wallet library (com.google.android.gms:play-services-wallet), which no
// registry here serves: only the members that the app calls. It answers unpaid: see PaymentsClient.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    static final String ACTION_PAYMENT_SHEET = "com.google.android.gms.wallet.ACTION_LOAD_PAYMENT_DATA";
    static final String EXTRA_PAYMENT_DATA_REQUEST = "com.google.android.gms.wallet.EXTRA_PAYMENT_DATA_REQUEST";
    static final String EXTRA_STATUS_CODE = "com.google.android.gms.wallet.EXTRA_STATUS_CODE";

    /** A task that needs the payment sheet: the sheet's result reaches onActivityResult. */
    static final class SheetNeeded extends Exception {
        final Intent sheet;

        SheetNeeded(Intent sheet) {
            this.sheet = sheet;
        }
    }

    public static void resolveTask(Task<PaymentData> task, Activity activity, int requestCode) {
        if (task.getException() instanceof SheetNeeded) {
            activity.startActivityForResult(((SheetNeeded) task.getException()).sheet, requestCode);
        }
    }

    public static Status getStatusFromIntent(Intent data) {
        return data == null || !data.hasExtra(EXTRA_STATUS_CODE) ? null : new Status(data.getIntExtra(EXTRA_STATUS_CODE, 0));
    }
}
