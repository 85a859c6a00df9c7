// Stand-in for DBFlow's Select (com.raizlabs.android.dbflow): the head of a SELECT.
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    private final String head;

    Select(String head) {
        this.head = head;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(head, table);
    }
}
