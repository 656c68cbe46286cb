/*
 * Collects a payer's id, password, name, email, phone, amount and PAN for a payment that has no
 * order id, registers it with the web service, and then hands the sale to JARClassNew, whose
 * outcome is shown on screen. onCreate restores the saved id, password and spinner position, asks
 * for seven permissions, and loads the event list into the spinner; onItemSelected keeps the
 * chosen event's raise id in item. The pay button or the PAN field's editor action runs validate
 * and then payWithOrderIdService, which posts the form, shows a progress dialog and, on a reply
 * with a body, starts the card process and keeps the returned id in without_id. The static setData
 * and setCommand reach the views through static fields and the Handler made in onCreate, so they
 * need onCreate and the dialog to exist first; setData also posts the transaction data back with
 * without_id.
 */
package solution.com.newmosambee.Activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import solution.com.newmosambee.Constants.Constants;
import solution.com.newmosambee.JARClassNew;
import solution.com.newmosambee.R;
import solution.com.newmosambee.model.Data;
import solution.com.newmosambee.model.Event;
import solution.com.newmosambee.model.PayWithout;
import solution.com.newmosambee.webService.NewRennetixService;
import solution.com.newmosambee.webService.ServiceGenerated;

import timber.log.Timber;

/**
 * Implements OnItemSelectedListener so that the spinner, once onCreate registers this activity on
 * it, reports each choice to onItemSelected.
 */
public class PayWithoutOrderIDActivity extends Activity implements AdapterView.OnItemSelectedListener {

    @BindView(R.id.frameContainer)
    FrameLayout container;
    @BindView(R.id.et_userId)
    EditText etUserId;
    @BindView(R.id.et_userName)
    EditText etUserName;
    @BindView(R.id.et_number)
    EditText etMobileNumber;
    @BindView(R.id.et_amount)
    EditText etAmount;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_pan)
    EditText etPan;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_payments)
    Button btnPayments;
    @BindView(R.id.txt_title_tool1)
    TextView txtSpinner;
    @BindView(R.id.spinner)
    Spinner spinner;

    /**
     * Id from the reply in payWithOrderIdService, which setData sends as the order id with the
     * transaction data; it stays 0 until a reply with a body arrives, and since it is static it
     * carries over to later instances.
     */
    public static int without_id;
    SharedPreferences mPref;
    SharedPreferences.Editor mEditor;
    /**
     * Still 0 when onCreate passes it as the default for the saved spinner position;
     * onItemSelected sets it.
     */
    int position;
    String name;
    private static final int REQUEST_CODE_PERMISSION = 2;
    /**
     * Static so that the static setData and setCommand can reach these views; onCreate assigns
     * them.
     */
    public static LinearLayout llMain, llResult;
    public static TextView lblTrnsid, lblAmount, lblDate, lblTime, lblResult;

    public static TextView textView;
    /**
     * Created on the main thread in onCreate, so the Runnables that setData and setCommand post to
     * it update the views on that thread.
     */
    private static Handler handler;
    /**
     * Application context, used by getDeviceStoredData and by the PAN toast in validate.
     */
    private static Context context;
    /**
     * Raise id of the selected event, sent as the second form field; it is 0 until the spinner
     * reports a choice.
     */
    private int item;
    public static String account_type = "withoutOrderId";
    String device_type = "mobile";
    NewRennetixService mService;
    Retrofit retrofit;
    /**
     * Created anew for each payment in payWithOrderIdService; dismissLoader needs it to exist, so
     * setData and setCommand must not run before the first payment starts.
     */
    public static ProgressDialog progressDoalog;
    /**
     * Filled from the "username" preference by getDeviceStoredData and sent as the last form
     * field; it stays "" when that key is absent.
     */
    String email_id = "";
    JARClassNew jarClass = new JARClassNew();
    private String transType = "SALE";

    /**
     * Parallel lists filled together by payWithOutOrdeIdEvent, so index i in both names the same
     * event.
     */
    int spinnerposition;
    List<String> spinnerArray;
    ArrayList<Integer> eventRaiseIds;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, PayWithoutOrderIDActivity.class);
    }

    /**
     * Optional because either id may be absent from the layout; the binding attaches this handler
     * only to those it finds.
     */
    @Optional
    @OnClick({R.id.inpl_skip, R.id.ll_back})
    public void onClickClose() {
        finish();
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * The toast appears only if all seven results, in the order of mPermission, are granted; any
     * denial shows the other toast, and neither case changes anything else.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Req Code for permission", "" + requestCode);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED
                        || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED
                        || grantResults[3] != PackageManager.PERMISSION_GRANTED || grantResults[4] != PackageManager.PERMISSION_GRANTED
                        || grantResults[5] != PackageManager.PERMISSION_GRANTED || grantResults[6] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission not granted!!!", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Toast.makeText(this, "Permissions granted!!!", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                return;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pay_without_order_id);
        ButterKnife.bind(this);
        // Stays disabled until the PAN watcher below sees non-blank text.
        btnPayments.setEnabled(false);
        mPref = getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), MODE_PRIVATE);
        String getuserwithouusername = mPref.getString("without_usernames", "");
        String getuserwithoupassword = mPref.getString("without_password", "");
        // Reads the index that onItemSelected saved under "spiinerid"; with nothing saved it falls
        // back to position, which is 0 here.
        spinnerposition = mPref.getInt("spiinerid", position);


        EditText username = (EditText) findViewById(R.id.et_userId);
        EditText password = (EditText) findViewById(R.id.et_password);

        username.setText(getuserwithouusername);
        password.setText(getuserwithoupassword);
        // The spinner has no adapter yet at this point, so payWithOutOrdeIdEvent applies the same
        // index again once the events have loaded.
        spinner.setSelection(spinnerposition);
        spinner.setOnItemSelectedListener(PayWithoutOrderIDActivity.this);


        etPan.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text of only spaces counts as empty, so "   " keeps the button disabled, while
                // any other character enables it.
                if (s.toString().trim().length() == 0) {
                    // Disable the button
                    btnPayments.setEnabled(false);
                } else {
                    // Enable the button
                    btnPayments.setEnabled(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // These must be set before the static setData or setCommand run, and before
        // getDeviceStoredData, which reads preferences through context.
        context = getApplicationContext();
        handler = new Handler();
        textView = (TextView) findViewById(R.id.textView1);
        lblTrnsid = (TextView) findViewById(R.id.lbl_trnsid);
        lblAmount = (TextView) findViewById(R.id.lbl_amount);
        lblDate = (TextView) findViewById(R.id.lbl_date);
        lblTime = (TextView) findViewById(R.id.lbl_time);
        llMain = (LinearLayout) findViewById(R.id.ll_main);
        lblResult = (TextView) findViewById(R.id.lbl_result);
        llResult = (LinearLayout) findViewById(R.id.ll_result);


        getDeviceStoredData();
        jarClass.setContext(context);
        jarClass.setActivity(PayWithoutOrderIDActivity.this);

        handler = new Handler();
        context = getApplicationContext();

        // Runs the same validation and payment as the button, but it does not save the id and
        // password first; returning true consumes every editor action.
        etPan.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (validate()) {
                    try {
                        payWithOrderIdService();
                    } catch (Exception e) {
                        Toast.makeText(PayWithoutOrderIDActivity.this, "Payment failed", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
        try {
            // Runtime requests apply only on API 23 and later; if any one of the seven is missing,
            // all seven are requested together under REQUEST_CODE_PERMISSION.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!(ActivityCompat.checkSelfPermission(this, mPermission[0]) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, mPermission[1]) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, mPermission[2]) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, mPermission[3]) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, mPermission[4]) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, mPermission[5]) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, mPermission[6]) == PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, mPermission, REQUEST_CODE_PERMISSION);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the event list fails to start loading, the exception is swallowed and the spinner
        // stays empty.
        try {
            payWithOutOrdeIdEvent();
        } catch (Exception e) {
        }
    }

    /**
     * Clears the form and hides the result, then wipes the whole preferences file: the saved id,
     * password, spinner name and index, and the "username" value. email_id keeps what it already
     * holds until the next onCreate.
     */
    @OnClick({R.id.btn_payment2})
    public void onClickRefresh() {
        etUserId.setText("");
        etUserId.requestFocus();
        etUserName.setText("");
        etMobileNumber.setText("");
        etAmount.setText("");
        etPan.setText("");
        etPassword.setText("");
        textView.setText("");
        llMain.setVisibility(View.GONE);
        llResult.setVisibility(View.GONE);
        mPref = getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), MODE_PRIVATE);
        mEditor = mPref.edit();
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * Saves the id and password before validation, so even a rejected attempt overwrites the
     * stored values.
     */
    @OnClick({R.id.btn_payments})
    public void payMents() {
        etUserId.requestFocus();
        llResult.setVisibility(View.GONE);
        llMain.setVisibility(View.GONE);
        mPref = getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), MODE_PRIVATE);
        mEditor = mPref.edit();
        mEditor.putString("without_usernames", etUserId.getText().toString());
        mEditor.putString("without_password", etPassword.getText().toString());
        mEditor.commit();


        if (validate()) {
            try {
                payWithOrderIdService();
            } catch (Exception e) {
                Toast.makeText(this, "Payment failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a new Retrofit client on each call and posts the parsed transaction data under
     * orderId; the reply is only logged, never parsed.
     */
    public static void payWithOutOrderId(JSONObject paramsObject, int orderId) {
        String URL = ServiceGenerated.getApiUrl();
        NewRennetixService newRennetixService = new Retrofit.Builder()
                .baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(NewRennetixService.class);
        Call<JsonObject> jsonObjectCall = newRennetixService.payWithOutOrderId(paramsObject, orderId);
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Timber.d("Success");
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Timber.e("Error");
            }
        });
    }

    /**
     * A null result only clears textView and leaves the progress dialog open; otherwise a worker
     * thread posts to handler, so all of the view work runs on the main thread.
     */
    public static void setData(final ResultData resultData) {
        if (resultData == null) {
            textView.setText("");
            return;
        }

        Runnable runnable = new Runnable() {
            public void run() {

                handler.post(new Runnable() {
                    public void run() {
                        String trnsid = "";
                        String stradate = "";
                        String ttime = "";
                        String amountt = "";
                        String resultt = "";
                        String savingData;
                        JSONObject jsonObject;
                        // On success the views become visible only after the transaction JSON
                        // parses; if parsing fails, the labels keep their old values, but the
                        // loader is still dismissed.
                        if (resultData.getResult()) {

                            try {
                                jsonObject = new JSONObject(resultData.getTransactionData());
                                llResult.setVisibility(View.VISIBLE);
                                llMain.setVisibility(View.VISIBLE);

                                stradate = jsonObject.optString("date");
                                trnsid = jsonObject.optString("transactionId");
                                amountt = jsonObject.optString("amount");
                                ttime = jsonObject.optString("time");
                                resultt = jsonObject.optString("result");

                                lblTrnsid.setText(trnsid);
                                lblAmount.setText(amountt);
                                lblDate.setText(stradate);
                                lblTime.setText(ttime);
                                lblResult.setText(resultt);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dismissLoader();
                            textView.setText("");


                        } else {
                            // On failure the summary stays hidden and the reason from the result
                            // is shown in the result area.
                            llMain.setVisibility(View.GONE);
                            llResult.setVisibility(View.VISIBLE);
                            lblResult.setText(resultData.getReason());
                            textView.setText("");
                            dismissLoader();


                        }
                        // Runs for both outcomes: the transaction data is parsed again and posted
                        // with without_id, and data that will not parse is only logged.
                        savingData = resultData.getTransactionData();
                        JSONObject jObject  = null;
                        try {
                            jObject = new JSONObject(savingData);
                            payWithOutOrderId(jObject, without_id);
                            Log.d("My App", jObject.toString());
                        } catch (Throwable t) {
                            Log.e("My App", "Could not parse malformed JSON: \"" + savingData + "\"");
                        }
                    }
                });
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Joins URL-encoded pairs in the map's iteration order, for example key "a" with value "1 2"
     * and key "b" with value "x&y" give "a=1+2&b=x%26y" in some order.
     */
    private static String getPostDataString(HashMap<String, String> hashMap) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Dismisses the loader and then shows the given text, with the update posted to the main
     * thread in the same way as setData.
     */
    public static void setCommand(final String command) {
        Runnable runnable = new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        textView.setText("");
                        dismissLoader();
                        textView.setText(command);
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Needs progressDoalog to have been created by payWithOrderIdService.
     */
    public static void dismissLoader() {
        if (progressDoalog.isShowing()) {
            progressDoalog.dismiss();
        }
    }

    /**
     * The arguments must keep the order of the payWithOutOrder parameters, because they are passed
     * by position.
     */
    public void payWithOrderIdService() {
        retrofit = new Retrofit.Builder()
                .baseUrl(ServiceGenerated.getApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mService = retrofit.create(NewRennetixService.class);

        Call<PayWithout> payWithoutCall = mService.payWithOutOrder(
                account_type,
                item,
                etUserId.getText().toString(),
                etUserName.getText().toString(),
                etEmail.getText().toString(),
                etMobileNumber.getText().toString(),
                etAmount.getText().toString(),
                etPan.getText().toString(),
                device_type,
                email_id);
        // Not cancelable, so only a null body, a failure, or a later call to setData or setCommand
        // dismisses it.
        progressDoalog = new ProgressDialog(this);
        progressDoalog.setMessage("Process is going on...");
        progressDoalog.setCancelable(false);
        progressDoalog.show();

        payWithoutCall.enqueue(new Callback<PayWithout>() {
            @Override
            public void onResponse(Call<PayWithout> call, Response<PayWithout> response) {
                    Timber.d("Success");
                    // An empty body ends the attempt, with the dialog dismissed and no card
                    // process started.
                    if (response.body() == null) {
                        progressDoalog.dismiss();
                        return;
                    }
                    // The dialog is left open here; the process later closes it through setData or
                    // setCommand.
                    jarClass.startProcess(etUserId.getText().toString(), etPassword.getText().toString(), transType, container, "", etAmount.getText().toString(), etMobileNumber.getText().toString());
                try {
                    // Set only after startProcess returns, and any error reading the id is
                    // ignored, so without_id keeps its previous value.
                    without_id = response.body().getId();
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<PayWithout> call, Throwable t) {
                Timber.e("Error");
                progressDoalog.dismiss();
            }

        });
    }

    /**
     * Fetches the events, builds the parallel name and raise-id lists, and installs them as the
     * spinner's items; if the body is empty or the request fails, the spinner keeps whatever it
     * had.
     */
    public void payWithOutOrdeIdEvent() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServiceGenerated.getApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mService = retrofit.create(NewRennetixService.class);

        Call<Data> payWithoutCall = mService.payWithOutEvents();
        payWithoutCall.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                Timber.d("Success");
                if (response.body() == null) {
                    return;
                }
                spinnerArray = new ArrayList<String>();
                eventRaiseIds = new ArrayList<Integer>();
                for (int i = 0; i < response.body().getEvents().size(); i++) {
                    Event event = response.body().getEvents().get(i);
                    spinnerArray.add(event.getEdEventName());
                    eventRaiseIds.add(event.getEdEventRaiseId());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(PayWithoutOrderIDActivity.this,
                        android.R.layout.simple_spinner_item, spinnerArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                // Restores the saved index now that items exist; onItemSelected then records the
                // raise id for that index.
                spinner.setSelection(spinnerposition);
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                Timber.e("Error");
            }

        });
    }

    /**
     * Takes the "username" preference into email_id and keeps the current value as the default
     * when the key is missing.
     */
    private void getDeviceStoredData() {
        SharedPreferences mPref = context.getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), MODE_PRIVATE);
        mPref.edit();
        email_id = mPref.getString("username", email_id);

    }


    /**
     * Checks the fields in a fixed order and stops at the first failure, which marks that field
     * with an error, focuses it and returns false; for example, the phone "98765" has length 5,
     * which is under 10, so it is rejected. The PAN also needs at least 10 characters, with no
     * upper limit and no format check.
     */
    public boolean validate() {

        if (etUserId.getText().toString().isEmpty()) {
            etUserId.setError("Enter User Id...");
            etUserId.requestFocus();
            return false;
        }


        if (etPassword.getText().toString().isEmpty()) {
            etPassword.setError("Enter Password...");
            etPassword.requestFocus();
            return false;
        }


        if (etUserName.getText().toString().isEmpty()) {
            etUserName.setError("Enter User Name...");
            etUserName.requestFocus();
            return false;
        }


        if (etMobileNumber.getText().toString().isEmpty()) {
            etMobileNumber.setError("Enter Phone Number...");
            etMobileNumber.requestFocus();
            return false;
        }

        if (etMobileNumber.getText().toString().length() < 10) {
            etMobileNumber.setError("Enter valid phone number...");
            etMobileNumber.requestFocus();
            return false;
        }


        if (etAmount.getText().toString().isEmpty()) {
            etAmount.setError("Enter Amount...");
            etAmount.requestFocus();
            return false;
        }

        if (etPan.getText().toString().isEmpty()) {
            etPan.setError("Enter PAN Number...");
            etPan.requestFocus();
            return false;
        }
        if (etPan.getText().toString().length() < 10) {
            etPan.setError("Enter valid PAN number...");
            etPan.requestFocus();
            return false;
        }


        if (etPan.getText().toString().length() < 10 && etPan.getText().toString().length() > 1) {
            Toast.makeText(context, "Enter valid PAN number...", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * index counts into spinnerArray and eventRaiseIds, so both lists must already be filled; the
     * chosen name and index are saved so the next onCreate can restore them.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {

        item = eventRaiseIds.get(index);
        name = spinnerArray.get(index);
        position = spinner.getSelectedItemPosition();

        mPref = getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), MODE_PRIVATE);
        mEditor = mPref.edit();
        mEditor.putString("Spinner", name);
        mEditor.putInt("spiinerid", position);
        mEditor.commit();
    }

    /**
     * This order sets the indices that the checks in onCreate and onRequestPermissionsResult use.
     */
    String[] mPermission = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
}
