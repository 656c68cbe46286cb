/*
 * Looks up an order by the ID the user types on a remote service, then starts a sale for that
 * order's amount with the user ID and password on screen. onCreate restores saved credentials,
 * binds the views, keeps the pay button disabled until the order field has non-blank text, and
 * requests runtime permissions. Pressing pay or the keyboard action validates the three fields and
 * calls payWithOrderIdService, which fetches the order, shows a progress dialog and passes
 * order_id and amount to jarClass.startProcess. The static setData and setCommand update the
 * screen through the static handler and views assigned in onCreate, so they only work after
 * onCreate has run.
 */
package solution.com.newmosambee.Activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.gson.JsonObject;
import com.rennetix.lib.ResultData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import solution.com.newmosambee.Constants.Constants;
import solution.com.newmosambee.JARClass;
import solution.com.newmosambee.R;
import solution.com.newmosambee.webService.NewRennetixService;
import solution.com.newmosambee.webService.ServiceGenerated;

import timber.log.Timber;

public class PayWithOrderIDActivity extends Activity {
    @BindView(R.id.frameContainer)
    FrameLayout container;
    @BindView(R.id.btn_payment)
    Button btnPayment;
    @BindView(R.id.textUserId)
    EditText textUser;
    @BindView(R.id.textOrderId)
    EditText textOrderId;
    @BindView(R.id.textPassword)
    EditText pswd;

    /**
     * Sent as the transaction type on every startProcess call; nothing in this class changes it.
     */
    private String transType = "SALE";
    JARClass jarClass = new JARClass();
    NewRennetixService mService;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the request made in
     * onCreate.
     */
    private static final int REQUEST_CODE_PERMISSION = 2;
    SharedPreferences mPref;
    SharedPreferences.Editor mEditor;
    Retrofit retrofit;
    /**
     * The order of these seven entries matters: onCreate checks indices 0 to 6 and
     * onRequestPermissionsResult reads grantResults 0 to 6, so adding or removing an entry means
     * changing both places.
     */
    String mPermission[] = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
    };
    /**
     * The handler and the views below are static so setData and setCommand can reach them without
     * an instance; each onCreate overwrites them with the latest activity's objects.
     */
    private static Handler handler;
    private static Context context;
    public static TextView txt_Result, lblTrnsid, lblAmount, lblDate, lblTime, lblResult;
    public static LinearLayout llMain, llResult;

    /**
     * Assigned only when an order lookup succeeds in payWithOrderIdService; dismissLoader reads it
     * without a null check, so callers rely on a lookup having happened first.
     */
    public static ProgressDialog progressDoalog;
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, PayWithOrderIDActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_with_order_id);

        // Both values default to an empty string when nothing has been saved yet or after
        // onClickRefresh has cleared the preferences.
        mPref = getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), Context.MODE_PRIVATE);
        mPref.getString("usernames", "");
        mPref.getString("password", "");
        final String userName = mPref.getString("usernames", "");
        final String password = mPref.getString("password", "");
        // Local lookups are used here because the bound fields stay null until ButterKnife.bind
        // runs a few lines below.
        EditText textUser = (EditText) findViewById(R.id.textUserId);
        EditText pswd = (EditText) findViewById(R.id.textPassword);
        textUser.setText(userName);
        pswd.setText(password);
        // Assigns the annotated fields and click handlers; it must come before any use of
        // btnPayment or textOrderId below.
        ButterKnife.bind(this);
        // Starts disabled; only the text watcher on the order field turns it on.
        btnPayment.setEnabled(false);


        // The application context, not the activity, is what jarClass receives as its context.
        context = getApplicationContext();
        handler = new Handler();

        txt_Result = (TextView) findViewById(R.id.txtResulr);
        lblTrnsid = (TextView) findViewById(R.id.lbl_trnsid);
        lblAmount = (TextView) findViewById(R.id.lbl_amount);
        lblDate = (TextView) findViewById(R.id.lbl_date);
        lblTime = (TextView) findViewById(R.id.lbl_time);
        llMain = (LinearLayout)findViewById(R.id.ll_main);
        lblResult = (TextView) findViewById(R.id.lbl_result);
        llResult = (LinearLayout)findViewById(R.id.ll_result);

        jarClass.setContext(context);
        jarClass.setActivity(PayWithOrderIDActivity.this);

        handler = new Handler();
        context = getApplicationContext();

        textOrderId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Trimming makes a whitespace-only order ID count as empty, so typing "   " keeps
                // the button disabled.
                if (s.toString().trim().length()==0) {
                    btnPayment.setEnabled(false);
                } else {
                    btnPayment.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        try {
            // Runtime permissions exist only from API 23; if any one of the seven is missing, all
            // seven are requested together.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(this, mPermission[0]) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, mPermission[1]) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, mPermission[2]) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, mPermission[3]) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, mPermission[4]) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, mPermission[5]) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, mPermission[6]) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, mPermission,
                            REQUEST_CODE_PERMISSION);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JARClass jarc = new JARClass();
        jarc.setContext(context);
        jarc.setActivity(PayWithOrderIDActivity.this);

        handler = new Handler();
        // Runs the same validation and lookup as the pay button, but does not save the credentials
        // or hide the result panel; returning true consumes the action so the keyboard does
        // nothing further.
        textOrderId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = checkValidations();
                if (result) {
                    try {
                        payWithOrderIdService();
                    } catch (Exception e) {
                        Toast.makeText(PayWithOrderIDActivity.this, "Payment failed", Toast.LENGTH_SHORT).show();
                    }

                }

                return true;
            }
        });
    }

    @OnClick(R.id.btn_payment)
    public void onClickPay() {
        // Credentials are saved before validation, so whatever is typed, even an empty field, is
        // stored; commit writes synchronously.
        mPref = getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), Context.MODE_PRIVATE);
        mEditor = mPref.edit();
        mEditor.putString("usernames", textUser.getText().toString());
        mEditor.putString("password", pswd.getText().toString());
        mEditor.commit();

        boolean result = checkValidations();
        if (result) {
            try {
                payWithOrderIdService();
                // Runs right after the lookup is queued, before any response, so the previous
                // result is hidden while the new request is in flight.
                llResult.setVisibility(View.GONE);
            } catch (Exception e) {
                Toast.makeText(this, "Payment failed", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Sends the given JSON to the payWithOrderId endpoint through a fresh Retrofit instance on the
     * OTA base URL; a non-null body is parsed down to its "data" object and parse errors are only
     * printed, while a network failure is only logged.
     */
    public static void payWithOrderId(final JSONObject jsonObject)
    {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServiceGenerated.getOtaUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        NewRennetixService mService = retrofit.create(NewRennetixService.class);
        mService.payWithOrderId(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Timber.d("Success");
                if (response.body() != null){
                    try {
                        // The Gson body is turned into text and reparsed with org.json; optString
                        // on "data" returns its text form, which is then parsed again as an
                        // object.
                        JSONObject object = new JSONObject(response.body().toString());
                        JSONObject json = new JSONObject(object.optString("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Timber.e("Error");

            }
        });
    }

    /**
     * A null result just clears the message text; otherwise work hops to a new thread that posts
     * back to the static handler, so the view updates run on the thread that created the handler
     * in onCreate.
     */
    public static void setData(final ResultData result) {

        if (result == null) {
            txt_Result.setText("");
        } else {

            Runnable r = new Runnable() {
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            boolean paymentResult = result.getResult(); // get payment status

                            try {

                                if (paymentResult == true) {
                                    dismissLoader();
                                    // optString returns an empty string for any missing key, so
                                    // absent fields show as blank labels instead of failing.
                                    JSONObject jObject = new JSONObject(result.getTransactionData());
                                    llResult.setVisibility(View.VISIBLE);
                                    llMain.setVisibility(View.VISIBLE);
                                    String date = jObject.optString("date");
                                    String trnsid = jObject.optString("transactionId");
                                    String amount = jObject.optString("amount");
                                    String time = jObject.optString("time");
                                    String res = jObject.optString("result");
                                    lblTrnsid.setText(trnsid);
                                    lblAmount.setText(amount);
                                    lblDate.setText(date);
                                    lblTime.setText(time);
                                    lblResult.setText(res);
                                    txt_Result.setText("");
                                } else {
                                    // On failure the details block is hidden and the result panel
                                    // is shown only when a reason exists; a reason of
                                    // "MAU002:Declined" is shown as "Declined".
                                    String reason = result.getReason();
                                    llMain.setVisibility(View.GONE);
                                    if (reason != null){
                                        llResult.setVisibility(View.VISIBLE);
                                    }else {
                                        llResult.setVisibility(View.GONE);
                                    }
                                    if (reason != null && !reason.isEmpty()){
                                        reason = reason.replace("MAU002:","");
                                    }
                                    lblResult.setText(reason);
                                    txt_Result.setText("");
                                    dismissLoader();
                                }
                            } catch (Exception e) {

                            }
                            // After either branch the transaction data is parsed again and sent on
                            // through payWithOrderId; if it is null or not valid JSON, the
                            // Throwable catch logs the raw string instead.
                            String jstr = result.getTransactionData();
                            try {
                                JSONObject jsonModel = new JSONObject(jstr);
                                try {
                                    payWithOrderId(jsonModel);
                                }catch (Exception e)
                                {

                                }
                                Log.d("My App", jsonModel.toString());
                            } catch (Throwable t) {
                                Log.e("My App", "Could not parse malformed JSON: \"" + jstr + "\"");
                            }
                        }
                    });
                }
            };
            Thread t = new Thread(r);
            t.start();
        }
    }
    /**
     * Builds a form-encoded body from the map, each key and value URL-encoded as UTF-8; the pair
     * order follows HashMap iteration, not insertion, and an empty map yields an empty string.
     */
    private static String getPostDataString(HashMap<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag keeps a separator off the front, so a map of a to "1 2" and b to "x" gives
            // "a=1+2&b=x", in whichever order the map iterates.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Uses the same thread-then-handler hop as setData to close the progress dialog and show the
     * given text in the result message view.
     */
    public static void setCommand(final String command) {

        Runnable r = new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        txt_Result.setText("");
                        dismissLoader();
                        txt_Result.setText(command);
                    }
                });
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Only dismisses when the dialog is showing, so calling it twice does no harm once the dialog
     * exists.
     */
    public static void dismissLoader() {
        if (progressDoalog.isShowing()) {
            progressDoalog.dismiss();
        }


    }
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Req Code for permission", "" + requestCode);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:

                // Success needs all seven answers granted; the indices line up with the order of
                // mPermission.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED
                        && grantResults[4] == PackageManager.PERMISSION_GRANTED
                        && grantResults[5] == PackageManager.PERMISSION_GRANTED
                        && grantResults[6] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permissions granted!!!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Permission not granted!!!", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The dialog cannot be cancelled by touching outside or pressing back, so the user must
        // choose; only YES finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle("Do you want to close the page ?")
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();

    }

    /**
     * Optional because either view may be absent from the layout; a missing one simply has no
     * listener.
     */
    @OnClick({R.id.ll_back, R.id.inpl_skip})
    @Optional
    public void onClickClose() {

        finish();

    }

    @OnClick(R.id.btn_payment2)
    public void onClickRefresh() {
        // Clears the three fields and moves focus to the user ID so a new entry can start.
        textUser.setText("");
        textUser.requestFocus();
        textOrderId.setText("");
        pswd.setText("");
        mPref = getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), Context.MODE_PRIVATE);
        mEditor = mPref.edit();
        // clear() removes every key in this preference file, not only the saved user ID and
        // password.
        mEditor.clear().commit();
        llResult.setVisibility(View.GONE);
        llMain.setVisibility(View.GONE);

        txt_Result.setText("");
    }

    /**
     * Builds a new Retrofit client on each call and stores it and the service in fields, then
     * looks up the typed order ID. A non-null body leads to the progress dialog and startProcess,
     * a body that fails to parse shows "Wrong orderId", a null body (Retrofit gives one for
     * non-2xx responses) shows "Invalid orderid", and a transport failure shows the connection
     * toast.
     */
    public void payWithOrderIdService()
    {
        retrofit = new Retrofit.Builder()
                .baseUrl(ServiceGenerated.getOtaUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mService = retrofit.create(NewRennetixService.class);
        mService.payWithOrder(textOrderId.getText().toString()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Timber.d("Success");
                if (response.body() != null){
                    try {
                        JSONObject object = new JSONObject(response.body().toString());
                        JSONObject json = new JSONObject(object.optString("data"));
                        // The dialog is shown before startProcess and cannot be cancelled, so it
                        // stays until dismissLoader is called.
                        progressDoalog = new ProgressDialog(PayWithOrderIDActivity.this);
                        progressDoalog.setMessage("Process is going on...");
                        progressDoalog.setCancelable(false);
                        progressDoalog.show();
                        // Missing keys give empty strings, so startProcess can receive an empty
                        // order ID or amount.
                        String orderId = json.optString("order_id");
                        String amount = json.optString("amount");
                        jarClass.startProcess(textUser.getText().toString(),pswd.getText().toString(),transType, container, orderId, amount);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(PayWithOrderIDActivity.this, "Wrong orderId", Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(PayWithOrderIDActivity.this, "Invalid orderid", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Timber.e("Error");
                Toast.makeText(PayWithOrderIDActivity.this, "No InterNet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks user ID, password and order ID in that order and stops at the first empty one,
     * setting its error and focus. Only the user ID is trimmed, so a password of a single space
     * passes.
     */
    private boolean checkValidations() {
        boolean ret = true;
        if (textUser.getText().toString().trim().length() == 0) {
            textUser.setError("Enter UserID..");
            textUser.requestFocus();
            ret = false;
        } else if (pswd.getText().toString().length() == 0) {
            pswd.setError("Enter Password");
            pswd.requestFocus();
            ret = false;
        } else if (textOrderId.getText().toString().length() == 0) {
            textOrderId.setError("Enter OrderID");
            textOrderId.requestFocus();
            ret = false;
        }
        return ret;

    }

}
