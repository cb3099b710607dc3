// Stands in for ActiveAndroid's com.activeandroid.query.From (ActiveAndroid is not on Maven Central);
// written from the app's calls only. Several where() calls are joined with AND; their arguments are
// always bound as parameters.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {
    private final Class<? extends Model> table;
    private final String head;
    private final boolean select;
    private final List<String> clauses = new ArrayList<String>();
    private final List<Object> args = new ArrayList<Object>();
    private String orderBy;
    private Integer limit;

    From(Class<? extends Model> table, String head, boolean select) {
        this.table = table;
        this.head = head;
        this.select = select;
    }

    public From where(String clause, Object... args) {
        clauses.add(clause);
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** Runs the query: a Select returns its rows, a Delete deletes them and returns an empty list. */
    public <T extends Model> List<T> execute() {
        TableInfo info = TableInfo.of(table);
        String sql = head + " FROM " + info.quotedName() + where(clauses)
                + (orderBy != null ? " ORDER BY " + orderBy : "") + (limit != null ? " LIMIT " + limit : "");
        // A Delete returns an empty list here; ActiveAndroid's returns null and also notifies a
        // content change.
        if (!select) {
            info.execute(sql, args.toArray());
            return new ArrayList<T>();
        }
        return info.query(sql, args.toArray());
    }

    /** The first row of the query, or null if there is none. */
    public <T extends Model> T executeSingle() {
        List<T> rows = limit(1).execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    static String where(List<String> clauses) {
        StringBuilder sql = new StringBuilder();
        for (String clause : clauses) {
            sql.append(sql.length() == 0 ? " WHERE (" : " AND (").append(clause).append(')');
        }
        return sql.toString();
    }
}
