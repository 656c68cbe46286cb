/*
 * Shows the splash layout and, after a two-second delay, picks the next screen from the stored
 * login state. A non-empty "username" string in the private MY_PREFS file sends the user to
 * PostLoginActivity, otherwise to LauncherPageActivity. Either way the splash finishes, so back
 * cannot return to it. Logout in PostLoginActivity clears this file, which routes the next start
 * to the launcher.
 */
package solution.com.newmosambee.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import solution.com.newmosambee.Constants.Constants;
import solution.com.newmosambee.R;

import timber.log.Timber;

public class SplashActivity extends AppCompatActivity{

    SharedPreferences mPref;
    SharedPreferences.Editor mEditor;

    /**
     * Delay in milliseconds before the routing check runs.
     */
    private static int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mPref = getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), Context.MODE_PRIVATE);

        Timber.d("onCreate");

        try {
            // The Handler is created on the main thread, so the routing Runnable runs there once
            // the delay has passed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //check the stored username
                    if (mPref.getString("username", "") != null)
                        //if a username is stored go to the post login page
                        if(!mPref.getString("username", "").isEmpty()){
                            // No IS_FROM_LOGIN extra is added here, so PostLoginActivity reads its
                            // default of true.
                            Intent i = new Intent(SplashActivity.this, PostLoginActivity.class);
                            startActivity(i);
                            finish();
                        }
                        //if the username in preferences is empty go to the launcher screen
                        else{
                            Intent i = new Intent(SplashActivity.this, LauncherPageActivity.class);
                            startActivity(i);
                            finish();
                        }
                }
                // runs after SPLASH_TIME_OUT milliseconds
            }, SPLASH_TIME_OUT);
        }
        catch (Exception e){
        }
    }
}
