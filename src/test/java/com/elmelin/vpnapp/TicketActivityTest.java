/*
 * Robolectric tests of TicketActivity, which takes a ticket as two number fields plus a country
 * code and sends it for the stored member. submit fills all three fields and taps submit, so each
 * call replaces the earlier input. The tests cover checks made before any request, a ticket that
 * is valid only once, server and network failures shown as toasts, and the support links.
 */
package com.elmelin.vpnapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TicketActivityTest {

    private TicketActivity openTicketScreen() {
        return Robolectric.buildActivity(TicketActivity.class).setup().get();
    }

    private static void submit(TicketActivity ticket, String first, String second, String country) {
        ((EditText) ticket.findViewById(R.id.first_number)).setText(first);
        ((EditText) ticket.findViewById(R.id.second_number)).setText(second);
        ((EditText) ticket.findViewById(R.id.country_code)).setText(country);
        ticket.findViewById(R.id.submit_ticket).performClick();
    }

    @Test
    public void blankFieldOrNoMemberIsRefusedBeforeAnyRequest() {
        TicketActivity ticket = openTicketScreen();
        // No member is stored and one field is blank, yet the blank message appears, so the blank
        // check runs before the member check.
        submit(ticket, "1111", "", "US");
        // These checks post their toasts without waiting on the network, so one idle of the main
        // looper is enough.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fill in the blanks", ShadowToast.getTextOfLatestToast());

        submit(ticket, "1111", "2222", "US");
        shadowOf(Looper.getMainLooper()).idle();
        // With every field filled but no memberKey stored, the app shows the login message.
        assertEquals("Please login!", ShadowToast.getTextOfLatestToast());

        // The blank check is repeated with toasts made as on a current Android, which have no
        // view.
        Host.targetCurrentAndroid();
        submit(ticket, "", "2222", "US");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fill in the blanks", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validTicketUpdatesExpiryOnceThenIsInvalid() throws Exception {
        Host.signIn();
        TicketActivity ticket = openTicketScreen();
        // Plain http is routed to a closed port, so this success shows that the ticket request
        // goes over https.
        Host.withoutCleartext(() -> {
            submit(ticket, "1111", "2222", "US");
            Host.waitForToast("Your Expire Days has been updated!");
        });
        assertTrue(ticket.isFinishing());

        // The same numbers sent a second time are refused, so a ticket works only once.
        TicketActivity again = openTicketScreen();
        submit(again, "1111", "2222", "US");
        Host.waitForToast("Invalid Ticket Number!");
        assertFalse(again.isFinishing());
    }

    @Test
    public void unknownMemberGetsServersMessageAndServerDownSaysNetwork() throws Exception {
        TicketActivity ticket = openTicketScreen();
        // A stored key the server does not know brings the server's login message rather than the
        // local one.
        android.preference.PreferenceManager.getDefaultSharedPreferences(ticket).edit()
                .putString("memberKey", "not-a-member").commit();
        submit(ticket, "3333", "4444", "DE");
        Host.waitForToast("Please login again!");

        Host.withServerDown(() -> {
            submit(ticket, "3333", "4444", "DE");
            // An unreachable server brings the app's own network message.
            Host.waitForToast("Network Connecting");
        });
    }

    @Test
    public void supportLinksOpenInWebVisorAndEmailInAChooser() {
        TicketActivity ticket = openTicketScreen();
        // links[i] pairs with urls[i], and each link opens WebVisor with that url extra.
        int[] links = {R.id.telegram_support, R.id.instagram_support, R.id.vpak};
        String[] urls = {"https://t.me/ExampleSupport", "https://www.instagram.com/example.support/",
                "https://www.partner-site.example/"};
        for (int i = 0; i < links.length; i++) {
            ticket.findViewById(links[i]).performClick();
            Intent opened = shadowOf(ticket).getNextStartedActivity();
            assertEquals(WebVisor.class.getName(), opened.getComponent().getClassName());
            assertEquals(urls[i], opened.getStringExtra("url"));
        }

        ticket.findViewById(R.id.ic_email).performClick();
        Intent chooser = shadowOf(ticket).getNextStartedActivity();
        // Email goes through a chooser that wraps ACTION_SEND, with the support address as the
        // first EXTRA_EMAIL entry.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("support@vpn-service.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
