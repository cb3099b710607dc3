// Stands in for ActiveAndroid's com.activeandroid.query.Select (ActiveAndroid is not on Maven
// Central); written from the app's calls only.
package com.activeandroid.query;

import android.text.TextUtils;

import com.activeandroid.Model;

public final class Select {
    private final String[] columns;

    /** new Select() reads all columns; new Select("a,b") or new Select("a", "b") only those. */
    public Select(String... columns) {
        this.columns = columns;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, "SELECT " + (columns.length == 0 ? "*" : TextUtils.join(", ", columns)), true);
    }
}
