/*
 * Keeps three strings in a private SharedPreferences file: the cast and playlist, which are saved
 * together, and a separate data response.
 */
package com.zallatia.wildnout;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private SharedPreferences preferences;
    private String CAST = "cast_members";
    private String PLAYLIST = "play_list";
    private String DATA_RESPONSE = "data_response";

    private static final String WNO = "wno_prefs";

    public Preferences(Context context) {
        preferences = context.getSharedPreferences(WNO, Context.MODE_PRIVATE);
    }

    public String getCAST() {
        // Each getter returns an empty string when nothing has been saved yet.
        return preferences.getString(CAST, "");
    }
    public String getPLAYLIST() {
        return preferences.getString(PLAYLIST, "");
    }
    public String getDATA_RESPONSE() {
        return preferences.getString(DATA_RESPONSE, "");
    }

    /**
     * Both values go through one editor and are committed together; apply() writes to disk in the
     * background and returns at once.
     */
    public void saveWnoResponse( String cast, String playlist){
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(CAST, cast);
        edit.putString(PLAYLIST, playlist);
        edit.apply();
    }
    public void saveResponse( String resp){
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(DATA_RESPONSE, resp);
        edit.apply();
    }
}
