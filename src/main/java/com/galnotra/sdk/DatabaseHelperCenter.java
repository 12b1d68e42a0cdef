/*
 * onCreate needs SdkRuntime's context to be ready; onDestroy closes every helper and empties the
 * map, so getDbHelper then returns null.
 */
package com.galnotra.sdk;

import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

/**
 * The SDK's databases by id: 0 AccountRepository.
 */
public class DatabaseHelperCenter implements Lifecycle {
    private final SparseArray<SQLiteOpenHelper> helpers = new SparseArray<>();

    @Override
    public void onCreate() {
        helpers.put(0, new AccountRepository(SdkRuntime.getInstance().getContext()));
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < helpers.size(); i++) {
            helpers.valueAt(i).close();
        }
        helpers.clear();
    }

    public SQLiteOpenHelper getDbHelper(int dbHelperType) {
        // Any id other than 0, or any id before onCreate, gives null.
        return helpers.get(dbHelperType);
    }
}
