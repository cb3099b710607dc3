// Stands in for ActiveAndroid's com.activeandroid.ActiveAndroid (ActiveAndroid is not on Maven
// Central); written from the app's calls only: one SQLite database for the app, and transactions on it.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";

    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    /** Opens (or creates) the app's database; tables are created when a model class is first used. */
    public static synchronized void initialize(Context context) {
        // A repeat call reopens the database here; ActiveAndroid ignores a second initialize.
        if (database != null) {
            database.close();
        }
        TableInfo.reset();
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    static synchronized SQLiteDatabase database() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return database;
    }

    public static void beginTransaction() {
        database().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database().setTransactionSuccessful();
    }

    public static void endTransaction() {
        database().endTransaction();
    }
}
