package solution.com.newmosambee.Activities;

import android.app.Dialog;
import android.content.Context;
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


    private boolean isFromLogin = false;
    SharedPreferences mPref;
    SharedPreferences.Editor mEditor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_login);
        ButterKnife.bind(this);
        getIntentData();

    }
    @OnClick(R.id.btn_withOrderId)
    public void onClickWithOrder(){
        Intent intent = PayWithOrderIDActivity.getStartIntent(this);
        startActivity(intent);
    }
    @OnClick(R.id.btn_withoutOrderId)
    public void onClickWithOutOrder(){
        Intent intent = PayWithoutOrderIDActivity.getStartIntent(this);
        startActivity(intent);
    }
    @OnClick(R.id.btn_logout)
    public void onClickLogout(){
        try {
            final Dialog optionsmenu = new Dialog(PostLoginActivity.this);
            optionsmenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            optionsmenu.setContentView(R.layout.dialog_logout);
            TextView logout = (TextView)optionsmenu.findViewById(R.id.txt_ok);
            TextView cancel = (TextView)optionsmenu.findViewById(R.id.txt_cancel);
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mPref = PostLoginActivity.this.getSharedPreferences(Constants.Preferences.MY_PREFS.toString(), Context.MODE_PRIVATE);
                    mEditor = mPref.edit();
                    mEditor.clear().apply();
                    mEditor.commit();
                    Intent intent = LauncherPageActivity.getStartIntents(PostLoginActivity.this,true);
                    startActivity(intent);
                    finish();
                    optionsmenu.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionsmenu.cancel();
                }
            });
            optionsmenu.setCancelable(true);
            optionsmenu.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @OnClick(R.id.btn)
    public void onClickClose(){
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void getIntentData() {

        //data received from login screen
        isFromLogin =getIntent().getBooleanExtra(Constants.Intents.IS_FROM_LOGIN.toString(),true);
    }
}
