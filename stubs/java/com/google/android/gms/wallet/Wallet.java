// Stand-in for Google Pay's wallet library (com.google.android.gms:play-services-wallet), which no
// registry here serves: only the members that the app calls. It answers unpaid: see PaymentsClient.
package com.google.android.gms.wallet;

import android.app.Activity;

public final class Wallet {

    public static PaymentsClient getPaymentsClient(Activity activity, WalletOptions options) {
        return new PaymentsClient();
    }

    public static final class WalletOptions {
        final int environment;

        private WalletOptions(int environment) {
            this.environment = environment;
        }

        public static final class Builder {
            private int environment;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment);
            }
        }
    }
}
