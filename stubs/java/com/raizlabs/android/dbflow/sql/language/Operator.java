// Stand-in for DBFlow's Operator (com.raizlabs.android.dbflow): column, comparison and a bound value.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.List;

public class Operator<T> implements SQLOperator {
    private final String columnName;
    private final String operation;
    private final T value;

    public Operator(String columnName, String operation, T value) {
        this.columnName = columnName;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(QueryBuilder.quoteIfNeeded(columnName)).append(operation);
        // As in DBFlow, a null value is written as NULL (so "=NULL" matches no row).
        if (value == null) {
            query.append("NULL");
        } else {
            // Values are bound as "?" arguments here, unlike DBFlow, which writes them escaped
            // into the SQL text.
            query.append('?');
            args.add(value);
        }
    }
}
