package com.elmelin.vpnapp;

import android.content.Context;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The host's part: a device gives a text toast a view holding its text where the app targets SDK 29 or lower. */
@Implements(Toast.class)
public class DeviceToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        if (context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.Q) {
            return toast;
        }
        LinearLayout layout = new LinearLayout(context);
        TextView textView = new TextView(context);
        textView.setText(text);
        layout.addView(textView);
        toast.setView(layout);
        return toast;
    }
}
