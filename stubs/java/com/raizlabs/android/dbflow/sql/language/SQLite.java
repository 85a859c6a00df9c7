// Stand-in for DBFlow's SQLite query entry point (com.raizlabs.android.dbflow): select, count and delete.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {

    public static Select select(IProperty... properties) {
        if (properties.length == 0) {
            return new Select("SELECT *");
        }
        StringBuilder columns = new StringBuilder("SELECT ");
        for (int i = 0; i < properties.length; i++) {
            columns.append(i > 0 ? "," : "").append(properties[i].getQuery());
        }
        return new Select(columns.toString());
    }

    public static Select selectCountOf() {
        return new Select("SELECT COUNT(*)");
    }

    public static <T> From<T> delete(Class<T> table) {
        return new From<>("DELETE", table);
    }
}
