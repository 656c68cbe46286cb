/*
 * Static helpers for screens: a network check, an email pattern test, and a required-field check
 * on an EditText that shows an error message.
 */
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
    private static final String REQUIRED_MSG = "Please fill";

    /**
     * Returns true when the mobile or the Wi-Fi network reports CONNECTED. Any exception, such as
     * a null service, is logged and the result stays false.
     */
    public static boolean isInternetConnection(Context context){
        ConnectivityManager connectivityManager ;
        boolean connected = false;
        try {
            connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo is called twice for each type, and the null check covers devices that
            // lack that network type.
            if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null &&
                    connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) {

                connected = true;
            }
            else
            if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null &&
                    connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).
                            getState() == NetworkInfo.State.CONNECTED){

                connected = true;
            }
            else{
                connected = false;
            }
        }

        catch (Exception e) {
            Log.e("Network Check Error",e.toString());
        }
        return connected;
    }

    public static boolean isValidEmail(String email) {
        String expression = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
        // matches must cover the whole string, and a null email throws NullPointerException before
        // the length test is reached.
        return email.matches(expression) && email.length() > 0;
    }

    public static boolean hasText(EditText editText, String setError) {

        // Trimming makes whitespace-only input count as empty. The old error is cleared first so
        // that a filled field loses its message; for example, hasText(field, "amount") on a blank
        // field shows "Please fill amount" and returns false.
        String text = editText.getText().toString().trim();
        editText.setError(null);

        // length 0 means there is no text
        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG + " " + setError);
            return false;
        }

        return true;
    }
}
