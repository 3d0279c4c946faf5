/*
 * Persists settings and small lists or objects in one private SharedPreferences file, encoding
 * lists and objects as Gson JSON strings. Each getter substitutes a default when the key is
 * absent. Each setter applies its edit asynchronously to disk, while the in-memory value changes
 * at once, so a read right after a write sees it.
 */
package com.mivonia.consumerJapanese.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class StorageUtil {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private StorageUtil(Context context) {
        preferences = context.getSharedPreferences("consumer_store", Context.MODE_PRIVATE);
    }

    // The preferences themselves are shared by the application, so each caller may have its own wrapper.
    public static StorageUtil getInstance(Context context) {
        return new StorageUtil(context.getApplicationContext());
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public List<String> getListString(String key) {
        // A missing key parses the "[]" default to an empty ArrayList. A key stored as "" by
        // setString parses to null, which the next line replaces with a new empty list. The result
        // is a fresh mutable list on each call, so callers may append to it and store it back.
        List<String> list = gson.fromJson(preferences.getString(key, "[]"), new TypeToken<ArrayList<String>>() {
        }.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    public void putListString(String key, List<String> list) {
        preferences.edit().putString(key, gson.toJson(new ArrayList<>(list))).apply();
    }

    // An empty object stands for a missing or cleared key, so callers may read it without a check.
    public Object getObject(String key, Class<?> cls) {
        try {
            // Gson yields null for the empty default, so a missing key reaches cls.newInstance(),
            // which needs an accessible no-argument constructor. That failure, or malformed JSON,
            // surfaces as IllegalArgumentException.
            Object value = gson.fromJson(preferences.getString(key, ""), cls);
            return value != null ? value : cls.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void putObject(String key, Object value) {
        // Null removes the key, so a later getObject returns a new empty instance.
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, gson.toJson(value)).apply();
        }
    }
}
