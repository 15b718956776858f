package com.solrinia.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrinia.core.BaseInfoManager;

/**
 * A SharedPreferences file whose values are declared as typed items with defaults. The file is
 * opened on first read or write, so items may be declared before the application has started.
 */
public class PrefsFile {

    private final String fileName;
    private SharedPreferences preferences;

    private PrefsFile(String fileName) {
        this.fileName = fileName;
    }

    public static PrefsFile open(String fileName) {
        return new PrefsFile(fileName);
    }

    public <T> PrefItem<T> item(String key, T defaultValue) {
        return new PrefItem<T>(this, key, defaultValue);
    }

    private synchronized SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = BaseInfoManager.getInstance().getContext()
                    .getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * One value of the file: Boolean, Integer, Long, Float or String, after its default's type.
     */
    public static class PrefItem<T> {

        private final PrefsFile file;
        private final String key;
        private final T defaultValue;

        PrefItem(PrefsFile file, String key, T defaultValue) {
            this.file = file;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            SharedPreferences preferences = file.getPreferences();
            Object value;
            if (defaultValue instanceof Boolean) {
                value = preferences.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Integer) {
                value = preferences.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                value = preferences.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                value = preferences.getFloat(key, (Float) defaultValue);
            } else {
                value = preferences.getString(key, (String) defaultValue);
            }
            return (T) value;
        }

        public void set(T value) {
            SharedPreferences.Editor editor = file.getPreferences().edit();
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                editor.putString(key, (String) value);
            }
            editor.apply();
        }
    }
}
