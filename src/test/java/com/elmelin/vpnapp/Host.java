package com.elmelin.vpnapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** What the tests need of the host: the signed-in member, and time for the stand-in server to answer. */
final class Host {
    /** A member of stubs/server-data.json, as the app's sign-in stores it. */
    static final String MEMBER_KEY = "member-key-demo";

    private Host() {
    }

    static void signIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("memberKey", MEMBER_KEY).commit();
    }

    /** Runs the main looper, with short real pauses for the network, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    interface Action {
        void run() throws Exception;
    }

    /** Runs the action with the server out of reach: requests go to a closed port on this machine. */
    static void withServerDown(Action action) throws Exception {
        withUnreachable(action, "http", "https");
    }

    /** Runs the action with only https getting through, as where cleartext is refused. */
    static void withoutCleartext(Action action) throws Exception {
        withUnreachable(action, "http");
    }

    private static void withUnreachable(Action action, String... schemes) throws Exception {
        for (String scheme : schemes) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "9");
        }
        try {
            action.run();
        } finally {
            for (String scheme : schemes) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
        }
    }

    /** Makes the app target an Android whose text toasts come without a view. */
    static void targetCurrentAndroid() {
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }
}
