// Stand-in for DBFlow's From (com.raizlabs.android.dbflow): a query on one model's table.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class From<T> {
    final String head;
    final Class<T> table;

    From(String head, Class<T> table) {
        this.head = head;
        this.table = table;
    }

    ModelAdapter<T> getModelAdapter() {
        return FlowManager.getModelAdapter(table);
    }

    String getQuery() {
        return head + " FROM " + getModelAdapter().getTableName();
    }

    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }
}
