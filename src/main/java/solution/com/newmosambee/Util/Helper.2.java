package solution.com.newmosambee.Util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.EditText;

public class Helper {
    Context context;
    private ProgressDialog pdialog;

    public static boolean isInternetConnection(Context mcontext){
        try {
            ConnectivityManager conMgr = (ConnectivityManager) mcontext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr.getNetworkInfo(0) != null
                    && conMgr.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else if (conMgr.getNetworkInfo(1) == null) {
                return false;
            } else if (conMgr.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {

                return true;
            } else {
                return false;
            }
        }catch (Exception e){
            Log.e("Network Check Error",e.toString());
            return false;
        }
    }
    public static boolean isValidEmail(String email) {
        boolean isEmailIdValid = false;
        if (email.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+")) {
            if (email.length() > 0) {
                isEmailIdValid = true;
            }
        } else {
            isEmailIdValid = false;
        }
        return isEmailIdValid;
    }
    private static final String REQUIRED_MSG = "Please fill";

    public static boolean hasText(EditText editText, String s) {

        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG + " " + s);
            return false;
        }
        return true;
    }

}
