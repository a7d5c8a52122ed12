/*
 * Stores app settings and cached strings in one private preferences file: a font size, a choice
 * number, category and content JSON, app data, an "Add" value and a set of favourite ids. Each
 * setter writes one key and calls commit, which writes synchronously before returning, so a later
 * getter on any object opened on the same file sees the value. When a key has never been written,
 * each getter returns a fixed default, which is an empty string for the JSON keys and null for
 * others, so callers must check for the right one.
 */
package com.it.applicationtemplates.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class AppSession {

    /**
     * Both fields open the same file in the constructor, and the second is used only for the
     * FavIds key.
     */
    private SharedPreferences sharedPreferences, sharedPreferencesFav;
    private static final String PREFS_NAME = "com.it.prerakkahaniya";
    private static final String PREFS_NAME_FAV = "com.it.prerakkahaniya";


    public AppSession(Context context) {

        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sharedPreferencesFav = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Kept as a field so setAdd can reuse one editor; an editor collects puts until commit
        // writes them.
        editor = sharedPreferences.edit();

    }

    public void setFont(float font) {

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putFloat("FontSize", font);

        editor.commit();
    }

    public float getFontSize() {

        // Returns 24 until setFont has been called once.
        return sharedPreferences.getFloat("FontSize", 24);
    }

    public void setCurrentChoice(int id) {

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("CurrentChoice", id);

        editor.commit();
    }

    public int getCurrentChoice() {

        // Returns 0 when no choice has been stored.
        return sharedPreferences.getInt("CurrentChoice", 0);

    }

    public void setCategoriJson(String json) {

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("Category", json);

        editor.commit();
    }

    public String getCategoriJson() {

        // Returns an empty string, not null, when nothing has been cached, so a JSON parser in the
        // caller gets empty input.
        return sharedPreferences.getString("Category", "");

    }

    public void setContentJson(String json) {

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("Content", json);

        editor.commit();
    }

    public String getContentJson() {

        return sharedPreferences.getString("Content", "");

    }

    public void setAppData(String data) {

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("AppData", data);

        editor.commit();


    }

    public String getAppData() {

        // Unlike the JSON getters, this returns null when nothing has been stored.
        return sharedPreferences.getString("AppData", null);
    }

    /**
     * Adds one id to a copy of the stored set, since the set that preferences return must not be
     * changed. A duplicate id leaves the set unchanged, because it is a Set.
     */
    public void setFavIds(String data) {

        Set<String> favIds = sharedPreferencesFav.getStringSet("FavIds", null);

        if (favIds != null) {
            favIds = new HashSet<>(favIds);
            favIds.add(data);
        } else {

            favIds = new HashSet<>();
            favIds.add(data);
        }
        SharedPreferences.Editor editor = sharedPreferencesFav.edit();
        // Both preference objects open the same file, so only FavIds is rewritten; FontSize and
        // the JSON entries stay.
        editor.putStringSet("FavIds", favIds);

        editor.commit();


    }

    public Set<String> getFavIds() {

        // Returns null before the first setFavIds call; SharedPreferences requires that the
        // returned set not be changed, so callers should copy it before editing it, as setFavIds
        // does.
        return sharedPreferencesFav.getStringSet("FavIds", null);
    }

    public void removeFavIds(String data) {
        // Copies the stored set before removing, because the set that preferences return must not
        // be changed; removing an absent id still rewrites an unchanged set.
        Set<String> favIds = new HashSet<>(sharedPreferencesFav.getStringSet("FavIds", null));
        favIds.remove(data);
        SharedPreferences.Editor editor = sharedPreferencesFav.edit();
        editor.putStringSet("FavIds", favIds);
        editor.commit();
    }

    public String getAdd() {

        // Returns null until setAdd has run.
        return sharedPreferences.getString("Add", null);
    }

    public void setAdd(String data) {

        Log.e(getClass().getName(), "save==============================");
        // Writes through the editor created in the constructor rather than a new one.
        editor.putString("Add", data);
        editor.commit();
    }

    SharedPreferences.Editor editor;
}
