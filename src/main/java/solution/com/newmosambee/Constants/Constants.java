/*
 * Groups keys shared across screens: an extra name, a title string, and enums whose toString names
 * serve as intent-extra and preference-file keys.
 */
package solution.com.newmosambee.Constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Constants {

    /**
     * Package-private accessor for the app's default preferences, which are a separate store from
     * the MY_PREFS file the activities use.
     */
    static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public interface Extras {
        //with order id screen
        String EXTRA_PAYWITH_ORDET = "paywith_order";
    }

    public enum Intents{
        EMAIL,
        IS_FROM_LOGIN
    }

    public static final class Title {

        public static final String PAYWITH_ORDER = "paywithorder";

    }

    /**
     * MY_PREFS.toString() yields "MY_PREFS", the file name that holds the stored username.
     */
    public enum Preferences{
        MY_PREFS
    }
}
