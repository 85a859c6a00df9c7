// Stand-in for DBFlow's Where (com.raizlabs.android.dbflow): runs the query with its values bound.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final From<T> from;
    private final OperatorGroup conditions = OperatorGroup.clause();

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    private String getQuery(List<Object> args) {
        StringBuilder query = new StringBuilder(from.getQuery());
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendConditionToQuery(query, args);
        }
        return query.toString();
    }

    private static String[] toStrings(List<Object> args) {
        String[] strings = new String[args.size()];
        for (int i = 0; i < strings.length; i++) {
            Object value = args.get(i);
            strings[i] = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
        }
        return strings;
    }

    private static DatabaseStatement compile(DatabaseWrapper wrapper, String query, List<Object> args) {
        DatabaseStatement statement = wrapper.compileStatement(query);
        for (int i = 0; i < args.size(); i++) {
            statement.bindValue(i + 1, args.get(i));
        }
        return statement;
    }

    /** The first matching row as a model, or null. */
    public T querySingle() {
        ModelAdapter<T> adapter = from.getModelAdapter();
        List<Object> args = new ArrayList<>();
        String query = getQuery(args) + " LIMIT 1";
        FlowCursor cursor = adapter.getDatabaseDefinition().getWritableDatabase().rawQuery(query, toStrings(args));
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    /** Runs a DELETE (or other non-SELECT) statement. */
    public void execute() {
        List<Object> args = new ArrayList<>();
        String query = getQuery(args);
        from.getModelAdapter().getDatabaseDefinition().getWritableDatabase().execSQL(query, args.toArray());
    }

    public long count(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String query = getQuery(args);
        if (!from.head.startsWith("SELECT COUNT(")) {
            query = "SELECT COUNT(*) FROM (" + query + ")";
        }
        DatabaseStatement statement = compile(wrapper, query, args);
        try {
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }
}
