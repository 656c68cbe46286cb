/*
 * Stores and reads app-wide settings in the application's default SharedPreferences file. Each key
 * has one String constant, and all methods are static and share that one store. Each setter opens
 * an editor, puts its value or values, and commits synchronously. Each getter returns the stored
 * value or a fixed fallback: "" for most keys, "-" for description, wallet provider and JSON, "NA"
 * for Bharat QR data, and false for the kiosk and terms flags. A value written through one method
 * is seen by any getter that reads the same key.
 */
package com.rennetix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SaveSharedPreference {
    /**
     * "user" (PREF_user) and "merchant" (PREF_USER) are separate keys, and only letter case tells
     * their constant names apart.
     */
    private static final String PREF_user = "user";
    private static final String PREF_TERMS = "termsFlag";
    private static final String PREF_KIOSK = "kioskFlag";
    private static final String PREF_amt = "amount";
    private static final String PREF_vpa = "vpa";
    private static final String PREF_desc = "desc";
    private static final String PREF_type = "fragmentType";
    private static final String PREF_custNo = "custNo";
    private static final String PREF_merchantName = "name";
    private static final String PREF_wallet = "walletProvider";
    private static final String PREF_BHARAT_QR = "bharatQR_Data";
    private static final String PREF_BHARAT_QR_STATIC = "bharatQR_StaticData";
    /**
     * These constants are not private, so other classes in this package can reach the same entries
     * directly by key.
     */
    static final String PREF_VERSION = "version";
    static final String PREF_USER_SESSION = "session";
    static final String PREF_USER_MID = "paypromid";
    static final String PREF_USER_NAME = "userName";
    static final String PREF_USER = "merchant";
    static final String PREF_JSON = "json";
    private static final String PREF_MODULAR_VERSION = "modularVersion";
    private static final String PREF_MODULAR_APP_VERSION = "modularAppVersion";
    /**
     * Every accessor goes through here, so all keys live in the one default preferences file of
     * the app, whichever Context is passed.
     */
    static SharedPreferences getSharedPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }
    /**
     * commit writes to storage before returning, and its boolean result is ignored here. The kiosk
     * and terms flags accept only ActiveActivity rather than any Context.
     */
    public static void setkioskMode(ActiveActivity ctx, boolean kioskMode) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(PREF_KIOSK, kioskMode);
        editor.commit();
    }
    /**
     * Returns false until setkioskMode has stored a value.
     */
    public static boolean getkioskMode(ActiveActivity ctx) {
        return getSharedPreferences(ctx).getBoolean(PREF_KIOSK, false);
    }
    public static void setUserName(Context ctx, String userName)
    {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(PREF_USER_NAME, userName);
        editor.commit();
    }
    public static void setMerchant(Context ctx, String merchant)
    {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(PREF_USER, merchant);
        editor.commit();
    }
    public static String getMerchant(Context ctx)
    {
        return getSharedPreferences(ctx).getString(PREF_USER, "");
    }
    public static String getUserName(Context ctx)
    {
        return getSharedPreferences(ctx).getString(PREF_USER_NAME, "");
    }

    /**
     * The session is written with an Activity but can be read with any Context, and it reads as ""
     * until first set.
     */
    public static void setSessionId(Activity activity, String sessionId)
    {
        SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
        editor.putString(PREF_USER_SESSION, sessionId);
        editor.commit();
    }
    public static String getSessionId(Context ctx)
    {
        return getSharedPreferences(ctx).getString(PREF_USER_SESSION, "");
    }
    public static void setPayProMID(Activity activity, String paypromid)
    {
        SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
        editor.putString(PREF_USER_MID, paypromid);
        editor.commit();
    }
    public static String getPayProMID(Context ctx)
    {
        return getSharedPreferences(ctx).getString(PREF_USER_MID, "");
    }   public static void setVersionCode(Activity activity, String v)
    {
        // The version is kept as a String under "version", and getVersionCode returns "" before
        // the first save.
        SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
        editor.putString(PREF_VERSION, v);
        editor.commit();
    }
    public static String getVersionCode(Context ctx)
    {
        return getSharedPreferences(ctx).getString(PREF_VERSION, "");
    }

    /**
     * Amount, VPA and description go in one commit so they change together. Amount and description
     * share keys with setAmoutCustPhoneNoDescWallet, so whichever of the two runs last wins.
     */
    public static void setAmoutVPADesc(Activity activity, String amount, String vpa, String desc)
    {
        SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
        editor.putString(PREF_amt, amount);
        editor.putString(PREF_vpa, vpa);
        editor.putString(PREF_desc, desc);
        editor.commit();

    }
    public static String getVPA(Context ctx)
    {
        return getSharedPreferences(ctx).getString(PREF_vpa, "");
    }

    public static String getAmount(Context ctx)
    {
        return getSharedPreferences(ctx).getString(PREF_amt, "");
    }
    /**
     * Unlike most getters here, this falls back to "-" instead of "" when no description has been
     * stored.
     */
    public static String getDesc(Context ctx)
    {
        return getSharedPreferences(ctx).getString(PREF_desc, "-");
    }

    /**
     * Uses the "user" key, which is separate from the "merchant" key used by setMerchant and
     * getMerchant.
     */
    public static void setloggedInUser(Activity activity, String user)
    {
        SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
        editor.putString(PREF_user, user);
        editor.commit();
    }
    public static String getloggedInUser(Activity activity)
    {
        return getSharedPreferences(activity).getString(PREF_user, "");
    }
    public static void setFragmentType(Activity activity, String fragmentType){
        SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
        editor.putString(PREF_type, fragmentType);
        editor.commit();
    }
    public static String getFragmentType(Activity ctx)
    {
        return getSharedPreferences(ctx).getString(PREF_type, "");
    }

    /**
     * putBoolean takes a primitive, so the Boolean is auto-unboxed, and passing null throws
     * NullPointerException.
     */
    public static void setTermsFlag(ActiveActivity activity, Boolean flag)
    {
        SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
        editor.putBoolean(PREF_TERMS, flag);
        editor.commit();
    }
    public static boolean getTermsFlag(ActiveActivity activity)
    {
        return getSharedPreferences(activity).getBoolean(PREF_TERMS, false);
    }


    public static void setMerchantName(Activity activity, String merchantName)
    {
        SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
        editor.putString(PREF_merchantName, merchantName);
        editor.commit();
    }

    public static String getMerchantName(Context ctx)
    {
        return getSharedPreferences(ctx).getString(PREF_merchantName, "");
    }
    /**
     * Only setAmoutCustPhoneNoDescWallet writes this key, so it reads as "" until that method has
     * run.
     */
    public static String getCustomerMobileNo(Context ctx)
    {
        return getSharedPreferences(ctx).getString(PREF_custNo, "");
    }
    public static String getWalletProvider(Context ctx)
    {
        return getSharedPreferences(ctx).getString(PREF_wallet, "-");
    }
    /**
     * Writes amount, customer number and description in one commit. The wallet provider is stored
     * separately by setWalletProvider.
     */
    public static void setAmoutCustPhoneNoDescWallet(Activity activity, String amount, String custNo, String desc)
    {
        SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
        editor.putString(PREF_amt, amount);
        editor.putString(PREF_custNo, custNo);
        editor.putString(PREF_desc, desc);
        editor.commit();
    }


    public static void setJson( Activity activity,String json){
        SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
        editor.putString(PREF_JSON, json);
        editor.commit();
    }



    /**
     * Falls back to "-" when nothing is stored, so callers testing for absence must compare
     * against "-".
     */
    public static String getJson(Context ctx)
    {
        return getSharedPreferences(ctx).getString(PREF_JSON, "-");
    }
    public static void setWalletProvider(Activity activity, String walletProvider)
    {
        SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
        editor.putString(PREF_wallet, walletProvider);
        editor.commit();
    }
    /**
     * The modular id version and the modular app version use separate keys, and each getter
     * returns "" until its value is set.
     */
    public static void setModularAppIdVersion(Activity activity, String modularVersion)
    {
        SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
        editor.putString(PREF_MODULAR_VERSION, modularVersion);
        editor.commit();
    }
    public static String getModularAppIdVersion(Context ctx){
        return getSharedPreferences(ctx).getString(PREF_MODULAR_VERSION, "");
    }
    public static void setModularAppVersion(Activity activity, String modularAppVersion)
    {
        SharedPreferences.Editor editor = getSharedPreferences(activity).edit();
        editor.putString(PREF_MODULAR_APP_VERSION, modularAppVersion);
        editor.commit();
    }
    public static String getModularAppVersion(Context ctx){
        return getSharedPreferences(ctx).getString(PREF_MODULAR_APP_VERSION, "");
    }
    public static void setBharatQR_Data(Context ctx, String data)
    {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(PREF_BHARAT_QR, data);
        editor.commit();
    }
    /**
     * The fallback is "NA" here, not "", so an absence check must compare against "NA".
     */
    public static String getBharatQR_Data(Context ctx){
        return getSharedPreferences(ctx).getString(PREF_BHARAT_QR, "NA");
    }
    /**
     * Stores and returns a plain String under "bharatQR_StaticData", and returns "" when it is
     * absent.
     */
    public static void setBharatQR_StaticBitmap(Context ctx, String data)
    {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(PREF_BHARAT_QR_STATIC, data);
        editor.commit();
    }
    public static String getBharatQR_StaticBitmap(Context ctx){
        return getSharedPreferences(ctx).getString(PREF_BHARAT_QR_STATIC, "");
    }

}
