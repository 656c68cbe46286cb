package solution.com.newmosambee.Activities;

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

    private static int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mPref = getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), 0);

        Timber.d("onCreate");

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPref.getString("username", "") != null)
                        if(!mPref.getString("username", "").isEmpty()){
                            Intent i = new Intent(SplashActivity.this, PostLoginActivity.class);
                            startActivity(i);
                        }else{
                            Intent i = new Intent(SplashActivity.this, LauncherPageActivity.class);
                            startActivity(i);
                            finish();
                        }
                }
            }, SPLASH_TIME_OUT);
        }
        catch (Exception e){
        }
    }
}
