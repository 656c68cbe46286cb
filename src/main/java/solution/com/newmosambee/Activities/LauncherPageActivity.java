/*
 * Runs the login screen, checking the user name and password fields and network access before
 * posting the credentials through a Retrofit login call. The login button and the password
 * keyboard action share the same path: validate, check connectivity, then send. A reply whose msg
 * equals success in any letter case stores the user name and a salted SHA-1 hash of the password
 * in private preferences and opens PostLoginActivity. Any other parsed reply shows an Invalid
 * Credentials toast.
 */
package solution.com.newmosambee.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.rennetix.lib.SaltedSHA1;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import solution.com.newmosambee.Constants.Constants;
import solution.com.newmosambee.R;
import solution.com.newmosambee.Util.Helper;
import solution.com.newmosambee.webService.NewRennetixService;
import solution.com.newmosambee.webService.ServiceGenerated;

import timber.log.Timber;

public class LauncherPageActivity extends AppCompatActivity {

    @BindView(R.id.inpl_username)
    EditText etUserName;
    @BindView(R.id.inpl_pass)
    EditText etPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;

    SharedPreferences mPref;
    SharedPreferences.Editor mEditor;

    Retrofit retrofit;
    NewRennetixService mService;
    /**
     * Sent as the third argument of every login call.
     */
    public String device = "mobile";

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, LauncherPageActivity.class);
        return intent;
    }

    /**
     * The flags clear any existing task and start a new one, so this screen becomes the root of
     * the back stack.
     */
    public static Intent getStartIntents(Context context,boolean isFrom){
        Intent intent = new Intent(context, LauncherPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_page);
        ButterKnife.bind(this);

        // login stays disabled until a password is entered
        btnLogin.setEnabled(false);
        // The watcher trims, so a password of only spaces keeps the button disabled; the keyboard
        // action below does not check the button state.
        etPassword.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable s) {
            }
        });

        // attach listener
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Follows the same path as onClickLogin. The try only catches errors thrown while
                // the request is set up, such as Retrofit rejecting the base URL; the reply itself
                // arrives later on the callback.
                if (checkValidations()) {
                    if (Helper.isInternetConnection(getApplicationContext())) {
                        try {
                            loginRennetixService();
                        } catch (Exception e) {
                            Toast.makeText(LauncherPageActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LauncherPageActivity.this, "No InterNet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
                // the editor action is always consumed
                return true;
            }
        });
    }

    /**
     * Runs only when checkValidations passes and a connection is reported, and each click builds a
     * fresh request.
     */
    @OnClick(R.id.btn_login)
    public void onClickLogin(){
        if (checkValidations()) {
            if (Helper.isInternetConnection(getApplicationContext())) {
                try {
                    loginRennetixService();
                } catch (Exception e) {
                    Toast.makeText(this, "Login failed", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "No InterNet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Builds a new Retrofit client on every call, using the login base URL and a Gson converter,
     * then sends the user name, the typed password and device. A non-cancelable progress dialog
     * blocks input until onResponse or onFailure dismisses it.
     */
    public void loginRennetixService() {
        retrofit = new Retrofit.Builder()
                .baseUrl(ServiceGenerated.getLoginUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mService = retrofit.create(NewRennetixService.class);
        Call<JsonObject> call = mService.login(etUserName.getText().toString(),etPassword.getText().toString(),device);
        final ProgressDialog progressDoalog = new ProgressDialog(LauncherPageActivity.this);
        progressDoalog.setMessage("loading...");
        progressDoalog.setCancelable(false);
        progressDoalog.show();

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Timber.d("success");
                progressDoalog.dismiss();
                // Retrofit gives a null body for non-2xx replies, and this branch ends silently
                // without a toast.
                if (response.body() == null) {
                    return;
                }
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response.body().toString());
                    // optString returns an empty string when msg is absent, so a missing field
                    // falls into the Invalid Credentials branch.
                    String msg = obj.optString("msg");
                    if (msg.equalsIgnoreCase("success")) {
                        mPref = getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), MODE_PRIVATE);
                        mEditor = mPref.edit();
                        mEditor.putString("username", etUserName.getText().toString());
                        // The password is stored as its SaltedSHA1 hash. createHash can throw
                        // GeneralSecurityException, which is caught below before commit runs.
                        mEditor.putString("userreistergno", SaltedSHA1.createHash(etPassword.getText().toString()));
                        Intent intent = new Intent(LauncherPageActivity.this, PostLoginActivity.class);
                        intent.putExtra(Constants.Intents.IS_FROM_LOGIN.toString(), true);
                        startActivity(intent);
                        // commit writes synchronously inside this callback, after the next
                        // activity has already been requested.
                        mEditor.commit();
                        Toast.makeText(LauncherPageActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LauncherPageActivity.this, "Invalid Credentials", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | GeneralSecurityException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Timber.e("error");
                progressDoalog.dismiss();
            }
        });

    }


    /**
     * Checks the trimmed user name first and stops at the first empty field, so only one error
     * shows at a time. The password check is not trimmed, so a password of only spaces passes
     * here.
     */
    private boolean checkValidations() {
        boolean ret = true;
        if (etUserName.getText().toString().trim().length() == 0) {

            etUserName.setError(getString(R.string.err_no_username));
            ret = false;
        } else if (etPassword.getText().toString().length() == 0) {

            etPassword.setError(getString(R.string.err_no_password));
            ret = false;
            etPassword.requestFocus();
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task behind others instead of finishing this activity.
        moveTaskToBack(true);
    }
}
