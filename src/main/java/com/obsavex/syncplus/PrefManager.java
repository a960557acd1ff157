/*
 * Keeps four login values in one private preference file: a first-launch flag, a temporary
 * password, a token expiry time held as a long, and a token string. The constructor opens the file
 * and a single Editor, which every setter then reuses.
 */
package com.obsavex.syncplus;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * Wraps the "obsavex-login" shared preferences. Every setter commits at once and blocks until
 * written.
 */
public class PrefManager {
    // Shared preferences file name
    private static final String PREF_NAME = "obsavex-login";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String tempPW = "tempPW";
    private static final String Token_Expire_Date = "Token_Expire_Date";
    private static final String CallID_Token = "CallID_Token";

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    // shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Reads true until setFirstTimeLaunch has stored a value.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setTempPW(String password) {
        editor.putString(tempPW, password);
        editor.commit();
    }

    public String getTempPW() {
        // When nothing has been stored, the password and the token both read back as an empty
        // string.
        return pref.getString(tempPW, "");
    }

    public void setTokenExpireDate(long expire_date) {
        editor.putLong(Token_Expire_Date, expire_date);
        editor.commit();
    }

    public Long getTokenExpireDate() {
        // With no stored expiry this returns the current time in milliseconds, so an unset expiry
        // looks like one ending right now.
        return pref.getLong(Token_Expire_Date, new Date().getTime());
    }

    public void setCallID_Token(String CallIDtoken) {
        editor.putString(CallID_Token, CallIDtoken);
        editor.commit();
    }

    public String getCallID_Token() {
        return pref.getString(CallID_Token, "");
    }
}
