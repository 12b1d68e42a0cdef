/*
 * Stores device accounts in two SQLite tables: account, keyed by app uid, and third_party_login,
 * keyed by app uid and login type. Writers update the account row first and insert only when no
 * row matched, so a save never clears columns it does not set, such as user_extra or uid. Readers
 * order by login_time, which saveUser stamps, so the user saved last becomes the current one.
 * Every method that queries or writes the database directly is synchronized on the instance, so
 * the read-modify-write in updateBoundLoginType and saveUserExtra does not interleave with other
 * calls on the same helper.
 */
package com.galnotra.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Database helper 0: the accounts signed in on this device, newest login first, with their Lilith
 * account, bound login types, extras and third-party logins.
 */
public class AccountRepository extends SQLiteOpenHelper {
    /**
     * Name of the database file. With version 1 and an empty onUpgrade, onCreate is the only place
     * the schema is defined.
     */
    private static final String DB_NAME = "lilith_sdk_accounts.db";
    private static final String TABLE_ACCOUNT = "account";
    private static final String TABLE_THIRD_PARTY = "third_party_login";

    public AccountRepository(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // bound_types holds login type names joined by commas, and user_extra holds a JSON object
        // of strings. login_time is in epoch milliseconds, set by saveUser.
        db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " (app_uid INTEGER PRIMARY KEY, app_token TEXT, "
                + "login_type TEXT, name TEXT, uid INTEGER, access_token TEXT, bound_types TEXT, "
                + "user_extra TEXT, region INTEGER, login_time INTEGER)");
        // The composite key lets one app uid keep one row per login type, and that key is what the
        // conflict mode in saveThirdPartyLoginInfo acts on.
        db.execSQL("CREATE TABLE " + TABLE_THIRD_PARTY + " (app_uid INTEGER, login_type TEXT, "
                + "open_id TEXT, access_token TEXT, PRIMARY KEY (app_uid, login_type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Selection argument for the app_uid = ? clauses.
     */
    private static String[] uidArg(long appUid) {
        return new String[]{String.valueOf(appUid)};
    }

    /**
     * Saves the user as the newest login; its Lilith account and extras stay as they were.
     */
    public synchronized void saveUser(User user) {
        if (user == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("app_token", user.getAppToken());
        // Stored by enum name and read back with valueOf, so renaming a LoginType constant makes
        // readUser throw for rows saved before the rename.
        values.put("login_type", user.getLoginType().name());
        values.put("name", user.getName());
        // Joins the names with commas and no leading comma, because the builder is empty before
        // the first name. Two types give "X,Y" and none gives an empty string.
        StringBuilder bound = new StringBuilder();
        for (LoginType type : user.userInfo.getBoundLoginTypes()) {
            bound.append(bound.length() > 0 ? "," : "").append(type.name());
        }
        values.put("bound_types", bound.toString());
        // An empty region leaves the column as it was on an update, or null on a fresh insert.
        if (!TextUtils.isEmpty(user.userInfo.getUserRegion())) {
            values.put("region", user.userInfo.getUserRegion());
        }
        // Stamping the time on every save is what makes this user the newest login for
        // getCurrentUser.
        values.put("login_time", System.currentTimeMillis());
        SQLiteDatabase db = getWritableDatabase();
        // Updating first and inserting only when zero rows matched keeps the uid, access_token and
        // user_extra set by other methods. app_uid is added only for the insert, since the update
        // already matches on it.
        if (db.update(TABLE_ACCOUNT, values, "app_uid = ?", uidArg(user.getAppUid())) == 0) {
            values.put("app_uid", user.getAppUid());
            db.insert(TABLE_ACCOUNT, null, values);
        }
    }

    /**
     * Saves the user row first so the update that follows has a row to hit, then adds the
     * secondary account's uid and access token to that row.
     */
    public synchronized void saveSecondaryAccount(SecondaryAccount account) {
        if (account == null || account.getUser() == null) {
            return;
        }
        saveUser(account.getUser());
        ContentValues values = new ContentValues();
        values.put("uid", account.getUid());
        values.put("access_token", account.getAccessToken());
        getWritableDatabase().update(TABLE_ACCOUNT, values, "app_uid = ?", uidArg(account.getUser().getAppUid()));
    }

    public void saveAccount(SecondaryAccount account) {
        saveSecondaryAccount(account);
    }

    /**
     * Reads the row back through readUser, adds the type to that copy and rewrites the whole
     * bound_types list. An unknown app uid or a null type changes nothing.
     */
    public synchronized void updateBoundLoginType(long appUid, LoginType type) {
        User user = getUser(appUid);
        if (user != null && type != null) {
            user.userInfo.addBoundLoginType(type, null);
            ContentValues values = new ContentValues();
            StringBuilder bound = new StringBuilder();
            for (LoginType t : user.userInfo.getBoundLoginTypes()) {
                bound.append(bound.length() > 0 ? "," : "").append(t.name());
            }
            values.put("bound_types", bound.toString());
            getWritableDatabase().update(TABLE_ACCOUNT, values, "app_uid = ?", uidArg(appUid));
        }
    }

    /**
     * With merge the extras are added to those kept, else they replace them.
     */
    public synchronized void saveUserExtra(User user, Map<String, String> extra, boolean merge) {
        if (user == null || extra == null) {
            return;
        }
        // Example: kept {a:1, b:2} and new {b:3}. With merge the row gets {a:1, b:3}, without
        // merge it gets {b:3}. On a key clash the new value wins because it is put last.
        Map<String, String> all = new HashMap<>();
        User saved = getUser(user.getAppUid());
        if (merge && saved != null) {
            all.putAll(saved.userInfo.getUserExtra());
        }
        all.putAll(extra);
        ContentValues values = new ContentValues();
        values.put("user_extra", new JSONObject(all).toString());
        // Only updates, so nothing is written for an app uid with no account row.
        getWritableDatabase().update(TABLE_ACCOUNT, values, "app_uid = ?", uidArg(user.getAppUid()));
    }

    /**
     * With replace an earlier login of the same type for the app uid is overwritten, else kept.
     */
    public synchronized void saveThirdPartyLoginInfo(ThirdPartyLoginInfo info, boolean replace) {
        if (info == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("app_uid", info.getAppUid());
        values.put("login_type", info.getLoginType().name());
        values.put("open_id", info.getOpenId());
        values.put("access_token", info.getAccessToken());
        // CONFLICT_IGNORE leaves an existing (app_uid, login_type) row as it is; CONFLICT_REPLACE
        // deletes that row and inserts the new values.
        getWritableDatabase().insertWithOnConflict(TABLE_THIRD_PARTY, null, values,
                replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Deletes the account row and all of its third-party logins; an unknown uid deletes nothing.
     */
    public synchronized void removeUser(long appUid) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_ACCOUNT, "app_uid = ?", uidArg(appUid));
        db.delete(TABLE_THIRD_PARTY, "app_uid = ?", uidArg(appUid));
    }

    public List<User> getUsers() {
        return getUsers(null);
    }

    /**
     * The accounts that signed in with the given type (all with null), newest login first.
     */
    public synchronized List<User> getUsers(LoginType type) {
        List<User> users = new ArrayList<>();
        // Filters on the type the user last signed in with, not on bound_types.
        Cursor cursor = type == null
                ? getReadableDatabase().query(TABLE_ACCOUNT, null, null, null, null, null, "login_time DESC")
                : getReadableDatabase().query(TABLE_ACCOUNT, null, "login_type = ?", new String[]{type.name()}, null, null, "login_time DESC");
        try {
            while (cursor.moveToNext()) {
                users.add(readUser(cursor));
            }
        } finally {
            // Closing in finally releases the cursor even when readUser throws on an unknown login
            // type.
            cursor.close();
        }
        return users;
    }

    /**
     * The newest login, or null when no account is kept.
     */
    public User getCurrentUser() {
        List<User> users = getUsers();
        return users.isEmpty() ? null : users.get(0);
    }

    public synchronized User getUser(long appUid) {
        Cursor cursor = getReadableDatabase().query(TABLE_ACCOUNT, null, "app_uid = ?", uidArg(appUid), null, null, null);
        try {
            // app_uid is the primary key, so at most one row matches.
            return cursor.moveToFirst() ? readUser(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The server region kept for the app uid, 0 when none is.
     */
    public synchronized int getRegion(long appUid) {
        Cursor cursor = getReadableDatabase().query(TABLE_ACCOUNT, new String[]{"region"}, "app_uid = ?", uidArg(appUid), null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Rebuilds a User from the cursor's current row: app uid, token and login type through the
     * constructor, then name, bound types and extras. uid, access_token and region stay out of the
     * User; getRegion reads region on its own.
     */
    private static User readUser(Cursor cursor) {
        User user = new User(cursor.getLong(cursor.getColumnIndexOrThrow("app_uid")),
                cursor.getString(cursor.getColumnIndexOrThrow("app_token")),
                LoginType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("login_type"))));
        user.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        String bound = cursor.getString(cursor.getColumnIndexOrThrow("bound_types"));
        if (!TextUtils.isEmpty(bound)) {
            // Each name goes through LoginType.valueOf, which throws IllegalArgumentException for
            // a name the enum does not have.
            for (String name : bound.split(",")) {
                user.userInfo.addBoundLoginType(LoginType.valueOf(name), null);
            }
        }
        String extra = cursor.getString(cursor.getColumnIndexOrThrow("user_extra"));
        if (!TextUtils.isEmpty(extra)) {
            // Every value is taken as a string through optString. A malformed extra column is
            // logged, and the user is returned without extras.
            try {
                JSONObject json = new JSONObject(extra);
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, json.optString(key));
                }
                user.userInfo.putUserExtra(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return user;
    }
}
