// Stands in for ActiveAndroid's com.activeandroid.query.Delete (ActiveAndroid is not on Maven
// Central); written from the app's calls only.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, "DELETE", false);
    }
}
