/*
 * Lets a logged-in user redeem a ticket number built from three fields, and offers links to
 * support pages plus an email share chooser. The submit button joins the fields and calls
 * callAPITicket, which posts a JSON request through a Volley queue that is created on first use.
 * The success listener reads the "status" field and then shows the server message, reports an
 * invalid ticket, or closes the screen after a successful update. Both listeners hide the progress
 * bar that was shown before the request, and showToast posts every message to the UI thread.
 * onDestroy stops the queue if one was created.
 */
package com.elmelin.vpnapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketActivity extends AppCompatActivity {

    private static final String TAG = "TicketActivity";
    private EditText first_number, second_number, country_code;
    private ProgressBar progressBar;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        first_number = findViewById(R.id.first_number);
        second_number = findViewById(R.id.second_number);
        country_code = findViewById(R.id.country_code);
        final View btn_submit_ticket = findViewById(R.id.submit_ticket);
        btn_submit_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three fields must be non-empty. The text is not trimmed, so a field holding
                // only whitespace counts as filled.
                if ((!first_number.getText().toString().isEmpty()) && (!second_number.getText().toString().isEmpty()) &&
                        (!country_code.getText().toString().isEmpty())) {
                    // The fields are joined with hyphens, e.g. "123", "456" and "98" give
                    // "123-456-98".
                    String ticket_number = first_number.getText().toString() + "-" + second_number.getText().toString() + "-" + country_code.getText().toString();
                    callAPITicket(ticket_number);
                }else{
                    showToast("Fill in the blanks");
                }

            }
        });

        progressBar = findViewById(R.id.ads_progressBar);

        View telegram_support = findViewById(R.id.telegram_support);
        telegram_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each support link opens inside the in-app WebVisor screen, which loads the page
                // named by the "url" extra.
                Intent intent = new Intent(TicketActivity.this, WebVisor.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("url","https://t.me/ExampleSupport");
                startActivity(intent);
            }
        });

        View instagram_support = findViewById(R.id.instagram_support);
        instagram_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TicketActivity.this, WebVisor.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("url","https://www.instagram.com/example.support/");
                startActivity(intent);
            }
        });

        View vpak_support = findViewById(R.id.vpak);
        vpak_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TicketActivity.this, WebVisor.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("url","https://www.partner-site.example/");
                startActivity(intent);
            }
        });

        View ic_email = findViewById(R.id.ic_email);
        ic_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses ACTION_SEND with a plain-text type, a preset subject and a preset
                // recipient, wrapped in a chooser so the user picks the app that sends it.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Honey VPN");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@vpn-service.example" });
                startActivity(Intent.createChooser(emailIntent, "Share With!"));
            }
        });
    }

    /**
     * Needs a stored "memberKey". Without one, the user is asked to log in, and nothing is sent
     * and no progress bar is shown.
     */
    private void callAPITicket(String ticket_number) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String memberkey = pref.getString("memberKey", "");
        if (memberkey.isEmpty()) {
            showToast("Please login!");
            return;
        }
        progressBar.setVisibility(View.VISIBLE);

        // Each call builds a new POST to the API endpoint. getBody supplies the JSON payload, and
        // the two listener factories below handle the reply.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://vpn-service.example/api/main/index/", createMyTicketReqSuccessListener(), createMyTicketReqErrorListener()) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // JSONObject escapes the user-entered values
                JSONObject body = new JSONObject();
                try {
                    // The "method" field selects the server action. memberKey and ticket_number
                    // come from the enclosing method's parameters and locals.
                    body.put("method", "update_ticket_point");
                    body.put("memberKey", memberkey);
                    body.put("ticket_number", ticket_number);
                    body.put("api_version", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If a put fails, the exception is printed and the fields added so far are still
                // sent.
                return body.toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // The queue is created on the first submission and reused for later ones.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // DefaultRetryPolicy takes this value as its initial timeout in milliseconds, together
        // with the library's default retry count and backoff multiplier.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
    }

    private Response.Listener<String> createMyTicketReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The bar is hidden before parsing, so it disappears even when the reply cannot be
                // parsed.
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Status "0" carries a server message to display, and "1" means the call
                    // succeeded. Any other status does nothing beyond hiding the progress bar.
                    switch (status) {
                        case "0":
                            String message = jsonObject.getString("message");
                            showToast(message);
                            break;
                        case "1":
                            JSONObject apiResult = jsonObject.getJSONObject("api_result");
                            // optJSONObject returns null when "data" is missing or is not an
                            // object. That case is treated as an unknown ticket, and the screen
                            // stays open so the user can correct the input.
                            JSONObject data = apiResult.optJSONObject("data");
                            if(data == null){
                                showToast("Invalid Ticket Number!");
                                return;
                            }
                            showToast("Your Expire Days has been updated!");
                            // The screen closes only after a successful update.
                            finish();
                            break;
                    }
                } catch (JSONException e) {
                    // A missing "status" field or a malformed body ends here with only a stack
                    // trace, and the user sees no toast.
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener createMyTicketReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every network or HTTP error shows the same toast and hides the progress bar.
                showToast("Network Connecting");
                progressBar.setVisibility(View.GONE);
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only after at least one submission, so the null check covers screens
        // where nothing was sent.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Can be called from any thread, because the toast is built and shown on the UI thread.
     */
    private void showToast(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(TicketActivity.this, message, Toast.LENGTH_SHORT);
                // On newer Android versions, getView can return null for text toasts. Centring is
                // applied only when the view is a LinearLayout with at least one child, and its
                // first child is cast to the message TextView.
                LinearLayout toastLayout = toast.getView() instanceof LinearLayout ? (LinearLayout) toast.getView() : null;
                if (toastLayout != null && toastLayout.getChildCount() > 0) {
                    TextView toastText = (TextView) toastLayout.getChildAt(0);
                    toastText.setGravity(Gravity.CENTER);
                }
                toast.show();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
