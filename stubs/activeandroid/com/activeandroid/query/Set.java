// Stands in for ActiveAndroid's com.activeandroid.query.Set (ActiveAndroid is not on Maven Central);
// written from the app's calls only. The set() arguments are bound first, then those of the where()
// calls (joined with AND).
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final Class<? extends Model> table;
    private final String set;
    private final List<String> clauses = new ArrayList<String>();
    private final List<Object> args = new ArrayList<Object>();

    Set(Class<? extends Model> table, String set, Object[] args) {
        this.table = table;
        this.set = set;
        this.args.addAll(Arrays.asList(args));
    }

    public Set where(String clause, Object... args) {
        clauses.add(clause);
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    public void execute() {
        TableInfo info = TableInfo.of(table);
        info.execute("UPDATE " + info.quotedName() + " SET " + set + From.where(clauses), args.toArray());
    }
}
