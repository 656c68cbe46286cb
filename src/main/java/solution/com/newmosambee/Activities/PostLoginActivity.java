/*
 * Hub screen shown after sign-in. Its buttons open the with-order-id or without-order-id payment
 * screens, close the screen, or ask to log out through a small dialog. ButterKnife wires the click
 * methods when onCreate binds the view, so the layout must contain every bound id. Confirming
 * logout wipes the preferences file where SplashActivity looks for a username, opens the launcher
 * page and finishes this activity. Back does not close the screen; it sends the user to the device
 * home screen instead.
 */
package solution.com.newmosambee.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import solution.com.newmosambee.Constants.Constants;
import solution.com.newmosambee.R;

public class PostLoginActivity extends AppCompatActivity {

    SharedPreferences mPref;
    SharedPreferences.Editor mEditor;

    private boolean isFromLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_login);
        // Binding must come after setContentView, because the binder looks up the button ids in
        // the layout that was just inflated.
        ButterKnife.bind(this);

        getIntentData();
    }

    @OnClick(R.id.btn_withOrderId)
    public void onClickWithOrder(){
        startActivity(PayWithOrderIDActivity.getStartIntent(this));
    }

    @OnClick(R.id.btn_withoutOrderId)
    public void onClickWithOutOrder(){
        startActivity(PayWithoutOrderIDActivity.getStartIntent(this));
    }

    @OnClick(R.id.btn_logout)
    public void onClickLogout(){
        try {
            // A plain Dialog with a custom layout; txt_ok and txt_cancel must exist in
            // dialog_logout or the listeners below fail on a null view.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_logout);

            TextView txtOk = (TextView) dialog.findViewById(R.id.txt_ok);
            TextView txtCancel = (TextView) dialog.findViewById(R.id.txt_cancel);

            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing the whole MY_PREFS file removes the stored username, so the next
                    // splash check routes to the launcher screen instead of here.
                    mPref = getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), MODE_PRIVATE);
                    mEditor = mPref.edit();
                    mEditor.clear().apply();
                    mEditor.commit();

                    startActivity(LauncherPageActivity.getStartIntents(PostLoginActivity.this, true));
                    // Finishing here keeps this screen off the back stack once the launcher page
                    // is shown.
                    finish();

                    dialog.dismiss();
                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            // With cancelable set, the back key dismisses the dialog just as the cancel text does.
            dialog.setCancelable(true);
            dialog.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @OnClick(R.id.btn)
    public void onClickClose(){
        finish();
    }

    @Override
    public void onBackPressed() {
        // Starting the home category with NEW_TASK moves the app to the background without
        // finishing this activity, so back from here does not return to earlier screens.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Reads the login flag and falls back to true when the extra is missing, as it is when
     * SplashActivity opens this screen.
     */
    private void getIntentData() {

        //data received from login screen
        isFromLogin = getIntent().getBooleanExtra(Constants.Intents.IS_FROM_LOGIN.toString(), true);
    }
}
