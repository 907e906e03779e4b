/*
 * Reads and writes small login and app values in the default SharedPreferences of the given
 * context. Each save opens a fresh editor, puts its keys and calls commit, which writes
 * synchronously on the calling thread; the boolean commit returns is ignored. Each getter reads
 * the key its setter writes and falls back to a default when absent: false for IS_LOGIN, true for
 * is_first_time, an empty string for strings and 0 for ints. Keys are case-sensitive and mix
 * naming styles, so a new accessor must copy the exact spelling.
 */
package com.galnofen.uratomdocumentmanagement.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    /**
     * Only used to look up the default preferences on each call; no SharedPreferences object is
     * cached.
     */
    Context context;

    public PreferenceHelper(Context context) {
        this.context = context;
    }

    /**
     * isLogin is a boxed Boolean, so passing null throws NullPointerException when it is unboxed
     * for putBoolean.
     */
    public void setLoggedIn(Boolean isLogin) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferences.putBoolean("IS_LOGIN", isLogin);
        preferences.commit();
    }

    public boolean isLoggedIn() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IS_LOGIN", false);
    }

    public void setFirstTime(boolean isFirstTime) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferences.putBoolean("is_first_time", isFirstTime);
        preferences.commit();
    }

    /**
     * Defaults to true, so this reports first time until setFirstTime(false) has been saved.
     */
    public boolean isFirstTime() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_first_time", true);
    }

    public void saveUserName(String userName) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferences.putString("User_Name", userName);
        preferences.commit();
    }

    public void savePassword(String password) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferences.putString("User_Password", password);
        preferences.commit();
    }

    public String getUserName() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("User_Name", "");
    }
    /**
     * Returns 0 when no dealer id was saved, which callers cannot tell apart from a stored 0.
     */
    public int getDealerId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("dealer_id", 0);
    }
    public void saveDealerId(int dealerId) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferences.putInt("dealer_id", dealerId);
        preferences.commit();
    }


      public String getPassword() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("User_Password", "");
    }

    public void saveAppId(int appId) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferences.putInt("app_id", appId);
        preferences.commit();
    }

    public int getAppId() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("app_id", 0);
    }

    public void saveLoginEmail(String loginEmail) {
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferences.putString("user_login_email", loginEmail);
        preferences.commit();
    }

    public String getLoginEmail() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("user_login_email", "");
    }

    /**
     * All four values are put on one editor and committed together, replacing any earlier set.
     */
    public void saveAppVersion(int appVerCode,String appVerName,String androidId,String appOSVer){
        SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferences.putInt("AppVerCode", appVerCode);
        preferences.putString("AppVerName",appVerName);
        preferences.putString("AndroidId",androidId);
        preferences.putString("AppOSVer",appOSVer);
        preferences.commit();
    }

    public int getAppVerCode() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("AppVerCode", 0);
    }
    public String getAppVerName() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("AppVerName", "");
    }

}
