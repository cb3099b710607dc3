// Stands in for ActiveAndroid's com.activeandroid.query.Update (ActiveAndroid is not on Maven
// Central); written from the app's calls only.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> table;

    public Update(Class<? extends Model> table) {
        this.table = table;
    }

    public Set set(String set, Object... args) {
        return new Set(table, set, args);
    }
}
