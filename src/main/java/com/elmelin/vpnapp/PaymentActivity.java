/*
 * Shows the subscription plans and payment methods returned by the server and charges the chosen
 * plan, either through a server-side charge that returns a payment page URL or through Google Pay.
 * onCreate fires callAPI, whose success listener fills the plan and method lists and then calls
 * setupAdapter. Taps on the two lists store the chosen positions in mSelectedSubScribeItemIndex
 * and mSelectedPayItemIndex, which both charge paths read. The confirm view posts a plain charge,
 * while the Google Pay button opens the payment sheet, whose result returns through
 * onActivityResult into handlePaymentSuccess, which posts a Google Pay charge. Every server call
 * is a JSON POST to SERVER_URL_API made with Volley, with the progress bar shown before it and
 * hidden in its listeners.
 */
package com.elmelin.vpnapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.stripe.android.model.Token;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity  {

    /**
     * Single endpoint for every call; the operation is chosen by the "method" field of each JSON
     * body, such as get_plan_list, charge or chargeGooglePay.
     */
    private static final String SERVER_URL_API = "https://service.example/api/main/index/";

    private TextView confirmView;
    private LinearLayout linearLayout;
    private PaymentAdapter customAdapter;
    private SubscribeAdapter subscribeAdapter ;
    private ProgressBar progressBar;
    private ListView simpleList, subscribeList;
    /**
     * Filled by the plan-list response and passed to SubscribeAdapter;
     * mSelectedSubScribeItemIndex, a row position in that list view, is used directly as an index
     * into it.
     */
    private ArrayList<PaymentPlan> subscribePlanList;
    /**
     * Filled by the same response and passed to PaymentAdapter, which keeps this same list
     * reference, so row positions and indexes here line up.
     */
    private ArrayList<PaymentMethod> paymentMethodList;
    /**
     * Both selection fields start at 0, the first item, matching each adapter's initial
     * selectIndex, and are mirrored into the adapters on every tap so the highlighted row and the
     * charged item agree.
     */
    private int mSelectedPayItemIndex;
    private int mSelectedSubScribeItemIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        simpleList = findViewById(R.id.simpleListView);
        mSelectedPayItemIndex = 0;
        linearLayout = findViewById(R.id.payment_content);
        progressBar = findViewById(R.id.payment_progressBar);
        subscribeList = findViewById(R.id.subscribeListView);
        confirmView = findViewById(R.id.payment_confirm);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callTaskforCharge();
            }
        });


        // Created before callAPI because its response listener appends to these lists and
        // setupAdapter hands them to the adapters; the clear calls act on lists that are already
        // empty.
        subscribePlanList = new ArrayList<>();
        paymentMethodList = new ArrayList<>();
        subscribePlanList.clear();
        paymentMethodList.clear();


        // Asynchronous: both lists stay empty until the response arrives, and the charge paths
        // index into them, so they depend on the user acting after setupAdapter has shown the
        // content.
        callAPI();

        /////////////////// Google Pay ///////////////////////
        mPaymentsClient = PaymentsUtil.createPaymentsClient(this);

        mGooglePayButton = findViewById(R.id.gpay);
        mGooglePayStatusText = findViewById(R.id.googlepay_status);

        // Asks Google Pay whether this device can pay; the button is made visible only through
        // setGooglePayAvailable when the answer is true.
        possiblyShowGooglePayButton();

        mGooglePayButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPayment(view);
                    }
                });
        //////////////////// /Google Pay ///////////////////////
    }


    ////////////////////////// Google Pay //////////////////////////////
    // Request code used to track the payment data activity.

    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;
    // A client for interacting with the Google Pay API.
    private PaymentsClient mPaymentsClient;

    // Google Pay button
    @NonNull
    private View mGooglePayButton;

    @NonNull
    private TextView mGooglePayStatusText;

    public void requestPayment(View view) {

        // Blocks a second tap from opening another payment sheet while one is pending;
        // onActivityResult makes the button clickable again.
        mGooglePayButton.setClickable(false);

        // Discounted price in micros, plus 3%.
        Double original_price = Double.valueOf(subscribePlanList.get(mSelectedSubScribeItemIndex).plan_original_price);
        Double discount = Double.valueOf(subscribePlanList.get(mSelectedSubScribeItemIndex).plan_discount);
        Double purchase_price = original_price * (100.0 - discount) / 100;
        // Example: original price 10 with discount 20 gives 10 * 80 / 100 = 8.0, then 8.0 * 1e6 *
        // 1.03 gives about 8,240,000 micros, and the long cast below drops any fraction.
        Double paid_amount = purchase_price * 1E06 * 1.03;
        long priceMicros = (long) paid_amount.doubleValue();


        String paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(PaymentsUtil.microsToString(priceMicros));
        if (paymentDataRequestJson == null) {
            return;
        }
        PaymentDataRequest request =
                PaymentDataRequest.fromJson(paymentDataRequestJson);


        if (request != null) {
            // resolveTask shows the payment sheet and delivers its outcome to onActivityResult
            // tagged with LOAD_PAYMENT_DATA_REQUEST_CODE, which is how that result is matched back
            // to this call.
            AutoResolveHelper.resolveTask(
                    mPaymentsClient.loadPaymentData(request),
                    this,
                    LOAD_PAYMENT_DATA_REQUEST_CODE);
        }
    }

    /**
     * Returns without touching any view when either the request JSON or the parsed request is
     * null, so the button and status text stay as the layout defines them.
     */
    private void possiblyShowGooglePayButton() {

        final String isReadyToPayJson = PaymentsUtil.getIsReadyToPayRequest();
        if (isReadyToPayJson == null) {
            return;
        }

        // The call to isReadyToPay is asynchronous and returns a Task. We need to provide an
        // OnCompleteListener to be triggered when the result of the call is known.
        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson);
        if (request == null) {
            return;
        }
        Task<Boolean> task = mPaymentsClient.isReadyToPay(request);
        // The activity-bound overload scopes the listener to this activity, and the Tasks API
        // removes it when the activity stops, so no callback reaches a stopped screen.
        task.addOnCompleteListener(this,
                new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            setGooglePayAvailable(task.getResult());
                        } else {
                            // On failure only a warning is logged; the button and status text are
                            // not changed.
                            Log.w("isReadyToPay failed", task.getException());
                        }
                    }
                });
    }

    /**
     * Handle a result from the Google Pay integration.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Google Pay request code is handled; results for any other code are ignored
        // here.
        switch (requestCode) {
            // Value passed in AutoResolveHelper
            case LOAD_PAYMENT_DATA_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        handlePaymentSuccess(paymentData);
                        break;
                    // A cancelled sheet needs no work beyond re-enabling the button after the
                    // inner switch.
                    case Activity.RESULT_CANCELED:
                        break;
                    // RESULT_ERROR carries a Status inside the intent; its code is only logged by
                    // handleError, and nothing is shown to the user.
                    case AutoResolveHelper.RESULT_ERROR:
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        handleError(status.getStatusCode());
                        break;
                    default:
                        // Do nothing.
                }
                // Re-enables the Google Pay payment button.
                mGooglePayButton.setClickable(true);
                break;
        }
    }

    /**
     * Takes the gateway token from paymentMethodData.tokenizationData, reads client_ip from inside
     * that token, turns the same string into a Stripe Token and posts its id with the IP. Any
     * missing key, including info.billingAddress.name used for logging, raises JSONException,
     * which is logged and stops before a charge is sent.
     */
    private void handlePaymentSuccess(PaymentData paymentData) {
        final String paymentInfo = paymentData.toJson();
        if (paymentInfo == null) {
            return;
        }

        try {
            JSONObject paymentMethodData = new JSONObject(paymentInfo).getJSONObject("paymentMethodData");
            // A placeholder token means the example gateway is still configured.
            if (paymentMethodData.getJSONObject("tokenizationData").getString("type").equals("PAYMENT_GATEWAY")
                    && paymentMethodData.getJSONObject("tokenizationData").getString("token").equals("examplePaymentMethodToken")) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Warning");
                alertDialogBuilder.setMessage("Gateway name set to \"example\" - please modify Constants.java and replace it with your own gateway.");
                alertDialogBuilder.setPositiveButton("OK", null);
                alertDialogBuilder.create().show();
            }

            // Logging billing name.
            Log.d("BillingName", paymentMethodData.getJSONObject("info").getJSONObject("billingAddress").getString("name"));

            String tokenJson = paymentMethodData.getJSONObject("tokenizationData").getString("token");
            // The token field is itself a JSON string, so it is parsed a second time to reach
            // client_ip.
            JSONObject json_token = new JSONObject(tokenJson);
            String clientIp = json_token.getString("client_ip");

            // Token.fromString parses the same JSON; when it yields null no charge is posted and
            // the user sees nothing.
            Token token = Token.fromString(tokenJson);
            if(token != null) {
                callTaskforChargeGooglePay(token.getId(), clientIp);
            }
        } catch (JSONException e) {
            Log.e("handlePaymentSuccess", "Error: " + e.toString());
            return;
        }
    }

    /**
     * Recomputes the amount exactly as requestPayment does from the currently selected plan, so
     * the two agree only while the plan selection is unchanged between opening the sheet and this
     * call.
     */
    private void callTaskforChargeGooglePay(String token, String IP) {

        final String CHARGE_METHOD = "chargeGooglePay";
        final String TEST_MODE = "1";

        SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The member key defaults to an empty string when none is saved, and that empty value is
        // still sent.
        final String memberKey =  myPreferences.getString("memberKey","");

        Double original_price = Double.valueOf(subscribePlanList.get(mSelectedSubScribeItemIndex).plan_original_price);
        Double discount = Double.valueOf(subscribePlanList.get(mSelectedSubScribeItemIndex).plan_discount);
        Double purchase_price = original_price * (100.0 - discount) / 100;
        Double paid_amount = purchase_price * 1E06 * 1.03;
        // paid_amount carries the marked-up micros as formatted by PaymentsUtil.microsToString,
        // while payment_network_amount carries the plain discounted price as Double text, for
        // example "8.0" for 10 at 20 percent.
        String paid_amount_string = PaymentsUtil.microsToString((long) paid_amount.doubleValue());
        String purchase_price_string = String.valueOf(purchase_price);

        progressBar.setVisibility(View.VISIBLE);


        // Success goes to the Google Pay listener, which closes this screen on status 1; failures
        // share the error listener of the plain charge path.
        StringRequest myReq = new StringRequest(Request.Method.POST,
                SERVER_URL_API,
                createGooglePayChargeMyReqSuccessListener(),
                createChargeMyReqErrorListener()) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // JSONObject.quote escapes and wraps each value taken from preferences, the plan,
                // the token and the IP, while the two amount strings are placed between literal
                // quotes unescaped because they are built here from numbers.
                String jsonString = "{"+
                        "\"method\":\""+CHARGE_METHOD+"\","+
                        "\"memberKey\":"+JSONObject.quote(memberKey)+","+
                        "\"plan_id\":"+JSONObject.quote(subscribePlanList.get(mSelectedSubScribeItemIndex).id)+","+
                        "\"period\":"+JSONObject.quote(subscribePlanList.get(mSelectedSubScribeItemIndex).plan_duration)+","+
                        "\"price\":"+JSONObject.quote(subscribePlanList.get(mSelectedSubScribeItemIndex).plan_original_price)+","+
                        "\"paid_amount\":\""+paid_amount_string+"\","+
                        "\"payment_network_amount\":\""+purchase_price_string+"\","+
                        "\"payment_method\":\"Google_pay\","+
                        "\"is_test\":\""+TEST_MODE+"\","+
                        "\"token\":"+JSONObject.quote(token)+","+
                        "\"client_ip\":"+JSONObject.quote(IP)+","+
                        "\"item_name\":\"VPN subscribe\",\"api_version\":\"1\"}";
                // getBytes uses the platform default charset, which is UTF-8 on Android and so
                // matches the declared content type.
                return jsonString.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        // Passes 0 as the initial timeout; Volley's HurlStack hands that value to
        // HttpURLConnection, where 0 means waiting with no time limit.
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(myReq);
    }

    /**
     * Status "0" shows the server's message, status "1" means the subscription was extended so the
     * activity finishes, and any other status does nothing. A response that fails to parse is only
     * printed, with the progress bar already hidden.
     */
    private Response.Listener<String> createGooglePayChargeMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                progressBar.setVisibility(View.GONE);


                try {
                    JSONObject obj = new JSONObject(response);

                    String status = obj.getString("status");
                    switch ( status ) {
                        case "0":

                            String message = obj.getString("message");
                            showToast(message);
                            break;

                        case "1":

                            showToast("Your Expire Days has been updated!");
                            finish();

                            break;

                        default:
                            break;
                    }


                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Logs the status code of a failed loadPaymentData call.
     *
     * @param statusCode status code taken from the result intent.
     */
    private void handleError(int statusCode) {
        Log.w("loadPaymentData failed", String.format("Error code: %d", statusCode));
    }

    /**
     * If isReadyToPay returned {@code true}, show the button and hide the status text. Otherwise,
     * notify the user that Google Pay is not available.
     *
     * @param available isReadyToPay API response.
     */
    private void setGooglePayAvailable(boolean available) {
        if (available) {
            mGooglePayStatusText.setVisibility(View.GONE);
            mGooglePayButton.setVisibility(View.VISIBLE);
        } else {
            // When Google Pay is unavailable only the status text changes; the button's visibility
            // stays as it was.
            mGooglePayStatusText.setText(R.string.googlepay_status_unavailable);
        }
    }

    ///////////////////// Google Pay /////////////////////////////////


    private void setupAdapter(){



        // Runs after the plan-list response: binds both lists, wires row taps to the selection
        // fields, reveals the content and then sizes each list view to its full height.
        subscribeAdapter = new  SubscribeAdapter(this, subscribePlanList);
        subscribeList.setAdapter(subscribeAdapter);
        subscribeList.setClickable(true);

        subscribeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int selectIndex, long id)  {

                // Stores the tapped row for the charge methods and redraws the list so the adapter
                // highlights the new row.
                mSelectedSubScribeItemIndex = selectIndex;
                subscribeAdapter.selectIndex =selectIndex;
                subscribeAdapter.notifyDataSetChanged();
            }
        });
        customAdapter = new PaymentAdapter(this, paymentMethodList);
        simpleList.setAdapter(customAdapter);
        simpleList.setClickable(true);
        simpleList.setMinimumHeight(500);

        simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int selectIndex, long id)  {


                // Same pattern for payment methods; callTaskforCharge sends the name of the entry
                // at this position.
                mSelectedPayItemIndex = selectIndex;
                customAdapter.selectIndex =selectIndex;
                customAdapter.notifyDataSetChanged();


            }
        });

        // The content container is made visible only here, so it stays hidden if the plan list
        // never loads.
        linearLayout.setVisibility(View.VISIBLE);

        // Each list view gets an explicit height equal to all its rows plus the dividers between
        // them, so every row is shown at once without the list scrolling on its own.
        ListAdapter subscribeListAdapter = subscribeList.getAdapter();
        if (subscribeListAdapter != null) {
            int totHeight = 0;
            for (int i = 0; i < subscribeListAdapter.getCount(); i++) {
                View listItem = subscribeListAdapter.getView(i, null, subscribeList);
                listItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                // measure(0, 0) passes an UNSPECIFIED MeasureSpec of size 0, so each row reports
                // its natural height.
                listItem.measure(0, 0);
                totHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = subscribeList.getLayoutParams();
            // Example: three rows of 120 px with a 2 px divider give 360 + 2 * (3 - 1) = 364 px.
            params.height = totHeight + (subscribeList.getDividerHeight() * (subscribeListAdapter.getCount() - 1)) ;
            subscribeList.setLayoutParams(params);
            subscribeList.requestLayout();
        }



        // Same sizing for the payment method list.
        ListAdapter simpleListAdapter = simpleList.getAdapter();
        if (simpleListAdapter != null) {
            int totHeight = 0;
            for (int i = 0; i < simpleListAdapter.getCount(); i++) {
                View listItem = simpleListAdapter.getView(i, null, simpleList);
                listItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                listItem.measure(0, 0);
                totHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = simpleList.getLayoutParams();
            params.height = totHeight + (simpleList.getDividerHeight() * (simpleListAdapter.getCount() - 1)) ;
            simpleList.setLayoutParams(params);
            simpleList.requestLayout();
        }
    }

    private void showToast(final String strMessage) {
        // run on ui thread in case we're not
        runOnUiThread(new Runnable() {

            public void run() {

                Toast toast = Toast.makeText(PaymentActivity.this, strMessage, Toast.LENGTH_SHORT);

                // The instanceof test also rejects a null view, which newer platform versions
                // return for plain text toasts, so centering is simply skipped there.
                LinearLayout layout = toast.getView() instanceof LinearLayout ? (LinearLayout) toast.getView() : null;
                if (layout != null && layout.getChildCount() > 0) {
                    TextView tv = (TextView) layout.getChildAt(0);
                    tv.setGravity(Gravity.CENTER);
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


    private void attemptLogin() {

    }

    /**
     * Posts a charge for the selected plan and payment method without the 3% markup used by Google
     * Pay; paid_amount is the discounted price as Double text, for example "8.0" for 10 at 20
     * percent. On status 1 the reply supplies a payment URL that createChargeMyReqSuccessListener
     * opens.
     */
    private void callTaskforCharge() {

        final String CHARGE_METHOD = "charge";
        final String TEST_MODE = "1";

        SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final String memberKey =  myPreferences.getString("memberKey","");
        Double original_price = Double.valueOf(subscribePlanList.get(mSelectedSubScribeItemIndex).plan_original_price);
        Double discount = Double.valueOf(subscribePlanList.get(mSelectedSubScribeItemIndex).plan_discount);
        Double purchase_price = original_price * (100.0 - discount) / 100;

        progressBar.setVisibility(View.VISIBLE);


        StringRequest myReq = new StringRequest(Request.Method.POST,
                SERVER_URL_API,
                createChargeMyReqSuccessListener(),
                createChargeMyReqErrorListener()) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // payment_method carries the method's name field, not the display name shown in
                // the list.
                String jsonString = "{"+
                        "\"method\":\""+CHARGE_METHOD+"\","+
                        "\"memberKey\":"+JSONObject.quote(memberKey)+","+
                        "\"plan_id\":"+JSONObject.quote(subscribePlanList.get(mSelectedSubScribeItemIndex).id)+","+
                        "\"period\":"+JSONObject.quote(subscribePlanList.get(mSelectedSubScribeItemIndex).plan_duration)+","+
                        "\"price\":"+JSONObject.quote(subscribePlanList.get(mSelectedSubScribeItemIndex).plan_original_price)+","+
                        "\"paid_amount\":\""+purchase_price+"\","+
                        "\"payment_method\":"+JSONObject.quote(paymentMethodList.get(mSelectedPayItemIndex).name)+","+
                        "\"is_test\":\""+TEST_MODE+"\","+
                        "\"item_name\":\"VPN subscribe\",\"api_version\":\"1\"}";
                return jsonString.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(myReq);
    }

    /**
     * Requests plans and payment methods; the body holds only the method name and API version,
     * with no member key.
     */
    private void callAPI() {


        final String GET_PLAN_LIST = "get_plan_list";

        progressBar.setVisibility(View.VISIBLE);


        StringRequest myReq = new StringRequest(Request.Method.POST,
                SERVER_URL_API,
                createMyReqSuccessListener(),
                createMyReqErrorListener()) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                String jsonString = "{\"method\":\""+GET_PLAN_LIST+"\",\"api_version\":\"1\"}";
                return jsonString.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(myReq);

    }


    /**
     * On status 1 reads api_result.data.plan_list and payment_method_list, appends one object per
     * entry to the shared lists and then calls setupAdapter. A missing field throws JSONException
     * mid-loop, which skips setupAdapter and leaves the content hidden, while entries parsed
     * before the failure stay in the lists.
     */
    private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                progressBar.setVisibility(View.GONE);


                try {
                    JSONObject obj = new JSONObject(response);

                    String status = obj.getString("status");
                    switch ( status ) {
                        case "0":

                            String message = obj.getString("message");
                            showToast(message);
                            break;

                        case "1":

                            JSONObject api_result =  obj.getJSONObject("api_result");
                            JSONObject data = api_result.getJSONObject("data");


                            JSONArray plan_list = data.getJSONArray("plan_list");
                            for(int i=0; i<plan_list.length(); i++){

                                JSONObject plan_list_item = plan_list.getJSONObject(i);
                                String plan_id, plan_name,plan_type, plan_original_price, plan_purchase_price, plan_discount, plan_duration, plan_status;
                                plan_id = plan_list_item.getString("id");
                                plan_name = plan_list_item.getString("plan_name");
                                plan_type = plan_list_item.getString("plan_type");
                                plan_original_price = plan_list_item.getString("plan_original_price");
                                plan_purchase_price = plan_list_item.getString("plan_purchase_price");
                                plan_discount = plan_list_item.getString("plan_discount");
                                plan_duration = plan_list_item.getString("plan_duration");
                                // Every plan field is read as a string, including prices and
                                // discount, which the charge code later parses with
                                // Double.valueOf.
                                plan_status = plan_list_item.getString("status");
                                subscribePlanList.add(new PaymentPlan(plan_id, plan_name,plan_type, plan_original_price, plan_purchase_price, plan_discount, plan_duration, plan_status ));
                            }

                            JSONArray payment_method_list = data.getJSONArray("payment_method_list");
                            for(int i=0; i<payment_method_list.length(); i++){
                                JSONObject method_list_item = payment_method_list.getJSONObject(i);
                                String method_id, method_name, method_display_name, method_image, method_environment, method_status;
                                JSONObject method_attribute;
                                method_id = method_list_item.getString("id");
                                method_name = method_list_item.getString("name");
                                method_display_name = method_list_item.getString("display_name");
                                method_image = method_list_item.getString("image");
                                method_environment = method_list_item.getString("environment");
                                method_status = method_list_item.getString("status");
                                // No attribute object is read from the response, so every method
                                // is built with null here.
                                method_attribute = null;
                                paymentMethodList.add(new PaymentMethod(method_id, method_name, method_display_name, method_image, method_attribute, method_status, method_environment));
                            }
                            setupAdapter();

                            break;

                        default:
                            break;
                    }


                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Shared by both charge paths: any Volley failure, such as a network error or a non-2xx reply,
     * shows the same card message and hides the progress bar.
     */
    private Response.ErrorListener createChargeMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               showToast("Oops! Please check your bank card info.");
               progressBar.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Status 1 carries data.payment_info, a URL passed to WebVisor in the "url" extra; with
     * CLEAR_TOP and SINGLE_TOP, a WebVisor already in this task has the activities above it
     * cleared and receives the intent instead of a new instance being stacked.
     */
    private Response.Listener<String> createChargeMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                progressBar.setVisibility(View.GONE);


                try {
                    JSONObject obj = new JSONObject(response);

                    String status = obj.getString("status");
                    switch ( status ) {
                        case "0":

                            String message = obj.getString("message");
                            showToast(message);
                            break;

                        case "1":

                            JSONObject api_result =  obj.getJSONObject("api_result");
                            JSONObject data = api_result.getJSONObject("data");
                            String paymentUrl = data.getString("payment_info");

                            Intent intent = new Intent(PaymentActivity.this , WebVisor.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("url", paymentUrl);
                            startActivity(intent);

                            break;

                        default:
                            break;
                    }


                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * A failed plan-list request only hides the progress bar; the content stays hidden and no
     * message is shown.
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               progressBar.setVisibility(View.GONE);
            }
        };
    }
}
