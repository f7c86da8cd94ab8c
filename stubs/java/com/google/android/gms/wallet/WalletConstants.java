// Stand-in for Google Pay's wallet library (com.google.android.gms:play-services-wallet), which no
// registry here serves: only the members that the app calls. It answers unpaid: see PaymentsClient.
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int ENVIRONMENT_TEST = 3;
}
