/*
 * Keeps app data in four stores behind one shared instance: two private SharedPreferences files,
 * one SQLite table of JSON text by key, and a map of groups that lives only in memory. init must
 * run before any SP, FastKV or DB call, because those methods use the fields it sets and the
 * fields start null; checkInit runs it only when mSp is still unset. SP and FastKV calls go
 * through read and write, which pick the typed getter or putter from the class passed in. DB calls
 * turn values into JSON with fastjson and hand the text to DBCacheHelper, which stamps each row
 * with its save time.
 */
package com.caldabex.apparena.cache;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's caches: SP (settings that outlive the process), FastKV (quick flags, a second
 * preferences file), DB (JSON lists and objects in SQLite) and MEMORY (groups of values for this
 * process only).
 */
public class CacheApplication {

    /**
     * The only member; cache takes it as an argument, but its result does not depend on it.
     */
    public enum CacheType {
        MEMORY
    }

    /**
     * READ looks a value up and ADD stores one; both are handled in cache.
     */
    public enum CacheMode {
        READ, ADD
    }

    /**
     * Created when the class loads, so getInstance never returns null, though the stores inside
     * are unusable until init runs.
     */
    private static final CacheApplication mCacheApplication = new CacheApplication();

    public static CacheApplication getInstance() {
        return mCacheApplication;
    }

    private SharedPreferences mSp;
    private SharedPreferences mFastKV;
    private DBCacheHelper mDBCacheHelper;
    /**
     * Maps a group name to the key-value map of that group; it is touched only inside the
     * synchronized cache method.
     */
    private final Map<String, Map<String, Object>> mMemoryCache = new HashMap<>();

    /**
     * Calling it again replaces both preference handles and builds a new DBCacheHelper over the
     * same database file.
     */
    public synchronized void init(Application application) {
        mSp = application.getSharedPreferences("sp_cache", Context.MODE_PRIVATE);
        mFastKV = application.getSharedPreferences("fast_kv_cache", Context.MODE_PRIVATE);
        mDBCacheHelper = new DBCacheHelper(application);
    }

    /**
     * Synchronized together with init, so two threads calling it at once do not both initialize.
     */
    public synchronized void checkInit(Application application) {
        if (!isInitFinish()) {
            init(application);
        }
    }

    /**
     * Tests only mSp, which init assigns first; the other two fields are set right after it within
     * the same synchronized call.
     */
    public boolean isInitFinish() {
        return mSp != null;
    }

    //---------------------------------- SP

    public <T> T readSpCache(String key, Class<T> clazz, T defValue) {
        // Any class other than boolean, int, long and float, boxed or primitive, reads the stored
        // string.
        return read(mSp, key, clazz, defValue);
    }

    /**
     * sync true writes at once (commit), false in the background (apply).
     */
    public <T> void refreshSpCache(String key, Class<T> clazz, T value, boolean sync) {
        // Does the same as addSpCache: the value replaces any earlier one under key, and a null
        // value removes the key.
        write(mSp, key, clazz, value, sync);
    }

    public <T> void addSpCache(String key, Class<T> clazz, T value, boolean sync) {
        write(mSp, key, clazz, value, sync);
    }

    public void deleteSpCache(String key, boolean sync) {
        SharedPreferences.Editor editor = mSp.edit().remove(key);
        if (sync) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    //---------------------------------- FastKV

    public <T> T readFastKVCache(String key, Class<T> clazz, T defValue) {
        return read(mFastKV, key, clazz, defValue);
    }

    public <T> void refreshFastKVCache(String key, Class<T> clazz, T value) {
        // FastKV writes always use commit, so they reach the file before this returns.
        write(mFastKV, key, clazz, value, true);
    }

    @SuppressWarnings("unchecked")
    private <T> T read(SharedPreferences sp, String key, Class<T> clazz, T defValue) {
        // An absent key yields defValue here; once the key exists, the fallback values passed to
        // the getters below are not what comes back.
        if (!sp.contains(key)) {
            return defValue;
        }
        Object value;
        // boolean.class and Boolean.class are different objects, so each branch tests both forms.
        if (clazz == boolean.class || clazz == Boolean.class) {
            value = sp.getBoolean(key, false);
        } else if (clazz == int.class || clazz == Integer.class) {
            value = sp.getInt(key, 0);
        } else if (clazz == long.class || clazz == Long.class) {
            value = sp.getLong(key, 0);
        } else if (clazz == float.class || clazz == Float.class) {
            value = sp.getFloat(key, 0);
        } else {
            value = sp.getString(key, null);
        }
        return (T) value;
    }

    private <T> void write(SharedPreferences sp, String key, Class<T> clazz, T value, boolean sync) {
        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the key, so a later read returns the caller's defValue.
        if (value == null) {
            editor.remove(key);
        } else if (clazz == boolean.class || clazz == Boolean.class) {
            editor.putBoolean(key, (Boolean) value);
        } else if (clazz == int.class || clazz == Integer.class) {
            editor.putInt(key, (Integer) value);
        } else if (clazz == long.class || clazz == Long.class) {
            editor.putLong(key, (Long) value);
        } else if (clazz == float.class || clazz == Float.class) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as String.valueOf(value); for example a String stays as it is
            // and a Double 1.5 becomes "1.5".
            editor.putString(key, String.valueOf(value));
        }
        // commit writes to disk before returning; apply updates the in-memory copy at once and
        // writes later.
        if (sync) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    //---------------------------------- DB

    public <T> List<T> loadDBCache(String key, Class<T> clazz) {
        // An age of 0 turns off the expiry check in DBCacheHelper.read.
        String json = mDBCacheHelper.read(key, 0);
        if (json == null) {
            // A missing key gives a new empty list rather than null.
            return new ArrayList<>();
        }
        return JSON.parseArray(json, clazz);
    }

    public <T> T loadSingleDBCache(String key, Class<T> clazz) {
        return loadSingleDBCache(key, clazz, 0);
    }

    /**
     * maxAgeMillis greater than 0 treats an entry saved longer ago as absent.
     */
    public <T> T loadSingleDBCache(String key, Class<T> clazz, long maxAgeMillis) {
        // Example: with maxAgeMillis 60000 and a row saved 90000 ms ago, 90000 > 60000, so null is
        // returned.
        String json = mDBCacheHelper.read(key, maxAgeMillis);
        return json == null ? null : JSON.parseObject(json, clazz);
    }

    public void refreshDBCache(String key, Object value) {
        // Stores the JSON text of value, replacing any row with the same key and stamping the
        // current time.
        mDBCacheHelper.write(key, JSON.toJSONString(value));
    }

    /**
     * Same as deleteDBCache: deletes the row for key, and an absent key deletes nothing.
     */
    public void removewDBCache(String key) {
        mDBCacheHelper.delete(key);
    }

    public void deleteDBCache(String key) {
        mDBCacheHelper.delete(key);
    }

    //---------------------------------- MEMORY

    /**
     * READ returns the value kept under group and key, or value when there is none; ADD keeps
     * value and returns it.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T cache(CacheType type, CacheMode mode, Object extra, Class<T> clazz, String group, String key, Object value) {
        Map<String, Object> groupCache = mMemoryCache.get(group);
        if (mode == CacheMode.ADD) {
            if (groupCache == null) {
                groupCache = new HashMap<>();
                mMemoryCache.put(group, groupCache);
            }
            // A null value is stored too; READ then finds the key and returns null instead of its
            // fallback.
            groupCache.put(key, value);
            return (T) value;
        }
        // containsKey rather than a null test, so a stored null is returned as null.
        if (groupCache != null && groupCache.containsKey(key)) {
            return (T) groupCache.get(key);
        }
        // When nothing is stored, the value argument serves as the default.
        return (T) value;
    }

    /**
     * One table of JSON values by key, with the time each was saved.
     */
    private static class DBCacheHelper extends SQLiteOpenHelper {

        DBCacheHelper(Context context) {
            // With version 1, onCreate builds the table once for a new file; onUpgrade runs only
            // when this number rises.
            super(context, "arena_cache.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // cache_key as primary key keeps one row per key, which the replace in write relies
            // on.
            db.execSQL("CREATE TABLE db_cache (cache_key TEXT PRIMARY KEY, cache_value TEXT, update_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Synchronized on the helper, so its reads, writes and deletes run one at a time.
         */
        synchronized String read(String key, long maxAgeMillis) {
            try (Cursor cursor = getReadableDatabase().rawQuery(
                    "SELECT cache_value, update_time FROM db_cache WHERE cache_key = ?", new String[]{key})) {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                // Column 1 is update_time in milliseconds, as written by write.
                if (maxAgeMillis > 0 && System.currentTimeMillis() - cursor.getLong(1) > maxAgeMillis) {
                    return null;
                }
                return cursor.getString(0);
            }
        }

        synchronized void write(String key, String value) {
            ContentValues values = new ContentValues();
            values.put("cache_key", key);
            values.put("cache_value", value);
            values.put("update_time", System.currentTimeMillis());
            // On a key clash the old row is replaced, so both the value and its save time are
            // renewed.
            getWritableDatabase().insertWithOnConflict("db_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        synchronized void delete(String key) {
            getWritableDatabase().delete("db_cache", "cache_key = ?", new String[]{key});
        }
    }
}
