/*
 * Stores string, int, long and boolean values by key in one private SharedPreferences file. Every
 * write goes through an editor and a synchronous commit; save and delete return the commit's
 * success flag, while the typed write methods discard it. The typed reads return the caller's
 * default when the key is absent or when the read throws, for example because the key holds a
 * value of another type.
 */
package com.syredex.romantic.photoeditor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PhotoEditorSharedPref {
    private SharedPreferences prefs;

    public PhotoEditorSharedPref(Context c) {
        // Every instance reads and writes the same preference file.
        prefs = c.getSharedPreferences(
                "Romantic_PhotoEditor_Pref", Context.MODE_PRIVATE);
    }

    public boolean save(String SettingKey, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SettingKey, value);
        // commit writes to disk before returning and yields false if the write fails.
        return editor.commit();
    }

    public String get(String SettingKey, String defaultValue) {
        // defaultValue is returned when SettingKey is absent.
        return prefs.getString(SettingKey, defaultValue);
    }

    public boolean delete(String SettingKey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(SettingKey);
        return editor.commit();
    }

    /**
     * The value is stored as an int, so reading this key back with the long or boolean getter
     * throws inside that getter and yields its default instead.
     */
    public void writeIntValueIntoPreference(String Key, int Value) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(Key, Value);
        editor.commit();
    }

    public int getIntValueFromPreference(String Key, int Value) {
        // vle starts as the default, so a stored string under Key (getInt throws
        // ClassCastException) still returns the default.
        int vle = Value;
        try {
            vle = prefs.getInt(Key, Value);
        } catch (Exception e) {
        }

        return vle;
    }

    public void writeLongValueIntoPreference(String Key, long Value) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(Key, Value);
        editor.commit();
    }

    public long getLongValueFromPreference(String Key, long Value) {
        long vle = Value;
        try {
            vle = prefs.getLong(Key, Value);
        } catch (Exception e) {
        }

        return vle;
    }

    public boolean getBoolValueFromPreference(String Key, boolean Value) {
        boolean bValue = Value;
        try {
            bValue = prefs.getBoolean(Key, Value);
        } catch (Exception e) {
        }

        return bValue;
    }

    public void writeBooleanValueIntoPreference(String Key, boolean Value) {


        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Key, Value);
        editor.commit();
    }

}
