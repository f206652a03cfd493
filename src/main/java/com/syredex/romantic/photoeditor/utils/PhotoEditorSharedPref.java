package com.syredex.romantic.photoeditor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PhotoEditorSharedPref {
    private SharedPreferences prefs;

    public PhotoEditorSharedPref(Context c) {
        // Mode 0 is Context.MODE_PRIVATE; every instance reads and writes the same preference
        // file.
        prefs = c.getSharedPreferences(
                "Romantic_PhotoEditor_Pref", 0);
    }

    public boolean save(String SettingKey, String ValuesKey) {
        boolean saveit = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SettingKey, ValuesKey);
        // commit() writes synchronously and returns false if the write to disk failed.
        saveit = editor.commit();
        return saveit;
    }

    public String get(String SettingKey, String ValuesKey) {
        // ValuesKey is the default, returned when SettingKey is absent.
        String id = prefs.getString(SettingKey, ValuesKey);
        return id;
    }

    public boolean delete(String SettingKey) {
        boolean deleteit = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(SettingKey);
        deleteit = editor.commit();
        return deleteit;
    }

    public void writeIntValueIntoPreference(String Key, int Value) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(Key, Value);
        // The commit result is dropped, so a failed write goes unnoticed.
        editor.commit();
    }

    public int getIntValueFromPreference(String Key, int Value) {
        int vle = Value;
        try {
            // A key stored with another type throws ClassCastException; the catch then returns the
            // caller's default.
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
