package com.dorvenia.planefinder.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps objects in SharedPreferences as JSON. Changes are written by save().
 */
public class PreferenceStore {

    private static final Gson GSON = new Gson();

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
        // One editor for the store's whole life: puts collect in it until save(), and they are
        // lost if save() is never called.
        this.editor = preferences.edit();
    }

    public static PreferenceStore open(Context context, String name, int mode) {
        return new PreferenceStore(context.getSharedPreferences(name, mode));
    }

    /**
     * @return the object stored under key, or null when there is none
     */
    public <T> T getObject(String key, Class<T> type) {
        // Reads see only what save() has written, not puts still pending in the editor.
        String json = preferences.getString(key, null);
        return json == null ? null : GSON.fromJson(json, type);
    }

    public void putObject(String key, Object object) {
        editor.putString(key, GSON.toJson(object));
    }

    public void save() {
        // commit() writes to disk before it returns, so it blocks the caller.
        editor.commit();
    }
}
